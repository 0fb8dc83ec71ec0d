/*
 * A preview that draws the eraser's size as an outlined circle centred in the view. Its diameter
 * is the controller's thickness, held within the configured minimum and maximum and taken in dp.
 * The view listens to the controller only while attached to a window, redraws on each settings
 * change, and reads the thickness again in onDraw.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;

/**
 * The eraser's reach: a circle as wide as its thickness, within the configured range. It is drawn anew when the tool's style changes.
 */
public class EraserPreviewInspectorView extends View implements PropertyInspectorView, OnAnnotatingModeSettingsChangeListener {
    @NonNull private final AnnotatingController controller;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull private final AnnotationThicknessConfiguration thicknessConfiguration;

    public EraserPreviewInspectorView(@NonNull Context context, @NonNull AnnotatingController controller, @NonNull AnnotationThicknessConfiguration thicknessConfiguration) {
        super(context);
        this.controller = controller;
        this.thicknessConfiguration = thicknessConfiguration;
        setMinimumHeight(PropertyInspectorStyle.from(context).getPreviewHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so a detached preview is neither kept by the
        // controller nor redrawn.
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
        // Clamps the thickness to the range: with a minimum of 1, a maximum of 40 and a thickness
        // of 60, the circle uses 40.
        float thickness = Math.max(thicknessConfiguration.getMinThickness(), Math.min(thicknessConfiguration.getMaxThickness(), controller.getThickness()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(PropertyInspectorStyle.from(getContext()).getTextColor());
        // The thickness is scaled by the density and halved for the radius: 40 at density 2 gives
        // a radius of 40 pixels, an 80-pixel circle outlined one dp wide.
        canvas.drawCircle(w / 2, h / 2, thickness * density / 2, paint);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
