/*
 * Builds the rows of an annotation property inspector from per-type configuration objects. Most
 * create methods check their configuration first and return null when it is absent or offers
 * nothing to choose from, such as an empty list or an unusable min/max range. Otherwise they build
 * a view with a localized title, give it a fixed resource id and return it. Every view gets its
 * context through the controller's fragment, so these calls need that fragment to have a context.
 * The measurement pickers also read the fragment's active tool, its selected annotations and its
 * measurement configuration editor.
 */
package com.pspdfkit.internal.views.inspector;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationOutlineColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationOverlayTextConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.MeasurementValueConfigurationEditor;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.measurements.ScaleAndPrecision;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.MeasurementValueConfigurationPickerListener;
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ScaleCalibrationPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ScaleNameInspectorView;
import com.pspdfkit.ui.inspector.views.ScalePickerInspectorView;
import com.pspdfkit.ui.inspector.views.ScaleSelectPickerInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;
import com.pspdfkit.ui.inspector.views.SwitchInspectorView;
import com.pspdfkit.ui.inspector.views.TextInputInspectorView;
import com.pspdfkit.ui.inspector.views.TogglePickerInspectorView;
import com.pspdfkit.ui.inspector.views.UnitsPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ZIndexInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.base.FragmentSpecialModeController;

import java.util.List;

import unnamed.AnnotationErrorLogger;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class AnnotationInspectorFactoryBase {

    public static final int $stable = 8;

    /**
     * Stores the controller without a null check. Every later context, configuration, preference
     * and editor lookup goes through it.
     */
    public AnnotationInspectorFactoryBase(final FragmentSpecialModeController controller) {
        super();

        this.controller = controller;
    }

    /**
     * Only logs an error when the selected color or any listed color is not fully opaque. It does
     * not throw or change the colors, so the caller still builds the picker.
     */
    private final void checkColorsAreFullyOpaque(final int color, final List<Integer> colors) {

        if (!(ColorUtils.areFullyOpaque(colors) && ColorUtils.isFullyOpaque(color))) {

            AnnotationErrorLogger.logError(
                    "Annotation inspector does not support transparent colors other than android.graphics.Color.TRANSPARENT"
            );
        }
    }

    /**
     * Treats null and empty lists alike. Either one makes the calling color picker method return
     * null.
     */
    private final boolean hasColors(final List<Integer> colors) {

        return (colors != null && !colors.isEmpty()) != false;
    }

    /**
     * Returns null for a missing configuration or a range whose minimum is above its maximum.
     * Equal bounds still produce a slider, unlike the text size and thickness pickers, which use
     * >=.
     */
    public final /* opt */ PropertyInspectorView createAlphaPicker(
            final AnnotationAlphaConfiguration config,
            final float alpha,
            final /* opt */ SliderPickerInspectorView.SliderPickerListener listener
 ) {

        if ((config != null)) {

            if (!(config.getMinAlpha() > config.getMaxAlpha())) {

                // The slider works in whole percent: each fraction is multiplied by 100 and
                // truncated, so min 0.1, max 1.0 and alpha 0.555 become 10, 100 and 55. In the
                // label pattern, %% is an escaped percent sign that follows the value.
                final SliderPickerInspectorView view = new SliderPickerInspectorView(
                        getContext(),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__picker_opacity),
                        "%1$s %%",
                        (int) (config.getMinAlpha() * 100.f),
                        (int) (config.getMaxAlpha() * 100.f),
                        (int) (alpha * 100.f),
                        listener
                );

                view.setId(R.id.pspdf__annotation_inspector_view_alpha_picker);

                return view;
            }
        }
        return null;
    }

    /**
     * The default preset is required even when the method ends up returning null for a missing
     * configuration or an empty preset list.
     */
    public final /* opt */ PropertyInspectorView createBorderStylePicker(
            final AnnotationBorderStyleConfiguration config,
            final BorderStylePreset defaultPreset,
            final /* opt */ BorderStylePickerInspectorView.BorderStylePickerListener listener
 ) {

        if (defaultPreset == null) {

            throw new NullPointerException("defaultPreset can't be null");
        }

        if ((config != null)) {

            if (!(config.getBorderStylePresets().isEmpty())) {

                final List<BorderStylePreset> presets = config.getBorderStylePresets();

                if (presets == null) {

                    throw new NullPointerException("presets can't be null");
                }

                /* opt */ BorderStylePreset selectedPreset = null;

                // Presets are matched by their style, effect and dashes rather than by
                // reference. The first match wins.
                for (final BorderStylePreset borderStylePreset : presets) {

                    // Presets are compared field by field, with the dash arrays compared through
                    // equals. An equal but separately built preset still counts as a match.
                    if (borderStylePreset.getBorderStyle() == defaultPreset.getBorderStyle()
                            && borderStylePreset.getBorderEffect() == defaultPreset.getBorderEffect()
                            && Intrinsics.areEqual(borderStylePreset.getDashArray(), defaultPreset.getDashArray())) {

                        selectedPreset = borderStylePreset;
                        break;
                    }
                }

                final BorderStylePickerInspectorView picker = new BorderStylePickerInspectorView(
                        getContext(),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__picker_line_style),
                        presets,
                        ((selectedPreset != null) != false) ? selectedPreset : presets.get(0),
                        listener
                );

                picker.setId(R.id.pspdf__annotation_inspector_view_border_style_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * Unlike the other color pickers, this returns the detail view itself rather than a compact
     * row that opens it. It always passes true, so picking is limited to the configured colors
     * whatever the configuration says. It shares its view id with createForegroundColorPicker.
     */
    public final PropertyInspectorView createDetailedForegroundColorPicker(
            final /* opt */ AnnotationColorConfiguration config,
            final int selectedColor,
            final ColorPickerInspectorView.ColorPickerListener listener
 ) {

        if (listener == null) {

            throw new NullPointerException("listener can't be null");
        }

        if ((config != null)) {

            if (hasColors(config.getAvailableColors())) {

                final List<Integer> availableColors = config.getAvailableColors();

                if (availableColors == null) {

                    throw new NullPointerException("availableColors can't be null");
                }

                checkColorsAreFullyOpaque(selectedColor, availableColors);

                // The detail factory takes no listener, so the listener is attached afterwards.
                final ColorPickerInspectorDetailView detailsView = ColorPickerDetailViewFactoryKt.createColorPickerDetailView(
                        getContext(),
                        true,
                        config.getAvailableColors(),
                        selectedColor
                );

                detailsView.setOnColorPickedListener(listener);

                detailsView.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);

                return detailsView;
            }
        }
        return null;
    }

    /**
     * Builds a compact row of the configured fill colors together with a detail view. The
     * configuration's restrictToAvailableColors decides whether the detail view limits picking to
     * that list.
     */
    public final /* opt */ PropertyInspectorView createFillColorPicker(
            final AnnotationFillColorConfiguration config,
            final int selectedColor,
            final ColorPickerInspectorView.ColorPickerListener listener
 ) {

        if ((config != null)) {

            if (hasColors(config.getAvailableFillColors())) {

                final List<Integer> availableFillColors = config.getAvailableFillColors();

                if (availableFillColors == null) {

                    throw new NullPointerException("availableFillColors can't be null");
                }

                checkColorsAreFullyOpaque(selectedColor, availableFillColors);

                final String title = LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_fill_color);

                final List<Integer> availableFillColors2 = config.getAvailableFillColors();

                final ColorPickerInspectorView picker = new ColorPickerInspectorView(
                        getContext(),
                        title,
                        availableFillColors2,
                        selectedColor,
                        ColorPickerDetailViewFactoryKt.createColorPickerDetailView(
                                getContext(),
                                config.restrictToAvailableColors(),
                                config.getAvailableFillColors(),
                                selectedColor
                        ),
                        listener
                );

                picker.setId(R.id.pspdf__annotation_inspector_view_fill_color_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * The listener is required up front. Null is returned for a missing configuration or an empty
     * font list.
     */
    public final /* opt */ PropertyInspectorView createFontPicker(
            final /* opt */ AnnotationFontConfiguration config,
            final /* opt */ Font selectedFont,
            final FontPickerInspectorView.FontPickerListener listener
 ) {

        if (listener == null) {

            throw new NullPointerException("listener can't be null");
        }

        if ((config != null)) {

            if (!(config.getAvailableFonts().isEmpty())) {

                // A font the caller passes in takes priority over the configuration's default. If
                // both are null, the method throws rather than building a picker with nothing
                // selected.
                final /* opt */ Font fontPreselect = ((selectedFont != null) != false) ? selectedFont : config.getDefaultFont();

                if (fontPreselect == null) {

                    throw new NullPointerException("fontPreselect can't be null");
                }

                final FontPickerInspectorView picker = new FontPickerInspectorView(getContext(), config.getAvailableFonts(), fontPreselect, listener);

                picker.setId(R.id.pspdf__annotation_inspector_view_font_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing configuration or when it has no colors. The selected color is
     * checked for opacity but is still used if it is not in the list.
     */
    public final /* opt */ PropertyInspectorView createForegroundColorPicker(
            final /* opt */ AnnotationColorConfiguration config,
            final int selectedColor,
            final boolean forText,
            final ColorPickerInspectorView.ColorPickerListener listener
 ) {

        if ((config != null)) {

            if (hasColors(config.getAvailableColors())) {

                final List<Integer> availableColors = config.getAvailableColors();

                if (availableColors == null) {

                    throw new NullPointerException("availableColors can't be null");
                }

                checkColorsAreFullyOpaque(selectedColor, availableColors);

                // forText only changes the title: "text color" for text annotations, plain "color"
                // otherwise.
                final /* opt */ String title = forText ? LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_text_color) : LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_color);

                if (title == null) {

                    throw new NullPointerException("title can't be null");
                }

                final ColorPickerInspectorView picker = new ColorPickerInspectorView(getContext(), title, config.getAvailableColors(), selectedColor, ColorPickerDetailViewFactoryKt.createColorPickerDetailView(getContext(), config.restrictToAvailableColors(), config.getAvailableColors(), selectedColor), listener);

                picker.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * Works like createFillColorPicker with the same fill color list, but uses a line ends title
     * and its own view id. That lets both pickers appear in one inspector.
     */
    public final PropertyInspectorView createLineEndFillColorPicker(
            final AnnotationFillColorConfiguration config,
            final int selectedColor,
            final ColorPickerInspectorView.ColorPickerListener listener
 ) {

        if ((config != null)) {

            if (hasColors(config.getAvailableFillColors())) {

                final List<Integer> availableFillColors2 = config.getAvailableFillColors();

                if (availableFillColors2 == null) {

                    throw new NullPointerException("availableFillColors can't be null");
                }

                checkColorsAreFullyOpaque(selectedColor, availableFillColors2);

                final String title = LocalizationUtils.getString(getContext(), R.string.pspdf__picker_line_ends_fill_color);

                final List<Integer> availableFillColors = config.getAvailableFillColors();

                final ColorPickerInspectorView picker = new ColorPickerInspectorView(
                        getContext(),
                        title,
                        availableFillColors,
                        selectedColor,
                        ColorPickerDetailViewFactoryKt.createColorPickerDetailView(
                                getContext(),
                                config.restrictToAvailableColors(),
                                config.getAvailableFillColors(),
                                selectedColor
                        ),
                        listener
                );

                picker.setId(R.id.pspdf__annotation_inspector_view_line_end_fill_color_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * The selected line end and the title are required even when the method returns null for a
     * missing configuration or an empty list.
     */
    public final /* opt */ PropertyInspectorView createLineEndPicker(
            final /* opt */ AnnotationLineEndsConfiguration config,
            final LineEndType selectedLineEnd,
            final String title,
            final boolean startEndpoint,
            final LineEndTypePickerInspectorView.LineEndTypePickerListener listener
 ) {

        if (selectedLineEnd == null) {

            throw new NullPointerException("selectedLineEnd can't be null");
        }

        if (title == null) {

            throw new NullPointerException("title can't be null");
        }

        if ((config != null)) {

            if (!(config.getAvailableLineEnds().isEmpty())) {

                final LineEndTypePickerInspectorView picker = new LineEndTypePickerInspectorView(getContext(), title, config.getAvailableLineEnds(), selectedLineEnd, startEndpoint, listener);

                // startEndpoint also chooses between two view ids, so a start picker and an end
                // picker for the same line get different ids.
                picker.setId((startEndpoint != false) ? R.id.pspdf__annotation_inspector_view_line_start_picker : R.id.pspdf__annotation_inspector_view_line_end_picker);

                return picker;
            }
        }
        return null;
    }

    /**
     * Same flow as the fill color picker, but it reads the outline color list and uses the outline
     * title and id.
     */
    public final /* opt */ PropertyInspectorView createOutlineColorPicker(
            final AnnotationOutlineColorConfiguration config,
            final int selectedColor,
            final ColorPickerInspectorView.ColorPickerListener listener
 ) {

        if ((config != null)) {

            if (hasColors(config.getAvailableOutlineColors())) {

                final List<Integer> availableOutlineColors = config.getAvailableOutlineColors();

                if (availableOutlineColors == null) {

                    throw new NullPointerException("availableOutlineColors can't be null");
                }

                checkColorsAreFullyOpaque(selectedColor, availableOutlineColors);

                final ColorPickerInspectorView outlineColor = new ColorPickerInspectorView(
                        getContext(),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_outline_color),
                        config.getAvailableOutlineColors(),
                        selectedColor,
                        ColorPickerDetailViewFactoryKt.createColorPickerDetailView(
                                getContext(),
                                config.restrictToAvailableColors(),
                                config.getAvailableOutlineColors(),
                                selectedColor
                        ),
                        listener
                );

                outlineColor.setId(R.id.pspdf__annotation_inspector_view_outline_color_picker);

                return outlineColor;
            }
        }
        return null;
    }

    /**
     * Only checks that the configuration exists; none of its values are read.
     */
    public final /* opt */ PropertyInspectorView createOverlayTextPicker(
            final /* opt */ AnnotationOverlayTextConfiguration config,
            final /* opt */ String overlayText,
            final /* opt */ TextInputInspectorView.TextInputListener listener
 ) {

        String overlayTextPre;

        // A null overlay text becomes an empty string, so the input field never gets null.
        if ((overlayText != null)) {

            overlayTextPre = overlayText;

        } else {

            overlayTextPre = "";
        }

        if ((config != null)) {

            final TextInputInspectorView overlayTextPicker = new TextInputInspectorView(
                    getContext(),
                    LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_overlay_text),
                    overlayTextPre,
                    listener
            );

            overlayTextPicker.setId(R.id.pspdf__annotation_inspector_view_overlay_text_picker);

            return overlayTextPicker;
        }
        return null;
    }

    /**
     * Never returns null. The annotation type given to the view comes from the active tool first
     * and from the selection second.
     */
    public final PrecisionPickerInspectorView createPrecisionPicker(
            final MeasurementPrecision selectedPrecision,
            final Scale.UnitTo unitTo,
            final PrecisionPickerInspectorView.PrecisionPickerListener listener
 ) {

        if (selectedPrecision == null) {

            throw new NullPointerException("selectedPrecision can't be null");
        }

        if (unitTo == null) {

            throw new NullPointerException("unitTo can't be null");
        }

        AnnotationType targetedType = null;

        final AnnotationTool activeTool = getController().getFragment().getActiveAnnotationTool();

        if (activeTool != null) {

            // toAnnotationType may itself give null, and that also falls through to the selection
            // check below.
            targetedType = activeTool.toAnnotationType();
        }

        if ((targetedType == null) != false) {

            final List<Annotation> selectedAnnotations = getController().getFragment().getSelectedAnnotations();

            // An empty selection is mapped to null to skip the lookup. singleOrNull then gives the
            // annotation only when exactly one is selected. With two line annotations selected it
            // gives null, so the type stays null.
            final /* opt */ List<Annotation> annotationsPre = selectedAnnotations.isEmpty() != false ? null : selectedAnnotations;

            if (annotationsPre != null) {

                final /* opt */ Annotation singleAnnotation = (Annotation) CollectionsKt.singleOrNull(annotationsPre);

                if (singleAnnotation != null) {

                    targetedType = singleAnnotation.getType();
                }
            }
        }

        final PrecisionPickerInspectorView precisionPicker = new PrecisionPickerInspectorView(
                getContext(),
                LocalizationUtils.getString(getContext(), R.string.pspdf__picker_precision),
                selectedPrecision,
                unitTo,
                targetedType,
                listener
        );

        precisionPicker.setId(R.id.pspdf__annotation_inspector_view_precision_picker);

        return precisionPicker;
    }

    /**
     * As with the overlay text picker, the configuration only gates whether a view is built. The
     * toggle starts at initialValue.
     */
    public final /* opt */ PropertyInspectorView createRepeatOverlayTextPicker(
            final /* opt */ AnnotationOverlayTextConfiguration config,
            final boolean initialValue,
            final /* opt */ TogglePickerInspectorView.TogglePickerListener listener
 ) {

        if ((config != null)) {

            final TogglePickerInspectorView repeatOverlayTextPicker = new TogglePickerInspectorView(
                    getContext(),
                    LocalizationUtils.getString(getContext(), R.string.pspdf__edit_menu_repeat_overlay_text),
                    "",
                    "",
                    initialValue,
                    listener
            );

            repeatOverlayTextPicker.setId(R.id.pspdf__annotation_inspector_view_repeat_overlay_text_picker);

            return repeatOverlayTextPicker;
        }
        return null;
    }

    /**
     * Only line annotations can be calibrated. Any other annotation type returns null even though
     * the return type is not marked optional.
     */
    public final ScaleCalibrationPickerInspectorView createScaleCalibrationPicker(
            final Annotation annotation,
            final Scale.UnitTo unitTo,
            final boolean calibrated,
            final /* opt */ ScaleCalibrationPickerInspectorView.CalibrationPickerListener listener
 ) {

        if (annotation == null) {

            throw new NullPointerException("annotation can't be null");
        }

        LineAnnotation lineAnnotation = null;

        if (annotation instanceof LineAnnotation) {

            lineAnnotation = ((LineAnnotation) annotation);
        }

        if ((lineAnnotation != null) == false) {

            return null;
        }

        // This localized calibrate label becomes the view's title, despite the variable name.
        final String color = LocalizationUtils.getString(getContext(), R.string.pspdf__picker_calibrate);

        if (color == null) {

            throw new NullPointerException("color can't be null");
        }

        final ScaleCalibrationPickerInspectorView calibrationPicker = new ScaleCalibrationPickerInspectorView(
                lineAnnotation,
                getContext(),
                color,
                (unitTo != null) ? unitTo : MeasurementValueConfiguration.Companion.defaultConfiguration().getScale().unitTo,
                calibrated,
                listener
        );

        calibrationPicker.setId(R.id.pspdf__annotation_inspector_view_scale_calibration_picker);

        return calibrationPicker;
    }

    /**
     * scaleName may be null and is passed through unchanged. No view id is set on this view.
     */
    public final ScaleNameInspectorView createScaleNameInspectorView(
            /* opt */ final String scaleName,
            final ScaleNameInspectorView.NameChangeListener listener
    ) {

        if (listener == null) {

            throw new NullPointerException("listener can't be null");
        }

        return new ScaleNameInspectorView(getContext(), scaleName, listener);
    }

    public final ScalePickerInspectorView createScalePicker(
            final Scale scale,
            final ScalePickerInspectorView.ScalePickerListener listener
 ) {

        if (scale == null) {

            throw new NullPointerException("scale can't be null");
        }

        final String title = LocalizationUtils.getString(getContext(), R.string.pspdf__picker_scale);

        final ScalePickerInspectorView scalePicker = new ScalePickerInspectorView(getContext(), title, scale, listener);

        scalePicker.setId(R.id.pspdf__annotation_inspector_view_scale_picker);

        return scalePicker;
    }

    /**
     * Gives the view this factory and the configuration editor looked up at call time. No null
     * checks and no view id are applied here.
     */
    public final PropertyInspectorView createScaleSelectionPicker(
            final MeasurementValueConfiguration selectedConfiguration,
            final /* opt */ MeasurementValueConfigurationPickerListener listener
 ) {
        return new ScaleSelectPickerInspectorView(
                getContext(),
                LocalizationUtils.getString(getContext(), R.string.pspdf__picker_scale),
                selectedConfiguration,
                this,
                this.getMeasurementValueConfigurationEditor(),
                listener
        );
    }

    /**
     * Uses the measurement unit title, and no view id is set.
     */
    public final UnitsPickerInspectorView createSecondaryUnitsPicker(
            final Scale.UnitTo secondaryUnits,
            final UnitsPickerInspectorView.UnitPickerListener listener
 ) {

        if (secondaryUnits == null) {

            throw new NullPointerException("secondaryUnits can't be null");
        }

        return new UnitsPickerInspectorView(getContext(), LocalizationUtils.getString(getContext(), R.string.pspdf__measurement_unit), secondaryUnits, listener);
    }

    /**
     * Uses the caller's context instead of getContext(), so it does not go through the
     * controller's fragment. Its id comes from the measurement scale view ids rather than the
     * inspector ids.
     */
    public final SwitchInspectorView createSecondaryUnitsSwitch(
            final Context context,
            final boolean selected,
            final SwitchInspectorView.SwitchListener listener
 ) {

        if (context == null) {

            throw new NullPointerException("context can't be null");
        }

        SwitchInspectorView scaleSelectionPicker = new SwitchInspectorView(context, LocalizationUtils.getString(context, R.string.pspdf__secondary_units), selected, listener);

        scaleSelectionPicker.setId(R.id.pspdf__measurement_scale_view_secondary_units_switch);

        return scaleSelectionPicker;
    }

    /**
     * Needs the minimum strictly below the maximum, so equal bounds return null. All values are
     * truncated to whole points: min 8.9, max 72.5 and size 12.7 become 8, 72 and 12.
     */
    public final /* opt */ PropertyInspectorView createTextSizePicker(
            final AnnotationTextSizeConfiguration config,
            final float textSize,
            final /* opt */ SliderPickerInspectorView.SliderPickerListener listener
 ) {

        if ((config != null)) {

            if (!(config.getMinTextSize() >= config.getMaxTextSize())) {

                final SliderPickerInspectorView view = new SliderPickerInspectorView(
                        getContext(),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__size),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__unit_pt),
                        (int) config.getMinTextSize(),
                        (int) config.getMaxTextSize(),
                        (int) textSize,
                        listener
                );

                view.setId(R.id.pspdf__annotation_inspector_view_text_size_picker);

                return view;
            }
        }
        return null;
    }

    /**
     * Same rule as the text size picker: min 0.5, max 40 and thickness 3.8 give a slider from 0 to
     * 40 set at 3.
     */
    public final /* opt */ PropertyInspectorView createThicknessPicker(
            final AnnotationThicknessConfiguration config,
            final float selectedThicknessPt,
            final /* opt */ SliderPickerInspectorView.SliderPickerListener listener
 ) {
        if ((config != null)) {

            if (!(config.getMinThickness() >= config.getMaxThickness())) {

                final SliderPickerInspectorView thicknessPicker = new SliderPickerInspectorView(
                        getContext(),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__picker_thickness),
                        LocalizationUtils.getString(getContext(), R.string.pspdf__unit_pt),
                        (int) config.getMinThickness(),
                        (int) config.getMaxThickness(),
                        (int) selectedThicknessPt,
                        listener
                );

                thicknessPicker.setId(R.id.pspdf__annotation_inspector_view_thickness_picker);

                return thicknessPicker;
            }
        }
        return null;
    }

    /**
     * Returns null unless a configuration exists and it enables z-index editing. The listener may
     * be null.
     */
    public final /* opt */ ZIndexInspectorView createZIndexPicker(
            final /* opt */ AnnotationConfiguration config,
            final /* opt */ ZIndexInspectorView.ZIndexChangeListener listener
 ) {

        if ((config != null) && config.isZIndexEditingEnabled()) {

            final ZIndexInspectorView zIndexInspectorView = new ZIndexInspectorView(getContext(), LocalizationUtils.getString(getContext(), R.string.pspdf__z_index_order), listener);

            zIndexInspectorView.setId(R.id.pspdf__annotation_inspector_view_z_index_picker);

            return zIndexInspectorView;
        }
        return null;
    }

    /**
     * Returns the first stored configuration whose scale and precision match. If the editor is
     * null, has no configurations or has no match, it builds a new unnamed configuration from the
     * given scale and precision. This method does not add that new configuration to the editor.
     */
    public final MeasurementValueConfiguration findMeasurementValueConfiguration(final ScaleAndPrecision precision) {

        if (precision == null) {

            throw new NullPointerException("precision can't be null");
        }

        final MeasurementValueConfigurationEditor editor = getMeasurementValueConfigurationEditor();

        if (editor != null) {

            // The editor's configurations are walked in iteration order. The first entry whose
            // scale and precision both equal the requested ones wins.
            final Iterable<MeasurementValueConfiguration> conf = editor.getConfigurations();

            if (conf != null) {

                /* opt */ MeasurementValueConfiguration compatibleConf = null;

                for (final MeasurementValueConfiguration it : conf) {

                    if (Intrinsics.areEqual(it.getScale(), precision.getScale())
                            && Intrinsics.areEqual(it.getPrecision(), precision.getPrecision())) {

                        compatibleConf = it;
                        break;
                    }
                }

                if (compatibleConf != null) {

                    return compatibleConf;
                }
            }
        }
        // A new configuration gets a null name. Calling again with the same input builds another
        // new instance, because nothing is stored.
        return new MeasurementValueConfiguration(null, precision.getScale(), precision.getPrecision());
    }

    /**
     * This and the following accessors look up the controller's fragment on every call and cache
     * nothing. Their results reflect the fragment at the moment of the call.
     */
    public final AnnotationConfigurationRegistry getAnnotationConfiguration() {
        return getController().getFragment().getAnnotationConfiguration();
    }

    public final AnnotationPreferencesManager getAnnotationPreferences() {
        return getController().getFragment().getAnnotationPreferences();
    }

    public final Context getContext() {

        // For a fragment with no context, requireContext throws instead of returning null. The
        // null check below is a second guard.
        final Context context = getController().getFragment().requireContext();

        if (context == null) {

            throw new NullPointerException("context can't be null");
        }

        return context;
    }

    /**
     * Not final, unlike the other accessors. A subclass can supply another controller, and every
     * lookup in this class would then follow it.
     */
    public FragmentSpecialModeController getController() {
        return controller;
    }

    public final MeasurementValueConfigurationEditor getMeasurementValueConfigurationEditor() {
        return getController().getFragment().getMeasurementValueConfigurationEditor();
    }

    /**
     * Set once in the constructor and only read through getController.
     */
    private final FragmentSpecialModeController controller;
}
