package com.pspdfkit.annotations.defaults;

import androidx.annotation.Nullable;

/** The annotation settings that the user chose, kept between sessions. */
public interface AnnotationPreferencesManager {
    /** The author given to new annotations; null when none is set. */
    @Nullable
    String getAnnotationCreator();
}
