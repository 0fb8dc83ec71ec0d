/*
 * Supplies defaults for ink drawing: fixed alpha and thickness ranges, the erg.b_3 color palette,
 * a default color resolved from the context and the INK tool, automatic aggregation, and preview
 * enabled. ShapeAnnotationDefaultsProvider extends this class, so its subclasses inherit every
 * method not overridden there, including getDefaultColor.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.configuration.annotations.AnnotationAggregationStrategy;
import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default properties for creating InkAnnotations.
 */
@Deprecated
public class InkAnnotationDefaultsProvider implements
        AnnotationAggregationStrategyDefaultsProvider, AnnotationDefaultsAlphaProvider, AnnotationDefaultsColorProvider,
        AnnotationDefaultsPreviewProvider, AnnotationDefaultsThicknessProvider {

    /**
     * Set once in the constructor; subclasses supply it by calling super(context).
     */
    protected final Context context;

    public InkAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    @Override
    public AnnotationAggregationStrategy getAggregationStrategy() {
        return AnnotationAggregationStrategy.AUTOMATIC;
    }

    @Override
    public float getMinAlpha() {
        return 0.0F;
    }

    @Override
    public float getMaxAlpha() {
        return 1.0F;
    }

    @Override
    public float getDefaultAlpha() {
        return 1.0F;
    }

    /**
     * Thickness spans 1 to 40 with 10 as the default; the shape and line providers inherit these
     * bounds unchanged.
     */
    @Override
    public float getMinThickness() {
        return 1.0F;
    }

    @Override
    public float getMaxThickness() {
        return 40.0F;
    }

    @Override
    public float getDefaultThickness() {
        return 10.0F;
    }

    @Override
    public int[] getAvailableColors() {
        return erw.c(erg.b_3);
    }

    @Override
    public int getDefaultColor() {
        // Uses the INK tool rather than a field, so subclasses that inherit this method also
        // resolve their default color with INK.
        return erg.a(context, AnnotationTool.INK);
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }
}
