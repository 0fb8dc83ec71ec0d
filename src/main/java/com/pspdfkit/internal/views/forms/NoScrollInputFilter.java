package com.pspdfkit.internal.views.forms;

import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;

import kotlin.text.StringsKt;

/**
 * Rather than only looking at the length of the text, this filter measures the real extent of the text
 * using text size, layout width and the text view's dimensions (depending on the number of max lines),
 * thus preventing the text from scrolling.
 */
public final class NoScrollInputFilter implements InputFilter {
    private final TextFormElementView textView;

    private final Rect rect;

    public NoScrollInputFilter(TextFormElementView textView) {
        this.textView = textView;
        // The rect is reused across filter calls to hold measured text bounds.
        this.rect = new Rect();
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dStart,
                               int dEnd) {
        // This holds only the inserted characters, not the whole field text.
        CharSequence original = source.subSequence(start,end);
        CharSequence result = original;
        // A copy is used so that changing the text size does not alter the view's own paint.
        TextPaint paint = new TextPaint();
        paint.set(textView.getPaint());

        if(textView.getMaxLines() == 1) {
            // we can safely consider special case for single line edit text, in such case
            // all we have to do is just filter characters made by the source until the width
            // of text changed still fit in the edit text's boundaries (without padding).
            int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

            // drop the last character until the resulting text fits or nothing is left
            while (result.length() > 0) {
                // The whole field text is measured, because the text size is computed from the
                // full content.
                String modifiedText = StringsKt.replaceRange(dest, dStart, dEnd, result).toString();
                paint.setTextSize(textView.calculateTextSizeForCurrentFormElement(modifiedText));
                paint.getTextBounds(modifiedText,0,modifiedText.length(),rect);
                // The check is strict, so text exactly as wide as the field is trimmed too.
                if(rect.width() < maxWidth) {
                    // suitable substring found
                    break;
                } else {
                    // One character is dropped per pass, so a paste of n characters may need n
                    // measurements.
                    result = StringsKt.dropLast(result, 1);
                }
            }
        }else {
            // multiline case
            SpannableStringBuilder ssb = new SpannableStringBuilder(StringsKt.replaceRange(dest, dStart, dEnd, result));
            Layout layout = textView.getLayout();
            // Before the view has a layout, no height check runs and the input is accepted.
            if (layout != null) {
                // The layout follows edits to ssb, so its line count and height update after each
                // replace.
                DynamicLayout dynamicLayout = new DynamicLayout(ssb, paint, layout.getWidth(), layout.getAlignment(), layout.getSpacingMultiplier(), layout.getSpacingAdd(), false);
                while (result.length() > 0) {
                    String modifiedText = ssb.toString();
                    paint.setTextSize(textView.calculateTextSizeForCurrentFormElement(modifiedText));
                    int topPadding = textView.calculateTopPaddingForText(ssb);
                    int maxHeight = textView.getHeight() - textView.getPaddingBottom() - topPadding;
                    // A single line is always accepted, even if it is taller than the field.
                    if (dynamicLayout.getLineCount() != 1 && dynamicLayout.getHeight() >= maxHeight) {
                        result = StringsKt.dropLast(result, 1);
                        ssb.replace(0, ssb.length(), StringsKt.replaceRange(dest, dStart, dEnd, result));
                    } else {
                        // suitable substring found.
                        break;
                    }
                }
            }
        }
        // null keeps the input unchanged.
        if(result.equals(original)) {
            return null;
        } else {
            return result;
        }
    }
}
