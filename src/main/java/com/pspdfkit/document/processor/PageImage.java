package com.pspdfkit.document.processor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/** An image drawn on a new page, into a rect in PDF coordinates (its top above its bottom). */
public final class PageImage {
    @NonNull private final Bitmap bitmap;
    @NonNull private final RectF position;

    public PageImage(@NonNull Bitmap bitmap, @NonNull RectF position) {
        this.bitmap = bitmap;
        this.position = position;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public RectF getPosition() {
        return position;
    }
}
