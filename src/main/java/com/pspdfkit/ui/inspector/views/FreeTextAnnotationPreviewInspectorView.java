/*
 * A preview that draws the free text tool's fill as a rectangle, with the sample text Aa centred
 * over it in the tool's colour, opacity and text size. It listens to the controller while
 * attached, redraws on each settings change, and reads every value again in onDraw.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/**
 * A sample text of the free text tool, in its colour, size, fill and opacity. It is drawn anew when the tool's style changes.
 */
public class FreeTextAnnotationPreviewInspectorView extends View implements PropertyInspectorView, OnAnnotatingModeSettingsChangeListener {
    @NonNull private final AnnotatingController controller;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeTextAnnotationPreviewInspectorView(@NonNull Context context, @NonNull AnnotatingController controller) {
        super(context);
        this.controller = controller;
        setMinimumHeight(PropertyInspectorStyle.from(context).getPreviewHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.addOnSettingsChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.removeOnSettingsChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAnnotatingModeSettingsChange(@NonNull AnnotatingController controller) {
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth();
        float h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(controller.getFillColor());
        // The fill covers the middle of each side, from 10% to 90%, and is drawn in the fill
        // colour with that colour's own alpha.
        canvas.drawRect(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f, paint);
        paint.setColor(controller.getColor());
        // Set after setColor, which would otherwise replace it; an opacity of 0.5 gives
        // round(127.5) = 128. It applies to the text only, since the fill is already drawn.
        paint.setAlpha(Math.round(controller.getAlpha() * 255));
        paint.setTextSize(controller.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text vertically: with an ascent of -30 and a descent of 8, the baseline is h
        // / 2 + 11.
        canvas.drawText("Aa", w / 2, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
