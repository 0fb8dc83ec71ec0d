package com.pspdfkit.internal.views.page.helpers;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AnnotationErrorLogger;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Computes hits for the given list of annotations for touch events.
 */
public final class EditableAnnotationHitDetector {
    public static final int $stable = 8;

    /**
     * All filtering here runs on top of the results of hitDetector, so its excluded types and
     * interaction filter always apply first.
     */
    public EditableAnnotationHitDetector(final AnnotationHitDetector hitDetector) {
        this.hitDetector = hitDetector;
        // By default every annotation type is editable, until setEditableAnnotationTypes narrows
        // the set.
        editableAnnotationTypes = EnumSet.copyOf(EntriesMappings.entries$0);
    }

    /**
     * Interface to check if a given annotation should be considered editable.
     */
    public interface AnnotationFilter {
        /**
         * @param annotation an annotation that might already be filtered by normal {@link #isRendered(Annotation)} and {@link #isEditable(Annotation)} checks
         *                   based on its type, permissions and rendered properties.
         * @return true if the annotation should still be considered editable, false if the annotation should be ignored.
         */
        boolean filter(@NonNull Annotation annotation);
    }

    @NonNull
    private final AnnotationHitDetector hitDetector;

    //noinspection NullableProblems
    @NonNull
    private EnumSet<AnnotationType> editableAnnotationTypes;

    @Nullable
    private AnnotationFilter annotationFilter;

    private boolean filterAnnotation(Annotation it, boolean includeNonEditable) {
        // includeNonEditable skips only the editability check. The render check and
        // annotationFilter still apply.
        return (includeNonEditable || isEditable(it)) && isRendered(it) && (annotationFilter == null || annotationFilter.filter(it));
    }

    /**
     * Determines if a certain annotation type is considered editable.
     *
     * @param type the type of an Annotation that should be checked for being editable.
     * @return true if the annotation is editable, false if not.
     */
    private boolean isEditable(@NonNull AnnotationType type) {
        // This checks the type only. The public isEditable(Annotation) adds the permission and
        // attachment checks.
        return editableAnnotationTypes.contains(type);
    }

    @Nullable
    public List<Annotation> getAllMembersOfGroup(@Nullable Annotation annotation) {
        if (annotation == null) {
            return null;
        }
        return getAllMembersOfGroup(annotation.getGroup());
    }

    /**
     * Returns all usable annotations of the given group (rendered, not filtered out by the interaction filter),
     * or null if the group has fewer than two such members.
     */
    @Nullable
    public List<Annotation> getAllMembersOfGroup(@Nullable String group) {
        // Membership follows the usable rules of hitDetector, not editability and not
        // annotationFilter.
        return hitDetector.getAllMembersOfGroup(group);
    }

    /**
     * Attempts to find signature fields overlapping with the given widget annotation.
     *
     * @param widgetAnnotation The widget annotation to check for overlaps with.
     * @return The overlapping signature field or null if no overlapping signature field was found.
     */
    @Nullable
    public Annotation getOverlappingSignature(@NonNull WidgetAnnotation widgetAnnotation) {
        return hitDetector.getOverlappingSignature(widgetAnnotation);
    }

    /**
     * Attempts to find signature fields overlapping with the given widget annotation.
     *
     * @param widgetAnnotation The widget annotation to check for overlaps with.
     * @return A list of overlapping signature fields or an empty list if no overlapping signature field was found.
     */
    @NonNull
    public List<Annotation> getOverlappingSignatures(@NonNull WidgetAnnotation widgetAnnotation) {
        return hitDetector.getOverlappingSignatures(widgetAnnotation);
    }

    /**
     * Get the touched annotation for a given {@link MotionEvent}. If several annotations were touched, the one whose
     * bounding box center is closest to the touch point is returned.
     *
     * @param event           The {@link MotionEvent} that might contain touched annotations.
     * @param matrix          Transformation matrix of the current page view.
     * @param includeViewOnly {@code true} if view only annotations should be treated as editable.
     * @return The touched annotation or null if no annotation was touched.
     */
    @Nullable
    public Annotation getTouchedAnnotation(@NonNull MotionEvent event, @NonNull Matrix matrix, boolean includeViewOnly) {
        List<Annotation> annotations = new ArrayList<>();
        // The base results come sorted front-most first, and filtering keeps that order.
        for (Annotation annotation : hitDetector.getTouchedAnnotations(event, matrix)) {
            if (filterAnnotation(annotation, includeViewOnly)) {
                annotations.add(annotation);
            }
        }

        // With several hits, the closest bounding-box center wins over the front-most annotation.
        if (annotations.size() > 1) {
            PointF point = new PointF(event.getX(), event.getY());
            TransformationUtils.convertViewPointToPdfPoint(point, matrix);
            Iterator<Annotation> iterator = annotations.iterator();
            if (!iterator.hasNext()) {
                AnnotationErrorLogger.reportEmptyCollection();
                return null;
            }
            Annotation closest = iterator.next();
            if (iterator.hasNext()) {
                // Squared distances sort the same as real distances, so no square root is needed.
                float closestDistance = MathUtils.getDistanceBetweenPointsSqr(point.x, point.y, closest.getBoundingBox().centerX(), closest.getBoundingBox().centerY());
                do {
                    Annotation candidate = iterator.next();
                    float distance = MathUtils.getDistanceBetweenPointsSqr(point.x, point.y, candidate.getBoundingBox().centerX(), candidate.getBoundingBox().centerY());
                    // The comparison is strict, so a tie keeps the earlier, more front-most
                    // candidate. For example, two centers both at squared distance 4 keep the
                    // first.
                    if (Float.compare(closestDistance, distance) > 0) {
                        closest = candidate;
                        closestDistance = distance;
                    }
                } while (iterator.hasNext());
            }
            return closest;
        } else {
            // Zero hits give null. One hit gives that annotation.
            return (Annotation) CollectionsKt.firstOrNull(annotations);
        }
    }

    /**
     * Get the annotations that were touched at the touch point and return them sorted from the front-most to the back-most.
     *
     * @param event           The {@link MotionEvent} that might contain touched annotations.
     * @param matrix          Transformation matrix of the current page view.
     * @param includeViewOnly If {@code true} view only annotation will be treated as editable.
     * @return The touched annotations. If there are no touched annotations the returned list is empty.
     */
    @NonNull
    public List<Annotation> getTouchedAnnotations(@NonNull MotionEvent event, @NonNull Matrix matrix, boolean includeViewOnly) {
        List<Annotation> annotations = new ArrayList<>();
        for (Annotation annotation : hitDetector.getTouchedAnnotations(event, matrix)) {
            if (filterAnnotation(annotation, includeViewOnly)) {
                annotations.add(annotation);
            }
        }
        return annotations;
    }

    /**
     * Get the annotations that were touched by the Rectangle.
     *
     * @param targetRect Area in the pdf coordinately space we are interested in.
     * @return Array of touched annotations. If there are no touched annotations the returned array is empty.
     */
    @NonNull
    public List<Annotation> getTouchedAnnotationsForRectangle(@NonNull RectF targetRect, boolean includeViewOnly) {
        List<Annotation> annotations = new ArrayList<>();
        for (Annotation annotation : hitDetector.getTouchedAnnotationsForRectangle(targetRect)) {
            if (filterAnnotation(annotation, includeViewOnly)) {
                annotations.add(annotation);
            }
        }
        return annotations;
    }

    /**
     * Determines if the annotation is considered editable by the hit detector.
     *
     * @param annotation the annotation that should be checked for being editable.
     * @return true if the annotation is editable, false if not.
     */
    public boolean isEditable(@NonNull Annotation annotation) {
        // Unlike the usable check in AnnotationHitDetector, links are not exempt from the
        // attachment requirement here.
        return isEditable(annotation.getType()) && PresentationUtils.isAnnotationEditable(annotation) && annotation.isAttached();
    }

    public boolean isRendered(@NonNull Annotation annotation) {
        return hitDetector.isRendered(annotation);
    }

    /**
     * Sets an additional {@link AnnotationFilter} that can further filter the annotations based on their annotation specific properties.
     *
     * @param filter the annotation filter to set, or null to remove the filter.
     */
    public void setAnnotationFilter(@Nullable AnnotationFilter filter) {
        // No cache needs resetting, because this filter runs on every call after the base
        // detector's cached hits.
        annotationFilter = filter;
    }

    /**
     * Sets the set of editable annotation types.
     * <p>
     * This allows selectively enabling and disabling certain annotation types for editing.
     *
     * @param editableAnnotationTypes the set of editable annotation types to set.
     */
    public void setEditableAnnotationTypes(@NonNull EnumSet<AnnotationType> editableAnnotationTypes) {
        // The set is kept by reference, so later changes to the passed set change what counts as
        // editable.
        this.editableAnnotationTypes = editableAnnotationTypes;
    }

    public static final class EntriesMappings {
        /**
         * Holds every AnnotationType constant, used as the default editable set.
         */
        public static final EnumEntries<AnnotationType> entries$0 = EnumEntriesKt.enumEntries(AnnotationType.values());
    }

}
