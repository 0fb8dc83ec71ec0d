/*
 * Carries bottom and top line-spacing floats, serializable through kotlinx.serialization.
 */
package com.pspdfkit.internal.contentediting.models

import kotlinx.serialization.Serializable

@Serializable
class LineSpacing(val bottom: Float, val top: Float)
