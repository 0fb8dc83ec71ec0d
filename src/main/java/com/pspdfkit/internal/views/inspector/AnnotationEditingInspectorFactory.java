package com.pspdfkit.internal.views.inspector;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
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
import java.util.List;
import java.util.function.Consumer;

/**
 * Creates the property inspector views for the selected annotations: the rows of the creation
 * inspector that their type's configuration offers (colour, fill, thickness, text size, opacity),
 * each starting at the first annotation's value. A pick changes every selected annotation, as one
 * edit that can be undone.
 */
public final class AnnotationEditingInspectorFactory extends AnnotationInspectorFactoryBase {
    @NonNull private final OnEditRecordedListener onEditRecordedListener;

    public AnnotationEditingInspectorFactory(@NonNull AnnotationEditingController controller, @NonNull OnEditRecordedListener onEditRecordedListener) {
        super(controller);
        this.onEditRecordedListener = onEditRecordedListener;
    }

    @NonNull
    public List<PropertyInspectorView> getInspectorViews(@NonNull List<Annotation> annotations) {
        List<PropertyInspectorView> list = new ArrayList<>();
        if (annotations.isEmpty()) {
            return list;
        }
        Annotation first = annotations.get(0);
        Consumer<PropertyInspectorView> pickerCollector = picker -> {
            if (picker != null) {
                list.add(picker);
            }
        };
        if (isSupported(annotations, AnnotationProperty.COLOR)) {
            pickerCollector.accept(createForegroundColorPicker(configuration(first, AnnotationColorConfiguration.class), first.getColor(),
                    first instanceof FreeTextAnnotation, (view, color) -> edit(annotations, annotation -> annotation.setColor(color))));
        }
        if (isSupported(annotations, AnnotationProperty.FILL_COLOR)) {
            pickerCollector.accept(createFillColorPicker(configuration(first, AnnotationFillColorConfiguration.class), first.getFillColor(),
                    (view, color) -> edit(annotations, annotation -> annotation.setFillColor(color))));
        }
        if (isSupported(annotations, AnnotationProperty.THICKNESS)) {
            pickerCollector.accept(createThicknessPicker(configuration(first, AnnotationThicknessConfiguration.class), first.getBorderWidth(),
                    (view, value) -> edit(annotations, annotation -> {
                        if (annotation instanceof InkAnnotation) {
                            ((InkAnnotation) annotation).setLineWidth(value);
                        } else {
                            annotation.setBorderWidth(value);
                        }
                    })));
        }
        if (first instanceof FreeTextAnnotation && isSupported(annotations, AnnotationProperty.TEXT_SIZE)) {
            pickerCollector.accept(createTextSizePicker(configuration(first, AnnotationTextSizeConfiguration.class), ((FreeTextAnnotation) first).getTextSize(),
                    (view, value) -> edit(annotations, annotation -> {
                        if (annotation instanceof FreeTextAnnotation) {
                            ((FreeTextAnnotation) annotation).setTextSize(value);
                        }
                    })));
        }
        if (isSupported(annotations, AnnotationProperty.ANNOTATION_ALPHA)) {
            // The slider counts in percent; the annotation keeps a fraction.
            pickerCollector.accept(createAlphaPicker(configuration(first, AnnotationAlphaConfiguration.class), first.getAlpha(),
                    (view, value) -> edit(annotations, annotation -> annotation.setAlpha(value / 100f))));
        }
        return list;
    }

    /** Whether the inspector offers a row for the annotations: notes and sounds, and locked ones, get none. */
    public boolean hasInspectorViews(@NonNull List<Annotation> annotations) {
        return !getInspectorViews(annotations).isEmpty();
    }

    /** A property that every annotation's type offers, and none of them keeps locked. */
    private boolean isSupported(@NonNull List<Annotation> annotations, @NonNull AnnotationProperty property) {
        for (Annotation annotation : annotations) {
            AnnotationConfiguration configuration = configuration(annotation, AnnotationConfiguration.class);
            if (annotation.getHasLockedContents() || configuration == null || !configuration.getSupportedProperties().contains(property)) {
                return false;
            }
        }
        return true;
    }

    private <T extends AnnotationConfiguration> T configuration(@NonNull Annotation annotation, @NonNull Class<T> configurationClass) {
        return getAnnotationConfiguration().get(annotation.getType(), configurationClass);
    }

    /** Changes the annotations, recorded as one edit of their properties. */
    private void edit(@NonNull List<Annotation> annotations, @NonNull Consumer<Annotation> change) {
        AnnotationPropertyEditRecorder recorder = AnnotationPropertyEditRecorder.forAnnotations(annotations, onEditRecordedListener);
        recorder.startRecording();
        for (Annotation annotation : annotations) {
            change.accept(annotation);
        }
        recorder.stopRecording();
    }
}
