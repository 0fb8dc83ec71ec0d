package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>FileAttachment</code> PDF annotation type: a file embedded in the page.
 */
public class FileAnnotation extends Annotation {
    public FileAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public FileAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given file resource (the file is read from the engine when asked for). */
    public FileAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String resourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public FileAnnotation getCopy() {
        FileAnnotation a = new FileAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @Nullable
    public String getFileName() {
        return propertyManager.get(AnnotationPropertyManager.FILE_NAME, String.class);
    }

    public void setFileName(@Nullable String fileName) {
        propertyManager.set(AnnotationPropertyManager.FILE_NAME, fileName);
    }

    /** The name of the icon that shows the attachment on the page; "PushPin", the PDF default, unless set. */
    @NonNull
    public String getIconName() {
        return propertyManager.get(AnnotationPropertyManager.ICON_NAME, String.class, "PushPin");
    }

    public void setIconName(@NonNull String iconName) {
        propertyManager.set(AnnotationPropertyManager.ICON_NAME, iconName);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FILE;
    }
}
