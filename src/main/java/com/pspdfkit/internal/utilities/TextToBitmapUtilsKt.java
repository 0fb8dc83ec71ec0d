/*
 * Renders one line of text into a new ARGB_8888 bitmap sized to the text's measured width and font
 * height, drawn with the given size, color, typeface and opacity. An alpha outside 0..1, or NaN,
 * throws IllegalArgumentException.
 */
package com.pspdfkit.internal.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;


public final class TextToBitmapUtilsKt {
    public static final Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface fontFace, float alpha) {
        double alphaValue = alpha;
        if (0.0 <= alphaValue && alphaValue <= 1.0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setTypeface(fontFace);
            // Set after setColor, so it replaces textColor's own alpha; 0.5 gives 127 because the
            // cast truncates.
            paint.setAlpha((int) (alpha * 255.0f));
            // Baseline offset so the text starts at the top of the bitmap.
            float baseline = -paint.ascent();
            // The +0.5 rounds to the nearest pixel; empty text measures 0 wide, which createBitmap
            // rejects.
            int bitmapWidth = (int) (paint.measureText(text) + 0.5f);
            // ascent is negative, so baseline plus descent is the full line height.
            int bitmapHeight = (int) (paint.descent() + baseline + 0.5f);
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 0.0f, baseline, paint);
            return bitmap;
        }
        throw new IllegalArgumentException("TextToBitmapUtils: Text alpha must be between 0 and 1.");
    }
}
