/*
 * Supplies redaction defaults behind six provider interfaces. Stroke and outline share the erg.b_3
 * palette and the same default, resolved with the context and the REDACTION tool, while fill uses
 * the erg.c palette and a default from the tool alone. Overlay text repeat is off by default and
 * preview is on.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.framework.erf;
import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default properties for creating redaction annotations.
 */
@Deprecated
public class RedactionAnnotationDefaultsProvider implements
        AnnotationDefaultsColorProvider, AnnotationDefaultsFillColorProvider, AnnotationDefaultsOutlineColorProvider,
        AnnotationDefaultsOverlayTextProvider, AnnotationDefaultsPreviewProvider, AnnotationDefaultsRepeatOverlayTextProvider {

    private final Context context;

    public RedactionAnnotationDefaultsProvider(Context context) {
        // Hands the context and its parameter name to erf.b before the field is set, where the
        // other providers here store the context directly.
        erf.b(context, "context");
        this.context = context;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(
                AnnotationProperty.COLOR,
                AnnotationProperty.FILL_COLOR,
                AnnotationProperty.OUTLINE_COLOR,
                AnnotationProperty.REPEAT_OVERLAY_TEXT,
                AnnotationProperty.OVERLAY_TEXT,
                AnnotationProperty.ANNOTATION_NOTE);
    }

    @Override
    public int[] getAvailableColors() {
        return erw.c(erg.b_3);
    }

    @Override
    public int getDefaultColor() {
        return erg.a(context, AnnotationTool.REDACTION);
    }

    @Override
    public int[] getAvailableFillColors() {
        return erw.c(erg.c);
    }

    @Override
    public int getDefaultFillColor() {
        return erg.b(AnnotationTool.REDACTION);
    }

    @Override
    public int[] getAvailableOutlineColors() {
        return erw.c(erg.b_3);
    }

    /**
     * Outline and stroke defaults come from the same erg.a call, so changing one lookup without
     * the other makes the two defaults differ.
     */
    @Override
    public int getDefaultOutlineColor() {
        return erg.a(context, AnnotationTool.REDACTION);
    }

    @Override
    public String getDefaultOverlayText() {
        return "";
    }

    @Override
    public boolean getDefaultRepeatOverlayTextSetting() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }
}
