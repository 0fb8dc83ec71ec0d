/*
 * Declares a tool's default line ends as a pair, one for each end of the line, and the line end
 * types the tool offers. Both the pair and the list are non-null.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;

import java.util.List;

/**
 * Line end settings of a tool.
 */
public interface AnnotationLineEndsConfiguration extends AnnotationConfiguration {
    @NonNull
    Pair<LineEndType, LineEndType> getDefaultLineEnds();

    @NonNull
    List<LineEndType> getAvailableLineEnds();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
