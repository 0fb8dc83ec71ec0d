package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

/** A font face that the engine offers for text blocks. */
@Serializable
class FaceListEntry(val faceName: String)
