package com.pspdfkit.internal.undo.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.undo.EditRecorder;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Records how the values of the given annotations change between {@link #startRecording()} and
 * {@link #stopRecording()}: one {@link AnnotationPropertyEdit} per changed value, handed on as one edit.
 */
public final class AnnotationPropertyEditRecorder extends EditRecorder<AnnotationPropertyEdit> {

    @NonNull private final List<Annotation> annotations;

    /** Each annotation's values when recording started. */
    @NonNull private final List<AnnotationPropertyManager> startValues = new ArrayList<>();

    private AnnotationPropertyEditRecorder(@NonNull List<Annotation> annotations, @NonNull OnEditRecordedListener listener) {
        super(listener);
        this.annotations = new ArrayList<>(annotations);
    }

    @NonNull
    public static AnnotationPropertyEditRecorder forAnnotations(@NonNull List<? extends Annotation> annotations, @NonNull OnEditRecordedListener listener) {
        return new AnnotationPropertyEditRecorder(new ArrayList<>(annotations), listener);
    }

    @Override
    public void startRecording() {
        super.startRecording();
        startValues.clear();
        for (Annotation annotation : annotations) {
            startValues.add(new AnnotationPropertyManager(annotation.getInternal().getProperties()));
        }
    }

    @Override
    public void stopRecording() {
        // A value that changed while recording is one of the store's changed keys; it is an edit if it
        // now differs from its value at the start.
        for (int i = 0; i < startValues.size(); i++) {
            Annotation annotation = annotations.get(i);
            AnnotationPropertyManager properties = annotation.getInternal().getProperties();
            for (int key : properties.getDirtyKeys()) {
                Object oldValue = startValues.get(i).get(key, Object.class);
                Object newValue = properties.get(key, Object.class);
                if (!Objects.deepEquals(oldValue, newValue)) {
                    addEditToCurrentRecordingSession(new AnnotationPropertyEdit(annotation, key, oldValue, newValue));
                }
            }
        }
        startValues.clear();
        super.stopRecording();
    }
}
