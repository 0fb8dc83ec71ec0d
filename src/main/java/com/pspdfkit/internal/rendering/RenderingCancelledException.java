/*
 * Checked exception raised when rendering a page is cancelled; its message is built around the
 * page index taken from the given render options.
 */
package com.pspdfkit.internal.rendering;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.measurement.t6_2;
import com.pspdfkit.internal.rendering.options.BaseRenderOptions;

public class RenderingCancelledException extends Exception {
    public RenderingCancelledException(@NonNull BaseRenderOptions options) {
        super(t6_2.o(new StringBuilder("Rendering of page "), options.pageIndex, " was cancelled."));
    }
}
