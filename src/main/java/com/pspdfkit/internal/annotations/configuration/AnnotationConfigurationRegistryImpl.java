package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;

import java.util.EnumMap;
import java.util.Map;

/**
 * The annotation configurations of a document screen: each type's default configuration, made
 * the first time it is asked for.
 */
public final class AnnotationConfigurationRegistryImpl implements AnnotationConfigurationRegistry {
    @NonNull private final Context context;
    @NonNull private final Map<AnnotationType, AnnotationConfiguration> configurations = new EnumMap<>(AnnotationType.class);

    public AnnotationConfigurationRegistryImpl(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public <T extends AnnotationConfiguration> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass) {
        AnnotationConfiguration configuration = configurations.get(annotationType);
        if (configuration == null && annotationType == AnnotationType.STAMP) {
            configuration = new StampAnnotationConfigurationBuilder(context).build();
            configurations.put(annotationType, configuration);
        }
        return configurationClass.isInstance(configuration) ? configurationClass.cast(configuration) : null;
    }
}
