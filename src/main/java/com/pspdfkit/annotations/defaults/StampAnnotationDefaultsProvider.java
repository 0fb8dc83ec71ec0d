/*
 * Supplies stamp defaults: only the annotation note is reported as supported, and the picker items
 * are produced from the stored context on each request rather than cached.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.EnumSet;
import java.util.List;

/**
 * Default properties for creating StampAnnotations.
 */
@Deprecated
public class StampAnnotationDefaultsProvider implements AnnotationDefaultsStampProvider {

    @Deprecated
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_WIDTH = 210.0F;

    @Deprecated
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT = 70.0F;

    /**
     * Equals the default height divided by the default width: 70 / 210 = 1/3, which as a float is
     * written 0.33333334.
     */
    @Deprecated
    public static final float DEFAULT_STAMP_ANNOTATION_ASPECT_RATIO = 0.33333334F;

    private final Context context;

    public StampAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.ANNOTATION_NOTE);
    }

    @Override
    public List<StampPickerItem> getStampsForPicker() {
        return StampPickerItem.getDefaultStampPickerItems(context);
    }
}
