package com.pspdfkit.internal.rendering;

import android.graphics.Bitmap;

import unnamed.Invocable;
import unnamed.SingleArgFunction;

/**
 * Deferred call into the progressive rendering lambda for a rendered bitmap.
 */
public final class ProgressiveRenderBitmapCallable implements Invocable {

    public final SingleArgFunction owner;
    public final Bitmap bitmap;

    public ProgressiveRenderBitmapCallable(SingleArgFunction owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    /**
     * Function and bitmap are captured at construction and handed unchanged to the lambda, which
     * runs only on each invoke.
     */
    @Override
    public final Object invoke() {
        return PageRenderer$renderProgressively$3.invokeWithBitmap(owner, bitmap);
    }
}
