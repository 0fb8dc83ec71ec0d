/*
 * A preview that draws a sample ink stroke, an S-shaped cubic curve across the view, in the tool's
 * colour, opacity and thickness. It listens to the controller while attached and redraws on each
 * settings change.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/**
 * A sample stroke of the ink tool, in its colour, thickness and opacity. It is drawn anew when the tool's style changes.
 */
public class InkAnnotationPreviewInspectorView extends View implements PropertyInspectorView, OnAnnotatingModeSettingsChangeListener {
    @NonNull private final AnnotatingController controller;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull private final Path path = new Path();

    public InkAnnotationPreviewInspectorView(@NonNull Context context, @NonNull AnnotatingController controller) {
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
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(controller.getColor());
        // Set after setColor, which would replace the alpha; an opacity of 0.25 gives round(63.75)
        // = 64.
        paint.setAlpha(Math.round(controller.getAlpha() * 255));
        // The thickness is in dp: 5 at density 3 draws a 15-pixel stroke, with round caps at both
        // ends.
        paint.setStrokeWidth(controller.getThickness() * density);
        // The path is a field reused across draws, so it is reset first; otherwise each redraw
        // would add another curve to it.
        path.reset();
        // Points are fractions of the view, so the curve scales with the view's size and runs from
        // 20% to 80% of its width.
        path.moveTo(w * 0.2f, h * 0.6f);
        path.cubicTo(w * 0.4f, h * 0.1f, w * 0.6f, h * 0.9f, w * 0.8f, h * 0.4f);
        canvas.drawPath(path, paint);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
