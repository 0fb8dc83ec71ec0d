/*
 * Supplies color and alpha defaults for markup annotations of whichever tool it is built with. The
 * tool and context together select the default color, while the palette and the alpha range are
 * fixed. The type-based constructor only converts the type to a tool and hands off to the
 * tool-based one.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default properties for creating Markup annotations.
 */
@Deprecated
public class MarkupAnnotationDefaultsProvider implements AnnotationDefaultsAlphaProvider, AnnotationDefaultsColorProvider {

    private final Context context;
    /**
     * Set once by the constructor and used only to look up the default color.
     */
    private final AnnotationTool tool;

    public MarkupAnnotationDefaultsProvider(Context context, AnnotationType annotationType) {
        this(context, AnnotationTool.fromAnnotationType(annotationType));
    }

    public MarkupAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        this.context = context;
        this.tool = tool;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.ANNOTATION_NOTE, AnnotationProperty.ANNOTATION_ALPHA);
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

    @Override
    public int[] getAvailableColors() {
        // Uses the erg.e palette, unlike the erg.b_3 palette of the ink and free-text providers.
        return erw.c(erg.e);
    }

    @Override
    public int getDefaultColor() {
        return erg.a(context, tool);
    }
}
