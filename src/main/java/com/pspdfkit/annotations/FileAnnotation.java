package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.y0_2;

/**
 * Represents the <code>FileAttachment</code> PDF annotation type: a file embedded in the page.
 */
public class FileAnnotation extends Annotation {
    public FileAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        propertyManager.a(y0_2.BOUNDING_BOX, new RectF(rect));
    }

    public FileAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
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
        return propertyManager.get(y0_2.FILE_NAME, String.class);
    }

    public void setFileName(@Nullable String fileName) {
        propertyManager.a(y0_2.FILE_NAME, fileName);
    }

    /** The name of the icon that shows the attachment on the page; "PushPin", the PDF default, unless set. */
    @NonNull
    public String getIconName() {
        return propertyManager.get(y0_2.ICON_NAME, String.class, "PushPin");
    }

    public void setIconName(@NonNull String iconName) {
        propertyManager.a(y0_2.ICON_NAME, iconName);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FILE;
    }
}
