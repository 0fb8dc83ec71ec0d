package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>Text</code> PDF annotation type: a note icon that holds a text.
 */
public class NoteAnnotation extends Annotation {
    public static final String COMMENT = "Comment";
    public static final String NOTE = "Note";

    /** A note with the given text and icon at a point of the page (its bounding box). */
    public NoteAnnotation(int pageIndex, @NonNull RectF rect, @Nullable String contents, @Nullable String iconName) {
        super(pageIndex);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
        setContents(contents);
        setIconName(iconName);
    }

    public NoteAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public NoteAnnotation getCopy() {
        NoteAnnotation a = new NoteAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    public String getIconName() {
        return propertyManager.get(AnnotationPropertyManager.ICON_NAME, String.class, NOTE);
    }

    /** Null sets the default icon, {@link #NOTE}. */
    public void setIconName(@Nullable String iconName) {
        propertyManager.set(AnnotationPropertyManager.ICON_NAME, iconName == null ? NOTE : iconName);
    }

    /** Notes keep their size when the page is zoomed, so they can't be resized. */
    @Override
    public boolean isResizable() {
        return false;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.NOTE;
    }
}
