package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

/** Where a text block's laid-out content lies, from its anchor. */
@Serializable
class ContentRect(val offset: Vec2, val size: Vec2)
