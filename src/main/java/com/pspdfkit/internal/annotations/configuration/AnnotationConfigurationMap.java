/*
 * Stores a configuration's values in an EnumMap keyed by AnnotationConfigurationKey, beside the
 * set of supported properties. Builders put values in, and accessors get them and cast them to the
 * type they expect.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.configuration.AnnotationProperty;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The values of an annotation configuration, which its builder fills, and the properties that
 * its tools offer.
 */
public final class AnnotationConfigurationMap {
    @NonNull private final EnumSet<AnnotationProperty> supportedProperties;
    @NonNull private final Map<AnnotationConfigurationKey, Object> values = new EnumMap<>(AnnotationConfigurationKey.class);

    public AnnotationConfigurationMap(@NonNull EnumSet<AnnotationProperty> supportedProperties) {
        this.supportedProperties = supportedProperties;
    }

    @NonNull
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Each call returns a fresh copy, so a caller changing it leaves this map's set as it was.
        return EnumSet.copyOf(supportedProperties);
    }

    @Nullable
    public Object get(@NonNull AnnotationConfigurationKey key) {
        // Null when no value was put for the key. The accessors read that as "use the SDK
        // default".
        return values.get(key);
    }

    public void put(@NonNull AnnotationConfigurationKey key, @NonNull Object value) {
        // A later put for the same key replaces the earlier value.
        values.put(key, value);
    }
}
