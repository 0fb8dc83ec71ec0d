package com.pspdfkit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The SDK's own user preferences, kept in their own shared preferences file: the name that new
 * annotations carry as their creator.
 */
public final class PSPDFKitPreferences {
    private static final String PREFERENCES_NAME = "PSPDFKit";
    private static final String KEY_ANNOTATION_CREATOR = "annotation_creator";

    private final SharedPreferences preferences;

    private PSPDFKitPreferences(@NonNull Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public static PSPDFKitPreferences get(@NonNull Context context) {
        return new PSPDFKitPreferences(context);
    }

    /** The stored creator name, or {@code defaultValue} when none is stored. */
    @Nullable
    public String getAnnotationCreator(@Nullable String defaultValue) {
        return preferences.getString(KEY_ANNOTATION_CREATOR, defaultValue);
    }

    public void setAnnotationCreator(@Nullable String annotationCreator) {
        preferences.edit().putString(KEY_ANNOTATION_CREATOR, annotationCreator).apply();
    }

    public void resetAnnotationCreator() {
        preferences.edit().remove(KEY_ANNOTATION_CREATOR).apply();
    }
}
