package com.pspdfkit.internal.annotations.shapes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape with a border of a style: solid, dashed (the dash pattern in PDF points) or with a cloudy
 * effect of an intensity. The stroke width and the cloud intensity are also kept in unscaled view
 * size, for drawing the paths.
 */
public abstract class BorderShape extends BaseShape {
    @NonNull private BorderStyle borderStyle;
    @NonNull private BorderEffect borderEffect;
    private float borderEffectIntensity;
    @NonNull private List<Integer> dashArray;

    /** The stroke width in unscaled view size. */
    protected float unscaledStrokeWidth;
    /** The cloud intensity in unscaled view size. */
    protected float unscaledBorderEffectIntensity;

    public BorderShape(int color, int fillColor, float strokeWidth, float alpha, @NonNull BorderStylePreset borderStylePreset) {
        super(color, fillColor, strokeWidth, alpha);
        this.borderStyle = borderStylePreset.getBorderStyle();
        this.borderEffect = borderStylePreset.getBorderEffect();
        this.borderEffectIntensity = borderStylePreset.getBorderEffectIntensity();
        this.dashArray = new ArrayList<>(borderStylePreset.getDashArray());
    }

    @Override
    public void calculateDrawingParams() {
        if (currentPageScale <= 0) {
            return;
        }
        unscaledStrokeWidth = TransformationUtils.getUnscaledViewSizeFromPdfPoints(getStrokeWidth(), pdfPointsToPageViewTransformation, currentPageScale);
        unscaledBorderEffectIntensity = TransformationUtils.getUnscaledViewSizeFromPdfPoints(borderEffectIntensity, pdfPointsToPageViewTransformation, currentPageScale);
    }

    @Override
    public void updatePaint(@NonNull Paint strokePaint, @Nullable Paint fillPaint, float additionalScale) {
        super.updatePaint(strokePaint, fillPaint, additionalScale);
        if (borderStyle == BorderStyle.DASHED && !dashArray.isEmpty()) {
            // An odd pattern is repeated, as a PDF dash array is.
            int count = dashArray.size() % 2 == 0 ? dashArray.size() : dashArray.size() * 2;
            float[] intervals = new float[count];
            for (int i = 0; i < count; i++) {
                intervals[i] = Math.max(1f, TransformationUtils.convertPdfSizeToViewSize(dashArray.get(i % dashArray.size()), pdfPointsToPageViewTransformation) / additionalScale);
            }
            strokePaint.setPathEffect(new DashPathEffect(intervals, 0f));
        } else {
            strokePaint.setPathEffect(null);
        }
    }

    /** Whether a border is drawn at all. */
    public boolean hasBorder() {
        return getStrokeWidth() > 0;
    }

    public boolean hasCloudyBorderEffect() {
        return borderEffect == BorderEffect.CLOUDY && borderEffectIntensity > 0;
    }

    @NonNull
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(@NonNull BorderStyle borderStyle) {
        this.borderStyle = borderStyle;
    }

    @NonNull
    public BorderEffect getBorderEffect() {
        return borderEffect;
    }

    public void setBorderEffect(@NonNull BorderEffect borderEffect) {
        this.borderEffect = borderEffect;
    }

    public float getBorderEffectIntensity() {
        return borderEffectIntensity;
    }

    public void setBorderEffectIntensity(float borderEffectIntensity) {
        this.borderEffectIntensity = borderEffectIntensity;
        calculateDrawingParams();
    }

    /** The dash pattern in PDF points; empty when the border has none. */
    @NonNull
    public List<Integer> getDashArray() {
        return dashArray;
    }

    public void setDashArray(@Nullable List<Integer> dashArray) {
        this.dashArray = dashArray == null ? new ArrayList<>() : new ArrayList<>(dashArray);
    }
}
