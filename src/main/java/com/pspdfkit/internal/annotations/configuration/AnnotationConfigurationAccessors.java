package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Base of the annotation configurations: reads the values that their builder put in the map.
 */
public abstract class AnnotationConfigurationAccessors implements AnnotationConfiguration {
    @NonNull private final AnnotationConfigurationMap properties;

    protected AnnotationConfigurationAccessors(@NonNull AnnotationConfigurationMap properties) {
        this.properties = properties;
    }

    @NonNull
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return properties.getSupportedProperties();
    }

    /** No builder sets it: the z-index of annotations can always be changed. */
    @Override
    public boolean isZIndexEditingEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public List<StampPickerItem> getAvailableStampPickerItems() {
        Object items = properties.get(AnnotationConfigurationKey.STAMP_PICKER_ITEMS);
        return items == null ? new ArrayList<>() : new ArrayList<>((List<StampPickerItem>) items);
    }
}
