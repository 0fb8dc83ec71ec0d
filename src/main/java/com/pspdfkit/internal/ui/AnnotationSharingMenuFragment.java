package com.pspdfkit.internal.ui;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.PdfFragment;

/** Shares an annotation from the document screen: the text of a free text or note annotation. */
public final class AnnotationSharingMenuFragment {
    @NonNull private final PdfFragment fragment;
    @NonNull private final Annotation annotation;

    private AnnotationSharingMenuFragment(@NonNull PdfFragment fragment, @NonNull Annotation annotation) {
        this.fragment = fragment;
        this.annotation = annotation;
    }

    @NonNull
    public static AnnotationSharingMenuFragment create(@NonNull PdfFragment fragment, @NonNull Annotation annotation) {
        return new AnnotationSharingMenuFragment(fragment, annotation);
    }

    /** Shows the sharing menu: the apps that take the annotation's text. */
    public void show() {
        showDefaultShareMenu();
    }

    /** The menu is the system's chooser, another screen: there is nothing of this one's to close. */
    public void dismiss() {
    }

    /** Offers the apps that take the annotation's text. */
    public void showDefaultShareMenu() {
        String contents = annotation.getContents();
        if (contents == null || contents.isEmpty()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, contents);
        fragment.startActivity(Intent.createChooser(send, null));
    }
}
