package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

/**
 * This is a default annotation property settings provider used to display the available settings when the eraser tool
 * is active.
 */
@Deprecated
public class EraserDefaultsProvider implements AnnotationDefaultsThicknessProvider {
    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Reports thickness as supported, matching the thickness values provided below.
        return EnumSet.of(AnnotationProperty.THICKNESS);
    }

    @Override
    public float getDefaultThickness() {
        return 10.0F;
    }

    @Override
    public float getMaxThickness() {
        return 40.0F;
    }

    @Override
    public float getMinThickness() {
        // Min and default are both 10, so thickness ranges 10 to 40 and starts at its lowest
        // value.
        return 10.0F;
    }
}
