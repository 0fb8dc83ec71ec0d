/*
 * Dispose handler for the retained-bitmap effect. It closes the BitmapLease held in the shared
 * MutableState, if there is one, and then clears that state.
 */
package com.pspdfkit.internal.ui.composables;

import com.pspdfkit.internal.utilities.bitmap.BitmapLease;

import unnamed.DisposableEffectResult;
import unnamed.MutableState;

public final class RetainedBitmapImageKt$RetainedBitmapContent$lambda$1$0$$inlined$onDispose$1 implements DisposableEffectResult {
    /**
     * The same state object that RetainedBitmapContent remembered.
     */
    final MutableState $retainedBitmap$inlined;

    public RetainedBitmapImageKt$RetainedBitmapContent$lambda$1$0$$inlined$onDispose$1(MutableState retainedBitmap) {
        $retainedBitmap$inlined = retainedBitmap;
    }

    @Override
    public void dispose() {
        // Release the retained lease and forget it
        BitmapLease value = (BitmapLease) $retainedBitmap$inlined.getValue();
        if (value != null) {
            value.close();
        }
        // Set to null even when it already was, so a second dispose finds nothing to close.
        $retainedBitmap$inlined.setValue(null);
    }
}
