package com.pspdfkit.ui.toolbar.popup;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PopupToolbar;

import java.util.ArrayList;
import java.util.List;

/** The popup toolbar over the annotations selected on a page (copy, delete, note, share...). */
public class AnnotationPopupToolbar extends PopupToolbar {
    @NonNull private final List<Annotation> annotations;

    public AnnotationPopupToolbar(@NonNull PdfFragment fragment, @NonNull List<Annotation> annotations) {
        super(fragment);
        this.annotations = new ArrayList<>(annotations);
    }

    /** The annotations the toolbar was made for. */
    @NonNull
    public List<Annotation> getAnnotations() {
        return annotations;
    }
}
