/*
 * Supplies the defaults for free-text annotations behind nine provider interfaces from one object.
 * Numeric ranges are fixed constants, colors come from erg palettes keyed by the FREETEXT tool,
 * fonts come from ebe.d(), and border styles and line ends come from lists built on first request.
 * Only the default stroke color reads the stored context. The border and line-end lists are filled
 * once, kept in fields and handed out as unmodifiable views, so callers cannot change what later
 * calls see through them.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.ebe;
import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.framework.ih;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default properties for creating FreeTextAnnotations.
 */
@Deprecated
public class FreeTextAnnotationDefaultsProvider implements
        AnnotationDefaultsAlphaProvider, AnnotationDefaultsBorderStyleProvider, AnnotationDefaultsColorProvider,
        AnnotationDefaultsFillColorProvider, AnnotationDefaultsFontProvider, AnnotationDefaultsLineEndTypeProvider,
        AnnotationDefaultsPreviewProvider, AnnotationDefaultsTextSizeProvider, AnnotationDefaultsThicknessProvider {

    /**
     * Read only by getDefaultColor.
     */
    private final Context context;
    /**
     * Null until getAvailableLineEndTypes first runs; from then on it holds the ten line-end types
     * and is reused.
     */
    private ArrayList<LineEndType> availableLineEndTypes;
    /**
     * Null until getBorderStylePresets first runs; after that the same list backs every returned
     * view.
     */
    private List<BorderStylePreset> borderStylePresets;

    /**
     * The same instance is put first in the border preset list, so the default is that list's
     * first entry by identity.
     */
    private BorderStylePreset defaultBorderStylePreset = new BorderStylePreset(BorderStyle.NONE);
    /**
     * Both ends start as NONE, which is also the first entry of the available line-end list.
     */
    private ih<LineEndType,LineEndType> defaultLineEnds = new ih<>(LineEndType.NONE, LineEndType.NONE);

    public FreeTextAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR,  AnnotationProperty.TEXT_SIZE, AnnotationProperty.ANNOTATION_ALPHA, AnnotationProperty.THICKNESS,  AnnotationProperty.BORDER_STYLE, AnnotationProperty.LINE_ENDS, AnnotationProperty.FONT);
    }

    /**
     * Text sizes span 10 to 60, and the default of 16 lies inside that range.
     */
    @Override
    public float getMinTextSize() {
        return 10.0F;
    }

    @Override
    public float getMaxTextSize() {
        return 60.0F;
    }

    @Override
    public float getDefaultTextSize() {
        return 16.0F;
    }

    /**
     * Alpha spans 0 to 1; the default of 1 is the top of the range, so new annotations start fully
     * opaque.
     */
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
     * Thickness spans 1 to 40 with 10 as the default; the eraser provider shares the 40 maximum
     * but starts at 10.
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
        // Stroke colors share the erg.b_3 palette with the ink and redaction providers, while fill
        // colors below use erg.c.
        return erw.c(erg.b_3);
    }

    @Override
    public int getDefaultColor() {
        // Unlike the fill color, the stroke default is resolved with the context as well as the
        // tool.
        return erg.a(context, AnnotationTool.FREETEXT);
    }

    @Override
    public int getDefaultFillColor() {
        return erg.b(AnnotationTool.FREETEXT);
    }

    @Override
    public int[] getAvailableFillColors() {
        return erw.c(erg.c);
    }

    @Override
    public List<BorderStylePreset> getBorderStylePresets() {
        // Built only on the first call: no border, solid, then four dashed presets with patterns
        // 1-1, 1-3, 3-3 and 6-6, six entries in all.
        if (borderStylePresets == null) {
            this.borderStylePresets = new ArrayList<>(5);
            this.borderStylePresets.add(defaultBorderStylePreset);
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.SOLID));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1,1)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(1, 3)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(3, 3)));
            this.borderStylePresets.add(new BorderStylePreset(BorderStyle.DASHED, Arrays.asList(6, 6)));

        }

        // Each call wraps the same backing list, so every caller sees the entries from the first
        // build, and adding or removing through the result throws UnsupportedOperationException.
        return Collections.unmodifiableList(borderStylePresets);
    }

    @Override
    public BorderStylePreset getDefaultBorderStylePreset() {
        return defaultBorderStylePreset;
    }

    @Override
    public List<Font> getAvailableFonts() {
        return ebe.d().getAvailableFonts();
    }

    @Override
    public Font getDefaultFont() {
        // Prefers the font named Roboto; if ebe.d() has none by that name, the first available
        // font is used, and an empty font list makes get(0) throw IndexOutOfBoundsException.
        final Font defaultFont = ebe.d().getFontByName("Roboto");
        if (defaultFont != null) {
            return defaultFont;
        }
        return ebe.d().getAvailableFonts().get(0);
    }

    @Override
    public List<LineEndType> getAvailableLineEndTypes() {
        // Ten types in display order: NONE; square, circle and diamond; the open and closed
        // arrows; then butt, the two reverse arrows and slash. The list is built only once.
        if (availableLineEndTypes==null) {
            this.availableLineEndTypes = new ArrayList<>(10);
            this.availableLineEndTypes.add(LineEndType.NONE);

            this.availableLineEndTypes.add(LineEndType.SQUARE);
            this.availableLineEndTypes.add(LineEndType.CIRCLE);
            this.availableLineEndTypes.add(LineEndType.DIAMOND);

            this.availableLineEndTypes.add(LineEndType.OPEN_ARROW);
            this.availableLineEndTypes.add(LineEndType.CLOSED_ARROW);

            this.availableLineEndTypes.add(LineEndType.BUTT);
            this.availableLineEndTypes.add(LineEndType.REVERSE_OPEN_ARROW);
            this.availableLineEndTypes.add(LineEndType.REVERSE_CLOSED_ARROW);
            this.availableLineEndTypes.add(LineEndType.SLASH);
        }
        return Collections.unmodifiableList(availableLineEndTypes);
    }

    @Override
    public ih<LineEndType, LineEndType> getDefaultLineEnds() {
        return defaultLineEnds;
    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }
}
