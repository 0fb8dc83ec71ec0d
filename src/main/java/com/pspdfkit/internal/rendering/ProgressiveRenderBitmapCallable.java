/*
 * Holds a step callback and one bitmap so the callback can run later with no arguments; invoke
 * passes the stored bitmap to the callback and returns whatever it returns.
 */
package com.pspdfkit.internal.rendering;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Deferred call into the progressive rendering lambda for a rendered bitmap.
 */
public final class ProgressiveRenderBitmapCallable implements Function0<Object> {

    public final Function1<? super Bitmap, ?> onStep;
    public final Bitmap bitmap;

    public ProgressiveRenderBitmapCallable(Function1<? super Bitmap, ?> onStep, Bitmap bitmap) {
        this.onStep = onStep;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke() {
        return onStep.invoke(bitmap);
    }
}
