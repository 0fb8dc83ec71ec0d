/*
 * Draws a preview of a shape tool from the controller's current colour, fill colour, opacity and
 * thickness. It listens to the controller only while attached to a window. Each settings change
 * invalidates it, so onDraw reads the style again. onDraw paints a fill first for types other than
 * line and polyline, then the outline; both go through drawShape, which picks the figure by
 * annotation type.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/**
 * A sample of a shape tool (a line, polyline, polygon, circle or square) in its colours, thickness and opacity. It is drawn anew when the tool's style changes.
 */
public class ShapeAnnotationPreviewInspectorView extends View implements PropertyInspectorView, OnAnnotatingModeSettingsChangeListener {
    @NonNull private final AnnotatingController controller;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Decides in drawShape which figure is drawn and in onDraw whether a fill is painted.
     */
    @NonNull private final AnnotationType annotationType;

    public ShapeAnnotationPreviewInspectorView(@NonNull Context context, @NonNull AnnotationType annotationType, @NonNull AnnotatingController controller) {
        super(context);
        this.controller = controller;
        this.annotationType = annotationType;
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
        // The figure sits in the middle 40% of the width and the middle 60% of the height.
        float left = w * 0.3f, top = h * 0.2f, right = w * 0.7f, bottom = h * 0.8f;
        if (annotationType != AnnotationType.LINE && annotationType != AnnotationType.POLYLINE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(controller.getFillColor());
            // Scales the fill colour's own alpha by the opacity: alpha 255 with opacity 0.5 gives
            // 128, since 127.5 rounds up.
            paint.setAlpha(Math.round(paint.getAlpha() * controller.getAlpha()));
            drawShape(canvas, left, top, right, bottom);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(controller.getColor());
        // For the outline the opacity replaces the colour's alpha instead of scaling it: opacity
        // 0.5 gives 128 whatever the colour's alpha.
        paint.setAlpha(Math.round(controller.getAlpha() * 255));
        // Thickness is taken in dp: 3 at density 2 draws 6 px.
        paint.setStrokeWidth(controller.getThickness() * density);
        drawShape(canvas, left, top, right, bottom);
    }

    private void drawShape(@NonNull Canvas canvas, float left, float top, float right, float bottom) {
        switch (annotationType) {
            case CIRCLE:
                canvas.drawOval(left, top, right, bottom, paint);
                break;
            case SQUARE:
                canvas.drawRect(left, top, right, bottom, paint);
                break;
            case LINE:
                // A diagonal from the lower left to the upper right corner of the box.
                canvas.drawLine(left, bottom, right, top, paint);
                break;
            // Any other type, polyline and polygon among them, draws a peak: from the lower left
            // up to the top middle and down to the lower right. Only a polygon is closed into a
            // triangle.
            default:
                Path path = new Path();
                path.moveTo(left, bottom);
                path.lineTo((left + right) / 2, top);
                path.lineTo(right, bottom);
                if (annotationType == AnnotationType.POLYGON) {
                    path.close();
                }
                canvas.drawPath(path, paint);
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
