package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

/**
 * What an action came from, e.g. the link annotation that was tapped.
 */
public final class ActionSender {
    @Nullable private final Annotation annotation;

    public ActionSender(@NonNull Annotation annotation) {
        this.annotation = annotation;
    }

    @Nullable
    public Annotation getAnnotation() {
        return annotation;
    }
}
