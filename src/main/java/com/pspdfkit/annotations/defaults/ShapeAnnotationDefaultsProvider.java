/*
 * Supplies defaults for shape tools by extending the ink defaults with fill color and border
 * styles tied to a specific tool. Color, alpha, thickness, aggregation and preview come from
 * InkAnnotationDefaultsProvider unchanged, while the stored tool picks the fill default and
 * decides whether a cloudy border is offered. Border presets are built on first request and then
 * returned as read-only views.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default properties for creating shape-based annotations.
 */
@Deprecated
public class ShapeAnnotationDefaultsProvider extends InkAnnotationDefaultsProvider implements AnnotationDefaultsBorderStyleProvider, AnnotationDefaultsFillColorProvider {

    /**
     * Fixed by the constructor; read by getDefaultFillColor and by the first getBorderStylePresets
     * call.
     */
    private final AnnotationTool tool;
    private List<BorderStylePreset> borderStylePresets;
    /**
     * Placed first in the preset list, so the default is that list's first entry by identity.
     */
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.SOLID);

    public ShapeAnnotationDefaultsProvider(Context context, AnnotationType annotationType) {
        this(context, AnnotationTool.fromAnnotationType(annotationType));
    }

    /**
     * The context goes to the ink superclass; this class keeps only the tool.
     */
    public ShapeAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        super(context);

        this.tool = tool;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Adds BORDER_STYLE and FILL_COLOR to the ink set; LineAnnotationDefaultsProvider replaces
        // this set with its own.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.FILL_COLOR, AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
    }

    @Override
    public int[] getAvailableFillColors() {
        return erw.c(erg.c);
    }

    @Override
    public int getDefaultFillColor() {
        return erg.b(tool);
    }

    @Override
    public List<BorderStylePreset> getBorderStylePresets() {

        // Built once: solid plus four dashed patterns (1-1, 1-3, 3-3, 6-6), then a sixth cloudy
        // entry only when the tool's type is square, circle or polygon. For example, a tool whose
        // type is CIRCLE yields six presets ending with CLOUDY; any other type yields five.
        if (borderStylePresets==null){
            this.borderStylePresets = new ArrayList<>(5);
            this.borderStylePresets.add(defaultBorderStylePreset);
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1,1)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));
            AnnotationType type = tool.toAnnotationType();
            if (type == AnnotationType.SQUARE || type == AnnotationType.CIRCLE || type == AnnotationType.POLYGON) {
                this.borderStylePresets.add(BorderStylePreset.CLOUDY);
            }
        }

        // An unmodifiable view of the cached list, so the cloudy decision made at the first build
        // holds for every later call.
        return Collections.unmodifiableList(borderStylePresets);
    }

    @Override
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }
}
