/*
 * Builds the ordered list of property inspector views shown while an annotation is being created
 * with a given tool and variant, and reports whether any such view would exist. For each property,
 * getInspectorViews asks the annotation configuration from AnnotationInspectorFactoryBase whether
 * the property is supported. The private create* helpers return null when it is not, and otherwise
 * pass the matching configuration object to a base-class overload. Most picker listeners write the
 * picked value both to the annotation preferences for the tool and variant and to the
 * AnnotatingController. Line-end picks go through applyLineEndsChange, which rewrites one end and
 * copies the other from the controller.
 */
package com.pspdfkit.internal.views.inspector;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationOutlineColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationOverlayTextConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationPreviewConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.internal.annotations.measurements.TheSelectedMeasurementValueConfiguration;
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt;
import com.pspdfkit.internal.ui.inspector.InspectorViewDivider;
import com.pspdfkit.internal.ui.inspector.InspectorViewSpacer;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.EraserPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView;
import com.pspdfkit.ui.inspector.views.FreeTextAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.InkAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.RedactionAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.ShapeAnnotationPreviewInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;
import com.pspdfkit.ui.inspector.views.SnappingPickerInspectorView;
import com.pspdfkit.ui.inspector.views.TextInputInspectorView;
import com.pspdfkit.ui.inspector.views.TogglePickerInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Creates the property inspector views for an annotation creation tool.
 */
public final class AnnotationCreationInspectorFactory extends AnnotationInspectorFactoryBase {
    public static final int $stable = 8;
    /**
     * Held with the AnnotatingController type so that getController can return it without a cast.
     * The constructor also hands the same instance to the base class.
     */
    private final AnnotatingController controller;

    public AnnotationCreationInspectorFactory(AnnotatingController controller) {
        super(controller);
        this.controller = controller;
    }

    /**
     * Returns an empty list for tools without an inspector; otherwise returns a fresh mutable
     * list. The returned list keeps the order in which views are added: measurement spacer,
     * preview, scale, snapping and divider, font, overlay text, colors, thickness, text size,
     * border style, line ends and alpha last. Moving a block changes that order and can change the
     * single-color-picker check further down, which counts the list size.
     */
    public final List<PropertyInspectorView> getInspectorViews(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant) {

        // SIGNATURE and NOTE stop here, so none of the configuration lookups below run for them.
        if (!hasInspector(annotationTool)) {
            return CollectionsKt.emptyList();
        }
        ArrayList<PropertyInspectorView> list = new ArrayList<>();
        // Measurement tools start with a spacer. Because this adds an element, the later
        // list.size() == 1 test can never pass for a measurement tool.
        if (ShapeTypeHelperKt.isMeasurementTool(annotationTool)) {
            list.add(new InspectorViewSpacer(getContext()));
        }
        // A null configuration means the tool has no preview settings, and the preview block below
        // is then skipped entirely.
        AnnotationPreviewConfiguration annotationPreviewConfiguration =
            getAnnotationConfiguration()
                .get(annotationTool, annotationToolVariant,
                    AnnotationPreviewConfiguration.class);
        // Only the shape preview needs the annotation type; the other preview views take just the
        // context and the controller.
        AnnotationType annotationType = annotationTool.toAnnotationType();

        // Each case adds at most one preview view. Tools not listed, including the measurement
        // tools, fall to default and get no preview even when previews are enabled.
        if (annotationPreviewConfiguration != null && annotationPreviewConfiguration.isPreviewEnabled()) {
            switch (annotationTool) {
                case INK:
                case MAGIC_INK:
                    list.add(new InkAnnotationPreviewInspectorView(getContext(), getController()));
                    break;
                case FREETEXT:
                    list.add(new FreeTextAnnotationPreviewInspectorView(getContext(),
                        getController()));
                    break;
                case LINE:
                case POLYLINE:
                case POLYGON:
                case CIRCLE:
                case SQUARE:
                    list.add(new ShapeAnnotationPreviewInspectorView(getContext(),
                        annotationType, getController()));
                    break;
                case REDACTION:
                    list.add(new RedactionAnnotationPreviewInspectorView(getContext(),
                        getController()));
                    break;
                // The eraser preview is built from the thickness configuration. If the tool has
                // none, no eraser preview is added, even though previews are enabled.
                case ERASER:
                    AnnotationThicknessConfiguration annotationThicknessConfiguration =
                        getAnnotationConfiguration()
                            .get(annotationTool, annotationToolVariant,
                                AnnotationThicknessConfiguration.class);
                    if (annotationThicknessConfiguration != null) {
                        list.add(new EraserPreviewInspectorView(getContext(), getController(),
                            annotationThicknessConfiguration));
                    }
                    break;
                default:
                    break;
            }
        }
        // Pickers are null when the tool doesn't support their property; those are skipped.
        Consumer<PropertyInspectorView> pickerCollector = picker -> {
            if (picker != null) {
                list.add(picker);
            }
        };
        // The scale picker is created only when SCALE is supported, and it is the first picker
        // after the preview.
        if (getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant,
            AnnotationProperty.SCALE)) {
            // The initial value comes from the shared selected measurement configuration rather
            // than from the preferences. The listener updates only the controller and stores
            // nothing in the annotation preferences. A null selection becomes the default
            // configuration, so the controller is never given null.
            PropertyInspectorView scalePicker = this.createScaleSelectionPicker(
                TheSelectedMeasurementValueConfiguration.INSTANCE.getSelected(),
                configuration -> getController().setMeasurementValueConfiguration(configuration == null
                    ? MeasurementValueConfiguration.Companion.defaultConfiguration() : configuration));
            pickerCollector.accept(scalePicker);
        }
        if (ShapeTypeHelperKt.isMeasurementTool(annotationTool)) {
            // Snapping reads and writes the global smart-guides preference, not a per-tool value.
            // The toggle therefore affects every measurement tool alike.
            PSPDFKitPreferences preferences = PSPDFKitPreferences.get(getContext());
            list.add(new SnappingPickerInspectorView(getContext(), LocalizationUtils.getString(getContext(), R.string.pspdf__picker_snapping),
                preferences.isSmartGuidesEnabled(), preferences::setSmartGuidesEnabled));
            list.add(new InspectorViewDivider(getContext()));
        }
        // Each picker below starts from the controller's current value and, on a pick, stores the
        // value for this tool and variant before applying it to the controller.
        Font font = getController().getFont();
        pickerCollector.accept(
            createFontPicker(annotationTool, annotationToolVariant, font,
                pickedFont -> {
                    getAnnotationPreferences().setFont(annotationTool, annotationToolVariant, pickedFont);
                    getController().setFont(pickedFont);
                }));
        String overlayText = getController().getOverlayText();
        pickerCollector.accept(
            createOverlayTextPicker(annotationTool, annotationToolVariant, overlayText,
                (view, text) -> {
                    getAnnotationPreferences().setOverlayText(annotationTool, annotationToolVariant, text);
                    getController().setOverlayText(text);
                }));
        // The repeat toggle is gated by REPEAT_OVERLAY_TEXT but built from the same overlay text
        // configuration as the text input above.
        pickerCollector.accept(
            createRepeatOverlayTextPicker(annotationTool, annotationToolVariant,
                getController().getRepeatOverlayText(),
                (view, repeat) -> {
                    getAnnotationPreferences().setRepeatOverlayText(annotationTool, annotationToolVariant, repeat);
                    getController().setRepeatOverlayText(repeat);
                }));

        // Added directly instead of through pickerCollector so that the code can record whether a
        // color picker is present. The listener delegates to onForegroundColorPicked, which the
        // detailed picker below also uses.
        PropertyInspectorView foregroundColorPicker = createForegroundColorPicker(annotationTool, annotationToolVariant, getController().getColor(), (view, color) -> onForegroundColorPicked(annotationTool, annotationToolVariant, color));

        // True only when the foreground color picker exists. Together with the list size it
        // decides whether the detailed color picker replaces it.
        boolean inspectable = false;
        if (foregroundColorPicker != null) {
            list.add(foregroundColorPicker);
            inspectable = true;
        }

        PropertyInspectorView outlineColorPicker = createOutlineColorPicker(annotationTool, annotationToolVariant, getController().getOutlineColor(), (view, color) -> {
            getAnnotationPreferences().setOutlineColor(annotationTool, annotationToolVariant, color);
            getController().setOutlineColor(color);
        });
        pickerCollector.accept(outlineColorPicker);
        // This listener and the line-end fill listener below write the same fill color setting, so
        // both pickers change one shared value.
        PropertyInspectorView fillColorPicker = createFillColorPicker(annotationTool, annotationToolVariant, getController().getFillColor(), (view, color) -> {
            getAnnotationPreferences().setFillColor(annotationTool, annotationToolVariant, color);
            getController().setFillColor(color);
        });
        pickerCollector.accept(fillColorPicker);
        PropertyInspectorView thicknessPicker = createThicknessPicker(annotationTool, annotationToolVariant, getController().getThickness(), (view, value) -> {
            // The slider value is stored as is, without scaling, unlike the alpha slider at the
            // end.
            float thickness = value;
            getAnnotationPreferences().setThickness(annotationTool, annotationToolVariant, thickness);
            getController().setThickness(thickness);
        });
        pickerCollector.accept(thicknessPicker);
        PropertyInspectorView textSizePicker = createTextSizePicker(annotationTool, annotationToolVariant, getController().getTextSize(), (view, value) -> {
            float textSize = value;
            getAnnotationPreferences().setTextSize(annotationTool, annotationToolVariant, textSize);
            getController().setTextSize(textSize);
        });
        pickerCollector.accept(textSizePicker);
        // The border style preset is read from the controller once, before the picker is built,
        // and is passed as the picker's starting value.
        BorderStylePreset borderStylePreset = getController().getBorderStylePreset();
        PropertyInspectorView borderStylePicker = createBorderStylePicker(annotationTool, annotationToolVariant, borderStylePreset, (view, preset) -> {
            getAnnotationPreferences().setBorderStylePreset(annotationTool, annotationToolVariant, preset);
            getController().setBorderStylePreset(preset);
        });
        pickerCollector.accept(borderStylePicker);

        // Which line end pickers are shown depends on the tool.
        switch (annotationTool) {
            // The callout gets a single picker with startEndpoint false and callout true, which
            // applyLineEndsChange treats as the start value.
            case FREETEXT_CALLOUT:
                LineEndType start = getController().getLineEnds().first;
                PropertyInspectorView lineEndStartPicker = createLineEndPicker(annotationTool, annotationToolVariant, start, false, true);
                pickerCollector.accept(lineEndStartPicker);
                break;
            case LINE:
            case POLYLINE:
            case MEASUREMENT_DISTANCE:
            case MEASUREMENT_PERIMETER:
                // Lines and polylines get a start picker (startEndpoint true), an end picker (both flags
                // false) and a line-end fill color picker.
                LineEndType lineStart = getController().getLineEnds().first;
                // For a line, the start picker writes the first end and the end picker writes the
                // second end. Each keeps the other end as it is on the controller at the time of
                // the pick.
                PropertyInspectorView lineStartPicker = createLineEndPicker(annotationTool, annotationToolVariant, lineStart, true, false);
                pickerCollector.accept(lineStartPicker);

                LineEndType lineEnd = getController().getLineEnds().second;
                PropertyInspectorView lineEndEndPicker = createLineEndPicker(annotationTool, annotationToolVariant, lineEnd, false, false);
                pickerCollector.accept(lineEndEndPicker);

                // Shown only for the line-type tools in this case and only when
                // LINE_ENDS_FILL_COLOR is supported. Its initial value is the controller's fill
                // color.
                PropertyInspectorView lineEndFillColorPicker = createLineEndFillColorPicker(annotationTool, annotationToolVariant, getController().getFillColor(), (view, color) -> {
                    getAnnotationPreferences().setFillColor(annotationTool, annotationToolVariant, color);
                    getController().setFillColor(color);
                });
                pickerCollector.accept(lineEndFillColorPicker);
                break;
            default:
                break;
        }
        // A tool with only a color picker gets the detailed color picker instead.
        if (inspectable && list.size() == 1) {
            // Example: a tool that supports only COLOR and ANNOTATION_ALPHA has just the
            // foreground picker at this point, so the size is 1. That picker is swapped for the
            // detailed one, and alpha is still appended afterwards. If any other view was added,
            // the size is at least 2 and the plain picker stays.
            PropertyInspectorView detailedForegroundColorPicker = createDetailedForegroundColorPicker(annotationTool, annotationToolVariant, getController().getColor(), (view, color) -> onForegroundColorPicked(annotationTool, annotationToolVariant, color));
            if (detailedForegroundColorPicker != null) {
                // Clearing the list is safe here because the size check guarantees that it holds
                // only the plain foreground picker. If the detailed picker is null, the plain one
                // is kept.
                list.clear();
                list.add(detailedForegroundColorPicker);
            }
        }
        // Alpha is added after the replacement check so that it never prevents the detailed color
        // picker from being used.
        PropertyInspectorView alphaPicker = createAlphaPicker(annotationTool, annotationToolVariant, getController().getAlpha(), (view, value) -> {
            // The slider works in percent while preferences and controller take a fraction. For
            // example, a slider value of 40 is stored as 0.4.
            float alpha = value / 100.0F;
            getAnnotationPreferences().setAlpha(annotationTool, annotationToolVariant, alpha);
            getController().setAlpha(alpha);
        });
        pickerCollector.accept(alphaPicker);
        return list;
    }

    /**
     * Answers whether getInspectorViews would have any property to show, without building views.
     * It is true when the tool has an inspector and at least one property is both one the
     * inspector presents and one the configuration supports for this tool and variant.
     */
    public final boolean hasInspectorViews(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant) {

        if (hasInspector(annotationTool)) {
            // Walks every AnnotationProperty constant in declaration order and returns on the
            // first match. A tool with no supported property therefore costs one full pass.
            Iterator<AnnotationProperty> iterator = EntriesMappings.entries.iterator();
            while (iterator.hasNext()) {
                AnnotationProperty annotationProperty = iterator.next();
                // The inspector-support check comes first, so the configuration is consulted only
                // for properties the inspector can show.
                if (PresentationUtils.INSTANCE.isSupportedByAnnotationInspector(annotationProperty)
                    && getAnnotationConfiguration()
                    .isAnnotationPropertySupported(annotationTool, annotationToolVariant,
                        annotationProperty)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * SIGNATURE and NOTE are the only tools without an inspector; every other tool counts as
     * having one.
     */
    private final boolean hasInspector(AnnotationTool annotationTool) {
        return (annotationTool == AnnotationTool.SIGNATURE || annotationTool == AnnotationTool.NOTE) ? false : true;
    }

    /**
     * Each private create* helper below follows the same pattern. It returns null when the
     * configuration does not support its property, which lets pickerCollector skip it. Otherwise
     * it fetches that property's configuration class and calls the base-class overload with the
     * same name.
     */
    private final PropertyInspectorView createFontPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, Font font,
        FontPickerInspectorView.FontPickerListener fontPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.FONT)) {
            return null;
        }
        return createFontPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationFontConfiguration.class),
            font, fontPickerListener);
    }

    private final PropertyInspectorView createForegroundColorPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, int color,
        ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.COLOR)) {
            return null;
        }
        AnnotationColorConfiguration annotationColorConfiguration =
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationColorConfiguration.class);
        // Also tells the base overload whether TEXT_SIZE is supported for this tool and variant,
        // so the plain color picker's construction depends on two properties.
        return createForegroundColorPicker(annotationColorConfiguration, color,
            getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
                annotationToolVariant, AnnotationProperty.TEXT_SIZE),
            colorPickerListener);
    }

    /**
     * Gated by COLOR like the plain picker and built from the same color configuration. It is
     * called only from the single-picker replacement in getInspectorViews.
     */
    private final PropertyInspectorView createDetailedForegroundColorPicker(
        AnnotationTool annotationTool, AnnotationToolVariant annotationToolVariant, int color,
        ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.COLOR)) {
            return null;
        }
        return createDetailedForegroundColorPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationColorConfiguration.class),
            color, colorPickerListener);
    }

    private final PropertyInspectorView createOutlineColorPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, int color,
        ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.OUTLINE_COLOR)) {
            return null;
        }
        return createOutlineColorPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationOutlineColorConfiguration.class),
            color, colorPickerListener);
    }

    private final PropertyInspectorView createFillColorPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, int color,
        ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.FILL_COLOR)) {
            return null;
        }
        return createFillColorPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationFillColorConfiguration.class),
            color, colorPickerListener);
    }

    /**
     * Gated by LINE_ENDS_FILL_COLOR but built from the fill color configuration. The two fill
     * pickers therefore share configuration and stored value while having separate support checks.
     */
    private final PropertyInspectorView createLineEndFillColorPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, int color,
        ColorPickerInspectorView.ColorPickerListener colorPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.LINE_ENDS_FILL_COLOR)) {
            return null;
        }
        return createLineEndFillColorPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationFillColorConfiguration.class),
            color, colorPickerListener);
    }

    /**
     * Returns null unless BORDER_STYLE is supported; otherwise it uses the border style
     * configuration with the given preset as the start value.
     */
    private final PropertyInspectorView createBorderStylePicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, BorderStylePreset borderStylePreset,
        BorderStylePickerInspectorView.BorderStylePickerListener borderStylePickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.BORDER_STYLE)) {
            return null;
        }
        return createBorderStylePicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationBorderStyleConfiguration.class),
            borderStylePreset, borderStylePickerListener);
    }

    /**
     * Thickness and text size share the slider listener type, so each caller must write its value
     * to the matching setter.
     */
    private final PropertyInspectorView createThicknessPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, float thickness,
        SliderPickerInspectorView.SliderPickerListener sliderPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.THICKNESS)) {
            return null;
        }
        return createThicknessPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationThicknessConfiguration.class),
            thickness, sliderPickerListener);
    }

    private final PropertyInspectorView createTextSizePicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, float textSize,
        SliderPickerInspectorView.SliderPickerListener sliderPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.TEXT_SIZE)) {
            return null;
        }
        return createTextSizePicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationTextSizeConfiguration.class),
            textSize, sliderPickerListener);
    }

    /**
     * The alpha value passed in is handed on unchanged. Only the listener in getInspectorViews
     * divides picked values by 100.
     */
    private final PropertyInspectorView createAlphaPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, float alpha,
        SliderPickerInspectorView.SliderPickerListener sliderPickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.ANNOTATION_ALPHA)) {
            return null;
        }
        return createAlphaPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationAlphaConfiguration.class),
            alpha, sliderPickerListener);
    }

    /**
     * startEndpoint picks the label and, together with callout, which end a pick is written to. The label depends
     * on startEndpoint alone.
     */
    private final PropertyInspectorView createLineEndPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, LineEndType lineEndType, final boolean startEndpoint,
        boolean callout) {
        // The line-end support check is shared by the start, end and callout pickers, so disabling
        // LINE_ENDS removes all three.
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.LINE_ENDS)) {
            return null;
        }
        AnnotationLineEndsConfiguration annotationLineEndsConfiguration =
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationLineEndsConfiguration.class);
        // startEndpoint true uses the line-start label; otherwise the line-end label is used.
        String title = LocalizationUtils.getString(getContext(),
            startEndpoint ? R.string.pspdf__picker_line_start : R.string.pspdf__picker_line_end);
        // startEndpoint and callout are captured here and replayed in applyLineEndsChange on every
        // pick. The same picker therefore always writes the same end.
        return createLineEndPicker(annotationLineEndsConfiguration, lineEndType, title, startEndpoint,
            (lineEndsInspectorView, pickedLineEndType) -> applyLineEndsChange(startEndpoint, callout, this,
                annotationTool, annotationToolVariant, lineEndsInspectorView, pickedLineEndType));
    }

    /**
     * Static and given the factory explicitly, so it reads preferences and controller through that
     * factory at pick time. Flag combinations: (true,false) and (false,true) write the start;
     * (false,false) writes the end. (true,true) would also write the end, but no caller here
     * passes it.
     */
    private static final void applyLineEndsChange(boolean startEndpoint, boolean callout, AnnotationCreationInspectorFactory factory,
        AnnotationTool annotationTool, AnnotationToolVariant variant,
        LineEndTypePickerInspectorView lineEndsInspectorView, LineEndType lineEndType) {
        // Exactly one of the flags set means the picked type is the line start.
        if ((startEndpoint && !callout) || (!startEndpoint && callout)) {
            // The current second end is read from the controller before writing, so picking a
            // start keeps the existing end. Preferences are updated before the controller.
            factory.getAnnotationPreferences().setLineEnds(annotationTool, variant, lineEndType,
                factory.getController().getLineEnds().second);
            factory.getController().setLineEnds(lineEndType,
                factory.getController().getLineEnds().second);
            return;
        }
        // Example: the end picker (false,false) choosing a new type keeps getLineEnds().first from
        // the controller and replaces only the second element, in both preferences and controller.
        factory.getAnnotationPreferences().setLineEnds(annotationTool, variant,
            factory.getController().getLineEnds().first, lineEndType);
        factory.getController().setLineEnds(
            factory.getController().getLineEnds().first, lineEndType);
    }

    /**
     * Returns null unless OVERLAY_TEXT is supported. The starting text comes from the caller,
     * which reads it from the controller.
     */
    private final PropertyInspectorView createOverlayTextPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, String initialValue,
        TextInputInspectorView.TextInputListener textInputListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.OVERLAY_TEXT)) {
            return null;
        }
        return createOverlayTextPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationOverlayTextConfiguration.class),
            initialValue, textInputListener);
    }

    /**
     * Returns null unless REPEAT_OVERLAY_TEXT is supported. The toggle starts from the boolean the
     * caller reads from the controller.
     */
    private final PropertyInspectorView createRepeatOverlayTextPicker(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, boolean repeatOverlayText,
        TogglePickerInspectorView.TogglePickerListener togglePickerListener) {
        if (!getAnnotationConfiguration().isAnnotationPropertySupported(annotationTool,
            annotationToolVariant, AnnotationProperty.REPEAT_OVERLAY_TEXT)) {
            return null;
        }
        return createRepeatOverlayTextPicker(
            getAnnotationConfiguration().get(annotationTool, annotationToolVariant,
                AnnotationOverlayTextConfiguration.class),
            repeatOverlayText, togglePickerListener);
    }

    /**
     * Returns the field set in the constructor, giving base-class code and this class the
     * AnnotatingController type.
     */
    @Override // com.pspdfkit.internal.views.inspector.AnnotationInspectorFactoryBase
    public AnnotatingController getController() {
        return this.controller;
    }

    /**
     * Shared by the plain and detailed color pickers so that both store and apply a foreground
     * color in the same way. The preferences are written first, then the controller.
     */
    private final void onForegroundColorPicked(AnnotationTool annotationTool,
        AnnotationToolVariant annotationToolVariant, int color) {
        getAnnotationPreferences().setColor(annotationTool, annotationToolVariant, color);
        getController().setColor(color);
    }

    /**
     * Holds the list of AnnotationProperty constants that hasInspectorViews iterates. It is built
     * from values() once, when this nested class is initialized.
     */
    public static final class EntriesMappings {
        public static final EnumEntries<AnnotationProperty> entries = EnumEntriesKt.enumEntries(AnnotationProperty.values());
    }
}
