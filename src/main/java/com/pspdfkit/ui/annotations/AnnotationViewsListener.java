package com.pspdfkit.ui.annotations;

import android.widget.EditText;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/** Told of the views that show annotations over the pages. */
public interface AnnotationViewsListener {
    /** A free text annotation's view with its text field was made (or taken again from its recycler). */
    void onAnnotationEditTextViewCreated(@NonNull Annotation annotation, @NonNull EditText editText);
}
