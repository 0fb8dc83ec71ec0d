package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampType;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.utils.Size;

/**
 * Represents the <code>Stamp</code> PDF annotation type: a stamp of a type (e.g. Approved) or with
 * a custom title and subtitle.
 */
public class StampAnnotation extends Annotation {

    public StampAnnotation(int pageIndex, @NonNull RectF rect, @NonNull StampType stampType) {
        super(pageIndex);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
        setStampType(stampType);
    }

    /** A custom stamp with the given title. */
    public StampAnnotation(int pageIndex, @NonNull RectF rect, @NonNull String title) {
        this(pageIndex, rect, PredefinedStampType.CUSTOM.getStampType());
        setTitle(title);
    }

    public StampAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given image resource (its picture is read with its values). */
    public StampAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String imageResourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public StampAnnotation getCopy() {
        StampAnnotation a = new StampAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @Nullable
    public StampType getStampType() {
        return propertyManager.get(AnnotationPropertyManager.STAMP_TYPE, StampType.class);
    }

    public void setStampType(@Nullable StampType stampType) {
        propertyManager.set(AnnotationPropertyManager.STAMP_TYPE, stampType);
    }

    @Nullable
    public String getTitle() {
        return propertyManager.get(AnnotationPropertyManager.TITLE, String.class);
    }

    public void setTitle(@Nullable String title) {
        propertyManager.set(AnnotationPropertyManager.TITLE, title);
    }

    @Nullable
    public String getSubtitle() {
        return propertyManager.get(AnnotationPropertyManager.SUBTITLE, String.class);
    }

    public void setSubtitle(@Nullable String subtitle) {
        propertyManager.set(AnnotationPropertyManager.SUBTITLE, subtitle);
    }

    /** The image of an image stamp; null for a text stamp. */
    @Nullable
    public Bitmap getBitmap() {
        return propertyManager.get(AnnotationPropertyManager.BITMAP, Bitmap.class);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        propertyManager.set(AnnotationPropertyManager.BITMAP, bitmap);
    }

    public boolean hasBitmap() {
        return getBitmap() != null;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.STAMP;
    }

    /**
     * Sets the rotation in degrees with the size of the stamp's unrotated content: the bounding
     * box, kept on its centre, becomes the box around the rotated content.
     */
    public void setRotation(int rotation, @NonNull Size contentSize) {
        setRotation(rotation);
        RectF box = getBoundingBox();
        double radians = Math.toRadians(getRotation());
        float width = (float) (Math.abs(contentSize.width * Math.cos(radians)) + Math.abs(contentSize.height * Math.sin(radians)));
        float height = (float) (Math.abs(contentSize.width * Math.sin(radians)) + Math.abs(contentSize.height * Math.cos(radians)));
        setBoundingBox(new RectF(box.centerX() - width / 2, box.centerY() + height / 2, box.centerX() + width / 2, box.centerY() - height / 2));
    }
}
