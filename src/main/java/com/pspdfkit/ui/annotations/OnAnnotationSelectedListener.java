package com.pspdfkit.ui.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

import java.util.List;

/** Hears the selection of annotations on the document screen end. */
public interface OnAnnotationSelectedListener {
    void onAnnotationSelectionFinished(@NonNull List<Annotation> annotations, boolean aborted);
}
