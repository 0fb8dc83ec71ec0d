package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.ih;

import java.util.List;

/**
 * Provides line point type information for line-based annotations.
 */
@Deprecated
public interface AnnotationDefaultsLineEndTypeProvider extends AnnotationDefaultsProvider {

    /**
     * Returns a list of available (enabled) line end types.
     */
    List<LineEndType> getAvailableLineEndTypes();

    /**
     * Returns the default line ends to be used when a new annotation with line end points is created.
     */
    ih<LineEndType, LineEndType> getDefaultLineEnds();
}
