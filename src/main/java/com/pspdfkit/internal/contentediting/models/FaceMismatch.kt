package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

/** Class to hold information about an unavailable face, if any. */
@Serializable
internal class FaceMismatch(val unavailableFaceName: String? = null)
