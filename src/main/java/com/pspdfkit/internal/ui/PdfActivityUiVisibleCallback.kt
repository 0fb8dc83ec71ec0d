/*
 * Implements UiVisibleCallback as a no-op that ignores every visibility change.
 */
package com.pspdfkit.internal.ui

import com.pspdfkit.ui.UiVisibleCallback

internal class PdfActivityUiVisibleCallback : UiVisibleCallback {
    override fun isUiVisible(visible: Boolean) {
        // This implementation is empty.
    }
}
