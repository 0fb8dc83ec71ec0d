/*
 * Supplies defaults for file annotations: forceDefaults returns false and the only supported
 * property it reports is the annotation note.
 */
package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

/**
 * Default properties for creating FileAnnotations.
 */
@Deprecated
public class FileAnnotationDefaultsProvider implements AnnotationDefaultsProvider {

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.ANNOTATION_NOTE);
    }
}
