/*
 * Draws a preview of the redaction tool's current colours for the inspector: a filled rectangle in
 * the controller's fill colour, outlined in its outline colour. The view registers with the
 * controller only while it is attached to a window. Each settings change invalidates it, so onDraw
 * reads the colours from the controller again.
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
 * A sample of the redaction tool: a box in its fill colour, with its outline colour around. It is drawn anew when the tool's style changes.
 */
public class RedactionAnnotationPreviewInspectorView extends View implements PropertyInspectorView, OnAnnotatingModeSettingsChangeListener {
    @NonNull private final AnnotatingController controller;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedactionAnnotationPreviewInspectorView(@NonNull Context context, @NonNull AnnotatingController controller) {
        super(context);
        this.controller = controller;
        setMinimumHeight(PropertyInspectorStyle.from(context).getPreviewHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so only an attached preview gets
        // settings callbacks and is redrawn.
        controller.addOnSettingsChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.removeOnSettingsChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAnnotatingModeSettingsChange(@NonNull AnnotatingController controller) {
        // Only schedules a redraw; the colours themselves are read from the controller in onDraw.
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
        // The box spans the middle 60% each way: a 200 by 100 px view gives a rectangle from 40,20
        // to 160,80.
        canvas.drawRect(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp outline (4 px at density 2) is drawn over the same rectangle after the fill, so
        // it sits on top of it.
        paint.setStrokeWidth(2 * density);
        paint.setColor(controller.getOutlineColor());
        canvas.drawRect(w * 0.2f, h * 0.2f, w * 0.8f, h * 0.8f, paint);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
