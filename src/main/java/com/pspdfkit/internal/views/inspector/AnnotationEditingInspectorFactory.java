/*
 * getInspectorViews builds the rows for a selection and asks isSupported before each property row.
 * isSupported checks every selected annotation's type configuration, looked up through
 * configuration, along with its lock. Each row's callback hands its value to edit, which applies
 * the change to every annotation in the list inside one AnnotationPropertyEditRecorder that
 * reports to the listener given to the constructor. The public static helpers take the factory and
 * one annotation and send a picked value back into edit, into the shared
 * TheSelectedMeasurementValueConfiguration, or into the annotation provider's drawing-order move.
 * calibrate and selectMeasurementConfiguration write that shared selection, and the calibration
 * rows read it back to show the current scale.
 */
package com.pspdfkit.internal.views.inspector;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationZIndexMove;
import com.pspdfkit.annotations.BaseLineAnnotation;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.configuration.AnnotationFontConfiguration;
import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.measurements.ScaleAndPrecision;
import com.pspdfkit.internal.annotations.measurements.TheSelectedMeasurementValueConfiguration;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.measurements.Formatter;
import com.pspdfkit.internal.utilities.measurements.MeasurementHelpersKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.annotations.configuration.AnnotationBorderStyleConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationLineEndsConfiguration;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ScaleSelectPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ZIndexInspectorView;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationFillColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.AnnotationTextSizeConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import unnamed.AnnotationInspectorListener;

/**
 * Creates the property inspector views for the selected annotations: the rows of the creation
 * inspector that their type's configuration offers (colour, fill, thickness, text size, opacity),
 * each starting at the first annotation's value. A pick changes every selected annotation, as one
 * edit that can be undone. One selected annotation also gets its place in the page's drawing order,
 * and a measurement its scale and precision.
 */
public final class AnnotationEditingInspectorFactory extends AnnotationInspectorFactoryBase {
    /** The properties that the inspector edits. */
    private static final List<AnnotationProperty> EDITED_PROPERTIES = Arrays.asList(AnnotationProperty.COLOR, AnnotationProperty.FILL_COLOR,
            AnnotationProperty.THICKNESS, AnnotationProperty.TEXT_SIZE, AnnotationProperty.ANNOTATION_ALPHA, AnnotationProperty.BORDER_STYLE, AnnotationProperty.LINE_ENDS,
            AnnotationProperty.FONT);
    /**
     * Each recorder that edit creates reports to this listener, so every change made from a row
     * reaches it as one recorded edit.
     */
    @NonNull private final OnEditRecordedListener onEditRecordedListener;

    public AnnotationEditingInspectorFactory(@NonNull AnnotationEditingController controller, @NonNull OnEditRecordedListener onEditRecordedListener) {
        super(controller);
        this.onEditRecordedListener = onEditRecordedListener;
    }

    /**
     * The rows come in a fixed order: calibration or measurement rows, then font, colour, fill,
     * thickness, text size, border style, line start and end, opacity, and last the drawing order.
     * Every starting value is read from the first annotation only, while each pick is applied to
     * the whole list.
     */
    @NonNull
    public List<PropertyInspectorView> getInspectorViews(@NonNull List<Annotation> annotations) {
        List<PropertyInspectorView> list = new ArrayList<>();
        // Returning here keeps annotations.get(0) below from failing on an empty selection.
        if (annotations.isEmpty()) {
            return list;
        }
        Annotation first = annotations.get(0);
        // A create call can hand back null; the collector drops it, so the list holds only views.
        Consumer<PropertyInspectorView> pickerCollector = picker -> {
            if (picker != null) {
                list.add(picker);
            }
        };
        // Only a selection of exactly one calibration line gets the calibration rows; a multi-line
        // selection falls through to the property rows alone.
        if (annotations.size() == 1 && first instanceof LineAnnotation && ((LineAnnotation) first).isCalibration()) {
            // The shared selection can be null; the calibration row then gets no unit and false as
            // its third argument.
            MeasurementValueConfiguration selected = TheSelectedMeasurementValueConfiguration.INSTANCE.getSelected();
            // The scale of new measurements, as the calibration tool's inspector offers it; a length entered shows its scale there.
            ScaleSelectPickerInspectorView scalePicker = (ScaleSelectPickerInspectorView) createScaleSelectionPicker(selected, new AnnotationInspectorListener(this, first, (byte) 1));
            // The scale row is built first because this callback refers to it, yet it is added
            // after, so it sits below the calibration row. After calibrate stores a new selection,
            // the callback points the scale row at it so the row shows the scale just set.
            pickerCollector.accept(createScaleCalibrationPicker(first, selected == null ? null : selected.getScale().unitTo, selected != null, (line, length, unit) -> {
                calibrate(line, length, unit);
                scalePicker.setSelected(TheSelectedMeasurementValueConfiguration.INSTANCE.getSelected());
            }));
            pickerCollector.accept(scalePicker);
        } else if (annotations.size() == 1 && first.isMeasurement() && !first.getHasLockedContents()) {
            Scale scale = first.getMeasurementScale();
            MeasurementPrecision precision = first.getMeasurementPrecision();
            // The annotation's scale and precision are paired so the scale row can start at the
            // matching configuration.
            pickerCollector.accept(createScaleSelectionPicker(findMeasurementValueConfiguration(new ScaleAndPrecision(scale, precision)),
                    new AnnotationInspectorListener(this, first, (byte) 0)));
            pickerCollector.accept(createPrecisionPicker(precision, scale.unitTo, new AnnotationInspectorListener(this, first, (byte) 0)));
        }
        // The font row needs the first annotation to be free text and every annotation in the
        // selection to support FONT; a pick then sets the font name on all of them.
        if (first instanceof FreeTextAnnotation && isSupported(annotations, AnnotationProperty.FONT)) {
            pickerCollector.accept(createFontPicker(configuration(first, AnnotationFontConfiguration.class), PresentationUtils.INSTANCE.getAnnotationFont(first),
                    font -> edit(annotations, annotation -> annotation.setFontName(font.getName()))));
        }
        if (isSupported(annotations, AnnotationProperty.COLOR)) {
            pickerCollector.accept(createForegroundColorPicker(configuration(first, AnnotationColorConfiguration.class), first.getColor(),
                    first instanceof FreeTextAnnotation, (view, color) -> edit(annotations, annotation -> annotation.setColor(color))));
        }
        if (isSupported(annotations, AnnotationProperty.FILL_COLOR)) {
            pickerCollector.accept(createFillColorPicker(configuration(first, AnnotationFillColorConfiguration.class), first.getFillColor(),
                    (view, color) -> edit(annotations, annotation -> annotation.setFillColor(color))));
        }
        // The row starts at the first annotation's border width.
        if (isSupported(annotations, AnnotationProperty.THICKNESS)) {
            pickerCollector.accept(createThicknessPicker(configuration(first, AnnotationThicknessConfiguration.class), first.getBorderWidth(),
                    (view, value) -> edit(annotations, annotation -> {
                        // Ink annotations take the picked thickness as their line width; every
                        // other type takes it as border width.
                        if (annotation instanceof InkAnnotation) {
                            ((InkAnnotation) annotation).setLineWidth(value);
                        } else {
                            annotation.setBorderWidth(value);
                        }
                    })));
        }
        // The row appears only when the first annotation is free text, and its size is the
        // starting value.
        if (first instanceof FreeTextAnnotation && isSupported(annotations, AnnotationProperty.TEXT_SIZE)) {
            pickerCollector.accept(createTextSizePicker(configuration(first, AnnotationTextSizeConfiguration.class), ((FreeTextAnnotation) first).getTextSize(),
                    (view, value) -> edit(annotations, annotation -> {
                        // Other types in the selection that support TEXT_SIZE are passed over,
                        // because only free text annotations have a text size to set.
                        if (annotation instanceof FreeTextAnnotation) {
                            ((FreeTextAnnotation) annotation).setTextSize(value);
                        }
                    })));
        }
        // The row starts at the preset that borderStylePresetOf reads from the first annotation.
        if (isSupported(annotations, AnnotationProperty.BORDER_STYLE)) {
            pickerCollector.accept(createBorderStylePicker(configuration(first, AnnotationBorderStyleConfiguration.class), borderStylePresetOf(first),
                    (view, preset) -> edit(annotations, annotation -> {
                        // All four border fields are taken from the preset inside the same
                        // recorded edit, so no field keeps a value from the earlier style.
                        annotation.setBorderStyle(preset.getBorderStyle());
                        annotation.setBorderEffect(preset.getBorderEffect());
                        annotation.setBorderEffectIntensity(preset.getBorderEffectIntensity());
                        annotation.setBorderDashArray(preset.getDashArray());
                    })));
        }
        // The two rows start at the first line's start end and end end. The boolean tells
        // setLineEnd which of the two ends to replace.
        if (first instanceof BaseLineAnnotation && isSupported(annotations, AnnotationProperty.LINE_ENDS)) {
            AnnotationLineEndsConfiguration lineEnds = configuration(first, AnnotationLineEndsConfiguration.class);
            pickerCollector.accept(createLineEndPicker(lineEnds, ((BaseLineAnnotation) first).getLineEnds().first,
                    LocalizationUtils.getString(getContext(), R.string.pspdf__picker_line_start), true,
                    (view, type) -> edit(annotations, annotation -> setLineEnd(annotation, type, true))));
            pickerCollector.accept(createLineEndPicker(lineEnds, ((BaseLineAnnotation) first).getLineEnds().second,
                    LocalizationUtils.getString(getContext(), R.string.pspdf__picker_line_end), false,
                    (view, type) -> edit(annotations, annotation -> setLineEnd(annotation, type, false))));
        }
        // The row starts at the first annotation's alpha as given.
        if (isSupported(annotations, AnnotationProperty.ANNOTATION_ALPHA)) {
            // The slider counts in percent; the annotation keeps a fraction.
            pickerCollector.accept(createAlphaPicker(configuration(first, AnnotationAlphaConfiguration.class), first.getAlpha(),
                    (view, value) -> edit(annotations, annotation -> annotation.setAlpha(value / 100f))));
        }
        // The drawing-order row is offered only for a single annotation, because a move applies to
        // one annotation's index.
        if (annotations.size() == 1) {
            ZIndexInspectorView zIndexPicker = createZIndexPicker(configuration(first, AnnotationConfiguration.class), new AnnotationInspectorListener(this, first, (byte) 0));
            if (zIndexPicker != null) {
                // The row's moves are enabled from the current index before it is shown, so an
                // annotation already at the front or back can't be moved further that way.
                updateZIndexMoves(zIndexPicker, first);
                list.add(zIndexPicker);
            }
        }
        return list;
    }

    /** Whether the inspector offers a row for the annotations: notes and sounds, and locked ones, get none. */
    public boolean hasInspectorViews(@NonNull List<Annotation> annotations) {
        // This returns true at the first of the eight properties that the whole selection
        // supports. Because of the emptiness check, an empty list returns false even though
        // isSupported would accept it.
        for (AnnotationProperty property : EDITED_PROPERTIES) {
            if (!annotations.isEmpty() && isSupported(annotations, property)) {
                return true;
            }
        }
        return false;
    }

    /** A property that every annotation's type offers, and none of them keeps locked. */
    private boolean isSupported(@NonNull List<Annotation> annotations, @NonNull AnnotationProperty property) {
        // One annotation that is locked, or whose type has no configuration, or that lacks the
        // property, removes the row for the whole selection. For an empty list the loop never runs
        // and the result is true.
        for (Annotation annotation : annotations) {
            AnnotationConfiguration configuration = configuration(annotation, AnnotationConfiguration.class);
            if (annotation.getHasLockedContents() || configuration == null || !configuration.getSupportedProperties().contains(property)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The configuration is looked up by the annotation's type, not by the annotation itself, so
     * all annotations of one type share it. It can be null, which isSupported checks for.
     */
    private <T extends AnnotationConfiguration> T configuration(@NonNull Annotation annotation, @NonNull Class<T> configurationClass) {
        return getAnnotationConfiguration().get(annotation.getType(), configurationClass);
    }

    /** The border style preset that the annotation's border shows. */
    @NonNull
    private static BorderStylePreset borderStylePresetOf(@NonNull Annotation annotation) {
        // A cloudy border maps to CLOUDY whatever its dashes are.
        if (annotation.getBorderEffect() == BorderEffect.CLOUDY) {
            return BorderStylePreset.CLOUDY;
        }
        List<Integer> dashes = annotation.getBorderDashArray();
        // Any non-empty dash array maps to DASHED_3_3, whatever its values; for example, [5, 2]
        // gives DASHED_3_3, and null or [] gives SOLID.
        return dashes != null && !dashes.isEmpty() ? BorderStylePreset.DASHED_3_3 : BorderStylePreset.SOLID;
    }

    private static void setLineEnd(@NonNull Annotation annotation, @NonNull LineEndType type, boolean start) {
        if (annotation instanceof BaseLineAnnotation) {
            BaseLineAnnotation line = (BaseLineAnnotation) annotation;
            // Only the chosen end changes and the other is kept. For example, ends (NONE,
            // OPEN_ARROW) with CIRCLE as the start give (CIRCLE, OPEN_ARROW). Annotations that are
            // not lines are left as they are.
            line.setLineEnds(start ? type : line.getLineEnds().first, start ? line.getLineEnds().second : type);
        }
    }

    /**
     * The calibration line is as long as the length given: new measurements take the scale that
     * makes it so, 1 inch of the page to the length that an inch of the line stands for; the line
     * itself is measured in it, and reads that length.
     */
    private static void calibrate(@NonNull LineAnnotation line, float length, @NonNull Scale.UnitTo unit) {
        MeasurementValueConfiguration selected = TheSelectedMeasurementValueConfiguration.INSTANCE.getSelected();
        // With no shared selection, the default configuration supplies the precision.
        MeasurementValueConfiguration current = selected != null ? selected : MeasurementValueConfiguration.Companion.defaultConfiguration();
        MeasurementProperties inches = new MeasurementProperties(new Scale(1f, Scale.UnitFrom.IN, 1f, Scale.UnitTo.IN), current.getPrecision(), MeasurementMode.DISTANCE, null);
        // The line is measured in inches at a 1 in to 1 in scale, which gives its length on the
        // page.
        float lineInches = MeasurementHelpersKt.pdfPointsToMeasurementLabelValue(inches, Arrays.asList(line.getPoints().first, line.getPoints().second)).getValue();
        // A zero-length line measures 0 and changes nothing, so the division below never divides
        // by zero.
        if (lineInches > 0) {
            // For example, a line that measures 2 inches and is given as 10 m yields a scale of 1
            // in to 5 m, since 10 / 2 = 5.
            Scale scale = new Scale(1f, Scale.UnitFrom.IN, length / lineInches, unit);
            TheSelectedMeasurementValueConfiguration.INSTANCE.setSelected(new MeasurementValueConfiguration(null, scale, current.getPrecision()));
            line.setMeasurementProperties(scale, current.getPrecision());
            // The line's label is the entered length formatted at the new scale, which is 10 m in
            // the example above.
            line.setContents(Formatter.Companion.format(new MeasurementProperties(scale, current.getPrecision(), MeasurementMode.DISTANCE, null), length));
        }
    }

    /** A measurement takes the scale and precision that were picked for it, as an edit that can be undone. */
    public static void applyMeasurementConfiguration(@NonNull AnnotationEditingInspectorFactory factory, @NonNull Annotation annotation, MeasurementValueConfiguration configuration) {
        // A null configuration falls back to the default scale and precision.
        MeasurementValueConfiguration picked = configuration == null ? MeasurementValueConfiguration.Companion.defaultConfiguration() : configuration;
        // Wrapping the annotation in a one-element list sends the change through edit, so it is
        // recorded like any other pick.
        factory.edit(Collections.singletonList(annotation), it -> it.setMeasurementProperties(picked.getScale(), picked.getPrecision()));
    }

    /** New measurements take the scale that was picked. */
    public static void selectMeasurementConfiguration(@NonNull AnnotationEditingInspectorFactory factory, @NonNull Annotation annotation, MeasurementValueConfiguration configuration) {
        // Only the shared selection used for new measurements changes; the annotation passed in is
        // left untouched.
        TheSelectedMeasurementValueConfiguration.INSTANCE.setSelected(configuration == null ? MeasurementValueConfiguration.Companion.defaultConfiguration() : configuration);
    }

    /** Moves the annotation in its page's drawing order; the row then offers the moves that are left. */
    public static void moveInDrawingOrder(@NonNull AnnotationEditingInspectorFactory factory, @NonNull Annotation annotation, @NonNull ZIndexInspectorView view, @NonNull AnnotationZIndexMove move) {
        // The move runs asynchronously; the row's enabled moves are refreshed only once the
        // provider completes, so they match the new index.
        factory.getController().getFragment().getDocument().getAnnotationProvider().moveAnnotationAsync(annotation, move)
                .subscribe(() -> factory.updateZIndexMoves(view, annotation));
    }

    /** A measurement is shown in the precision that was picked, as an edit that can be undone. */
    public static void applyMeasurementPrecision(@NonNull AnnotationEditingInspectorFactory factory, @NonNull Annotation annotation, @NonNull MeasurementPrecision precision) {
        // The annotation keeps its own scale and takes only the new precision.
        factory.edit(Collections.singletonList(annotation), it -> it.setMeasurementProperties(it.getMeasurementScale(), precision));
    }

    /** An annotation at the front can't move forward, one at the back not backward. */
    private void updateZIndexMoves(@NonNull ZIndexInspectorView view, @NonNull Annotation annotation) {
        AnnotationProvider provider = getController().getFragment().getDocument().getAnnotationProvider();
        int zIndex = provider.getZIndex(annotation);
        // For example, with 4 annotations on the page, index 3 allows only moving backward and
        // index 0 only moving forward. A lone annotation at index 0 allows neither.
        view.setEnabledMoves(zIndex < provider.getAnnotations(annotation.getPageIndex()).size() - 1, zIndex > 0);
    }

    /** Changes the annotations, recorded as one edit of their properties. */
    private void edit(@NonNull List<Annotation> annotations, @NonNull Consumer<Annotation> change) {
        // One recorder covers the whole list, so the changes are recorded as one edit rather than
        // one per annotation.
        AnnotationPropertyEditRecorder recorder = AnnotationPropertyEditRecorder.forAnnotations(annotations, onEditRecordedListener);
        // Only the changes made between startRecording and stopRecording belong to the recorded
        // edit, which is why the loop sits between the two calls.
        recorder.startRecording();
        for (Annotation annotation : annotations) {
            change.accept(annotation);
        }
        recorder.stopRecording();
    }
}
