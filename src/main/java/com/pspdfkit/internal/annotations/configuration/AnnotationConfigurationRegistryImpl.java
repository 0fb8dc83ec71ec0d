/*
 * Builds and caches a screen's annotation configurations, looked up by annotation type or by tool.
 * The type lookup makes a configuration on its first request through createDefault and keeps it in
 * configurations. The tool lookup returns nothing for the eraser, builds and keeps the measurement
 * tools' configurations, and passes every other tool on to get(annotationTool,
 * configurationClass). Both lookups return the cached object only when it is an instance of the
 * requested class, and otherwise null. Configurations come either from builders, which take the
 * application context, or from ToolConfiguration, whose style is fixed by the picker's colours and
 * the SDK's ranges.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationPreviewConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The annotation configurations of a document screen: each type's default configuration, made
 * the first time it is asked for: through the configuration builders where the type has one; the
 * tools that have none (ink, free text, lines, text markup) get a tool configuration of the
 * picker's colours and the SDK's ranges.
 */
public final class AnnotationConfigurationRegistryImpl implements AnnotationConfigurationRegistry {
    /**
     * Kept as the application context, so every builder made later gets that instead of the
     * screen's own context.
     */
    @NonNull private final Context context;
    /**
     * One configuration per annotation type, filled lazily by the type lookup; the same instance
     * is returned on every later request.
     */
    @NonNull private final Map<AnnotationType, AnnotationConfiguration> configurations = new EnumMap<>(AnnotationType.class);
    /** The measurement tools' configurations, which differ from those of the types that they draw. */
    @NonNull private final Map<AnnotationTool, AnnotationConfiguration> measurementConfigurations = new EnumMap<>(AnnotationTool.class);

    public AnnotationConfigurationRegistryImpl(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public <T extends AnnotationConfiguration> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass) {
        // A cache miss builds the type's default. When createDefault returns null nothing is
        // stored, so such a type is tried again on every call and keeps giving null.
        AnnotationConfiguration configuration = configurations.get(annotationType);
        if (configuration == null) {
            configuration = createDefault(annotationType);
            if (configuration != null) {
                configurations.put(annotationType, configuration);
            }
        }
        // isInstance is false for null, so an unknown type and a configuration of another class
        // both give null. For INK, asking for AnnotationFontConfiguration returns the
        // ToolConfiguration, because that class implements it, even though FONT is not among INK's
        // supported properties.
        return configurationClass.isInstance(configuration) ? configurationClass.cast(configuration) : null;
    }

    /** The eraser, though it works on ink, takes none of the ink's settings. */
    @Nullable
    @Override
    public <T extends AnnotationConfiguration> T get(@NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant toolVariant, @NonNull Class<T> configurationClass) {
        // Returns before either cache is read, so nothing is ever stored for the eraser.
        if (annotationTool == AnnotationTool.ERASER) {
            return null;
        }
        AnnotationConfiguration measurement = measurementConfigurations.get(annotationTool);
        if (measurement == null) {
            switch (annotationTool) {
                // Distance and scale calibration share one builder, but each tool is a separate
                // key, so each gets its own instance on its first request.
                case MEASUREMENT_DISTANCE:
                case MEASUREMENT_SCALE_CALIBRATION:
                    measurement = new MeasurementDistanceAnnotationConfigurationBuilder(context).build();
                    break;
                case MEASUREMENT_PERIMETER:
                    measurement = new MeasurementPerimeterAnnotationConfigurationBuilder(context).build();
                    break;
                // The polygon, ellipse and rectangle area tools share the area builder, again with
                // one instance per tool.
                case MEASUREMENT_AREA_POLYGON:
                case MEASUREMENT_AREA_ELLIPSE:
                case MEASUREMENT_AREA_RECT:
                    measurement = new MeasurementAreaAnnotationConfigurationBuilder(context).build();
                    break;
                default:
                    // Returning here skips the put below, so only the six measurement tools are
                    // ever stored in measurementConfigurations.
                    return get(annotationTool, configurationClass);
            }
            measurementConfigurations.put(annotationTool, measurement);
        }
        // The same class check as the type lookup: a cached measurement configuration of another
        // class gives null.
        return configurationClass.isInstance(measurement) ? configurationClass.cast(measurement) : null;
    }

    /** The properties that each type's tools offer to change, with the picker's defaults. */
    @Nullable
    private AnnotationConfiguration createDefault(@Nullable AnnotationType annotationType) {
        // A null type gets null here, since a switch on a null enum would throw.
        if (annotationType == null) {
            return null;
        }
        switch (annotationType) {
            case STAMP:
                return new StampAnnotationConfigurationBuilder(context).build();
            case INK:
                // Ink offers colour, thickness and opacity, and its default colour is the first of
                // the picker colours.
                return new ToolConfiguration(PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS,
                    AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.ANNOTATION_ALPHA);
            case FREETEXT:
                // Free text is the only ToolConfiguration user here that offers fill colour, font
                // and text size.
                return new ToolConfiguration(PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS,
                    AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR, AnnotationProperty.FONT, AnnotationProperty.TEXT_SIZE, AnnotationProperty.ANNOTATION_ALPHA);
            case SQUARE:
                // Each shape type passes its builder the matching tool, so SQUARE, CIRCLE and
                // POLYGON get separate configurations.
                return new ShapeAnnotationConfigurationBuilder(context, AnnotationTool.SQUARE).build();
            case CIRCLE:
                return new ShapeAnnotationConfigurationBuilder(context, AnnotationTool.CIRCLE).build();
            case POLYGON:
                return new ShapeAnnotationConfigurationBuilder(context, AnnotationTool.POLYGON).build();
            case NOTE:
                return new NoteAnnotationConfigurationBuilder(context).build();
            case SOUND:
                // The sound builder is the only builder in this class made without a context.
                return new SoundAnnotationConfigurationBuilder().build();
            case LINE:
            // LINE and POLYLINE share this case, but each type is cached separately, so each gets
            // its own ToolConfiguration.
            case POLYLINE:
                return new ToolConfiguration(PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS,
                    AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.LINE_ENDS, AnnotationProperty.ANNOTATION_ALPHA);
            case HIGHLIGHT:
            case UNDERLINE:
            case STRIKEOUT:
            case SQUIGGLY:
                // The four text markup types take the highlight colours instead, so their default
                // colour is the first highlight colour.
                return new ToolConfiguration(PresentationUtils.INSTANCE.getANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS(),
                    AnnotationProperty.COLOR, AnnotationProperty.ANNOTATION_ALPHA);
            case REDACT:
                // No builder makes the redaction tool's configuration: it offers its colours and overlay text.
                return new RedactionAnnotationConfigurationImpl(new AnnotationConfigurationMap(EnumSet.of(
                    AnnotationProperty.OUTLINE_COLOR, AnnotationProperty.FILL_COLOR, AnnotationProperty.OVERLAY_TEXT, AnnotationProperty.REPEAT_OVERLAY_TEXT)));
            default:
                // Any other type gets null, which the type lookup does not cache.
                return null;
        }
    }

    /**
     * A tool's configuration: the properties it offers, from the picker's colours and the SDK's
     * ranges of thickness, opacity and text size; the inspector shows a preview of the tools that
     * draw one.
     */
    private static final class ToolConfiguration implements AnnotationColorConfiguration, AnnotationFillColorConfiguration,
        AnnotationThicknessConfiguration, AnnotationAlphaConfiguration, AnnotationTextSizeConfiguration,
        AnnotationBorderStyleConfiguration, AnnotationLineEndsConfiguration, AnnotationPreviewConfiguration, AnnotationFontConfiguration {
        /**
         * Kept as given and returned as is. Its first entry is the default colour, so an empty
         * list would make getDefaultColor throw.
         */
        @NonNull private final List<Integer> colors;
        @NonNull private final EnumSet<AnnotationProperty> supportedProperties;

        ToolConfiguration(@NonNull List<Integer> colors, @NonNull AnnotationProperty... supportedProperties) {
            this.colors = colors;
            // EnumSet.copyOf of a plain collection throws when the collection is empty; every
            // construction here passes at least two properties.
            this.supportedProperties = EnumSet.copyOf(Arrays.asList(supportedProperties));
        }

        @NonNull
        @Override
        public EnumSet<AnnotationProperty> getSupportedProperties() {
            // Each call returns a fresh copy, so callers can't change what this configuration
            // supports.
            return EnumSet.copyOf(supportedProperties);
        }

        @Override
        public boolean isZIndexEditingEnabled() {
            return true;
        }

        @Override
        public int getDefaultColor() {
            return colors.get(0);
        }

        @NonNull
        @Override
        public List<Integer> getAvailableColors() {
            return colors;
        }

        @Override
        public boolean restrictToAvailableColors() {
            return true;
        }

        @Override
        public int getDefaultFillColor() {
            // Fill starts transparent for every tool, whatever colours it was given.
            return android.graphics.Color.TRANSPARENT;
        }

        @NonNull
        @Override
        public List<Integer> getAvailableFillColors() {
            return PresentationUtils.INSTANCE.getANNOTATION_PICKER_DEFAULT_FILL_COLORS();
        }

        @Override
        public float getDefaultThickness() {
            // Thickness, opacity and text size use the same SDK ranges for every tool. Only the
            // colours and the supported properties differ between instances.
            return PresentationUtils.DEFAULT_THICKNESS_PT;
        }

        @Override
        public float getMinThickness() {
            return PresentationUtils.DEFAULT_MIN_THICKNESS_PT;
        }

        @Override
        public float getMaxThickness() {
            return PresentationUtils.DEFAULT_MAX_THICKNESS_PT;
        }

        @Override
        public float getDefaultAlpha() {
            return PresentationUtils.DEFAULT_ANNOTATION_ALPHA;
        }

        @Override
        public float getMinAlpha() {
            return PresentationUtils.DEFAULT_MIN_ANNOTATION_ALPHA;
        }

        @Override
        public float getMaxAlpha() {
            return PresentationUtils.DEFAULT_MAX_ANNOTATION_ALPHA;
        }

        @Override
        public float getDefaultTextSize() {
            return PresentationUtils.DEFAULT_TEXT_SIZE_PT;
        }

        @Override
        public float getMinTextSize() {
            return PresentationUtils.INSTANCE.getDEFAULT_MIN_TEXT_SIZE_PT();
        }

        @Override
        public float getMaxTextSize() {
            return PresentationUtils.INSTANCE.getDEFAULT_MAX_TEXT_SIZE_PT();
        }

        @NonNull
        @Override
        public List<BorderStylePreset> getBorderStylePresets() {
            // Offered whatever the supported properties say, and each call builds a new list.
            return Arrays.asList(BorderStylePreset.SOLID, BorderStylePreset.DASHED_3_3, BorderStylePreset.CLOUDY);
        }

        @NonNull
        @Override
        public Pair<LineEndType, LineEndType> getDefaultLineEnds() {
            return new Pair<>(LineEndType.NONE, LineEndType.NONE);
        }

        @NonNull
        @Override
        public List<LineEndType> getAvailableLineEnds() {
            // Every line end type, in the enum's declaration order.
            return Arrays.asList(LineEndType.values());
        }

        @Override
        public boolean isPreviewEnabled() {
            // Returns true for every tool that uses this class.
            return true;
        }

        @NonNull
        @Override
        public List<Font> getAvailableFonts() {
            // Asked of the system font manager on each call; this configuration holds no fonts of
            // its own.
            return Modules.getSystemFontManager().getAvailableFonts();
        }

        @NonNull
        @Override
        public Font getDefaultFont() {
            // Also looked up on each call through the system font manager.
            return Modules.getSystemFontManager().getDefaultAnnotationFontBlocking();
        }
    }
}
