package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

/** A range of a text block's text, from start to end (exclusive). */
@Serializable
class ClusterRange(val start: Int, val end: Int)
