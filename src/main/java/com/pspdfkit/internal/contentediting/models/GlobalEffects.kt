package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

/** The effects on a whole text block: its rotation and flip. */
@Serializable
class GlobalEffects(val rotation: Float = 0f, val flipY: Boolean = false)
