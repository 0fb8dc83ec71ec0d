package com.pspdfkit.internal.views.page;

import com.pspdfkit.annotations.Annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Selection grouping helpers.
 * <p>
 * Conventions:
 * <ul>
 *     <li>{@link #annotationGroups(List)} returns the set of non-null {@link Annotation#getGroup()} values.</li>
 *     <li>{@link #isPartOfAnnotationGroup(Annotation)} is {@code true} iff the annotation has a non-null group string.
 *     An empty-string group counts as "has a group".</li>
 * </ul>
 */
public final class AnnotationSelectionGroupingKt {

    /**
     * Returns the distinct non-null group values for the provided annotations.
     * <p>
     * Note: empty-string group values are treated as an actual group value and included in the result.
     */
    public static final Set<String> annotationGroups(final List<? extends Annotation> annotations) {
        // Duplicate groups are collected here and collapse only in the returned set.
        final List<String> groups = new ArrayList<>();
        for (Annotation a : annotations) {
            final String groupId = a.getGroup();
            if (groupId != null) {
                groups.add(groupId);
            }
        }
        return CollectionsKt.toSet(groups);
    }

    /**
     * Decides whether the selected annotations can be grouped:
     * {@code canGroup == allAnnotationsAreGrouped ? (distinctGroupCount > 1) : true}
     *
     * @param annotations the selected annotations.
     * @return true when grouping should be enabled.
     */
    public static final boolean canGroupAnnotations(final List<? extends Annotation> annotations) {
        // Fewer than two selected annotations can never be grouped, even if none has a group.
        if (annotations.size() < 2) {
            return false;
        }

        // If ANY annotation is NOT part of a group, canGroup == true.
        for (Annotation annotation : annotations) {
            // One ungrouped member is enough, e.g. groups ["a", null] give true.
            if (!isPartOfAnnotationGroup(annotation)) {
                return true;
            }
        }

        // All annotations are grouped: canGroup iff more than one distinct group value is present.
        return annotationGroups(annotations).size() > 1;
    }

    /**
     * Decides whether the selected annotations can be ungrouped:
     * {@code canUngroup == any selected annotation is part of a group}
     *
     * @param annotations the selected annotations.
     * @return true when ungrouping should be enabled.
     */
    public static final boolean canUngroupAnnotations(final List<? extends Annotation> annotations) {
        if (annotations.isEmpty()) {
            return false;
        }

        // A single grouped annotation enables ungrouping, unlike grouping, which needs two.
        for (Annotation a : annotations) {
            if (isPartOfAnnotationGroup(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {@code annotation.getGroup() != null}.
     * <p>
     * Empty-string group values are treated as "has a group".
     */
    public static final boolean isPartOfAnnotationGroup(final Annotation annotation) {
        return annotation.getGroup() != null;
    }
}
