package com.pspdfkit.internal.views.page.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;

/**
 * Computes touched annotations for a given {@link MotionEvent}.
 */
public final class AnnotationHitDetector {
    public static final int $stable = 8;

    /**
     * excludedAnnotationTypes is never reported as a hit, because isRendered checks it. The touch
     * size is read once, in view pixels, and converted to PDF units for each query.
     */
    public AnnotationHitDetector(Context context, EnumSet<AnnotationType> excludedAnnotationTypes) {
        this.excludedAnnotationTypes = excludedAnnotationTypes;
        minEditableTouchSize = context.getResources().getDimensionPixelSize(R.dimen.pspdf__min_editable_annotation_touch_size);
    }

    private final EnumSet<AnnotationType> excludedAnnotationTypes;

    @Nullable
    private Function1<? super Annotation, Boolean> interactionFilter;

    private final int minEditableTouchSize;

    private List<? extends Annotation> touchableAnnotations = EmptyList.INSTANCE;

    /**
     * Last point used to compute a {@link #cachedTouchResult}.
     */
    private final PointF cachedTouchPoint = new PointF();

    /**
     * Cache for the last {@link #getTouchedAnnotations(float, float, Matrix)} result, so we don't need to compute hits every time.
     */
    private final List<Annotation> cachedTouchResult = new ArrayList<>();

    /**
     * Computes the touch target size, converted to PDF size.
     */
    private final float getTransformedTouchSize(@NonNull Matrix matrix) {
        // Converts the fixed on-screen touch size to PDF units with the current page matrix, so
        // the hit tolerance stays the same size on screen at any zoom.
        return TransformationUtils.convertViewSizeToPdfSize(minEditableTouchSize, matrix);
    }

    /**
     * @return a check if touchable annotations will be obtained if {@link #getTouchedAnnotations(float, float, Matrix)} is called. This
     * should be used for early exits in event hot paths to reduce the amount of work done for advanced annotation selection.
     */
    private boolean touchTargetsAvailable() {
        // This only checks the raw list. getUsableAnnotations can still filter every entry out, so
        // a true result does not promise a hit.
        return !touchableAnnotations.isEmpty();
    }

    /**
     * Helper method to filter out the usable annotations.
     */
    private List<Annotation> getUsableAnnotations() {
        // The filter is read into a local once, so the whole loop uses one filter even if
        // setInteractionFilter runs meanwhile.
        final Function1<? super Annotation, Boolean> currentFilter = interactionFilter;

        final List<Annotation> usableAnnotations = new ArrayList<>();
        for (Annotation annotation : touchableAnnotations) {
            // Link annotations count as usable even when not attached. Every other type must be
            // attached.
            boolean usable = annotation.isAttached() || annotation.getType() == AnnotationType.LINK;
            if (isRendered(annotation) && usable && (currentFilter == null || currentFilter.invoke(annotation))) {
                usableAnnotations.add(annotation);
            }
        }
        return usableAnnotations;
    }

    @NonNull
    private List<Annotation> getTouchedAnnotationsFromPdfRect(@NonNull final RectF targetRect,
                                                              float transformedTouchSize) {
        final List<Annotation> usableAnnotations = getUsableAnnotations();
        if (usableAnnotations.isEmpty()) {
            return EmptyList.INSTANCE;
        }
        return AnnotationHitDetection.INSTANCE.filterAndSortAnnotationsAtPdfRect(usableAnnotations, targetRect, transformedTouchSize, EmptySet.INSTANCE, true);
    }

    /**
     * Get the annotations that were touched at the touch point and return them sorted from the front-most to the back-most.
     *
     * @param x      X-Coordinate of the touch point.
     * @param y      Y-Coordinate of the touch point.
     * @param matrix Transformation matrix of the current page view.
     * @return Array of touched annotations. If there are no touched annotations the returned array is empty.
     */
    public final List<Annotation> getTouchedAnnotations(float x, float y, @NonNull Matrix matrix) {
        if (!touchTargetsAvailable()) {
            return EmptyList.INSTANCE;
        }

        // Use a point local to this call and convert to PDF coordinates.
        final PointF pdfPoint = new PointF(x, y);
        TransformationUtils.convertViewPointToPdfPoint(pdfPoint, matrix);

        // Builds a 1x1 rect in PDF orientation, with top above bottom. For example, touch point
        // (100, 200) gives left 100, top 201, right 101, bottom 200.
        final RectF hitRect = new RectF(pdfPoint.x, pdfPoint.y + 1f, pdfPoint.x + 1f, pdfPoint.y);

        // Check if the cache result can be returned.
        synchronized (this) {
            // On a cache hit this returns the internal cache list itself. That list is cleared and
            // refilled by the next miss and by both setters, so callers must copy it if they keep
            // it.
            if (cachedTouchPoint.equals(pdfPoint)) {
                return cachedTouchResult;
            }
        }

        // This is computed outside the lock, so two threads may compute at once. The last one to
        // write fills the cache.
        final List<Annotation> touchedAnnotationsFromPdfRect = getTouchedAnnotationsFromPdfRect(hitRect, getTransformedTouchSize(matrix));

        synchronized (this) {
            // Add the new result to the cache.
            cachedTouchPoint.set(pdfPoint);
            // Clear and refill happen under one lock, so a reader holding the lock never sees a
            // half-replaced result.
            cachedTouchResult.clear();
            cachedTouchResult.addAll(touchedAnnotationsFromPdfRect);
            return cachedTouchResult;
        }
    }

    /**
     * Get the annotations that were touched at the touch point and return them sorted from the frontmost to the backmost.
     * Convenience method for {@link #getTouchedAnnotations(float, float, Matrix)}.
     *
     * @param event  MotionEvent from the touch handler.
     * @param matrix Transformation matrix of the current page view.
     * @return Array of touched annotations. If there are no touched annotations the returned array is empty.
     */
    @NonNull
    public final List<Annotation> getTouchedAnnotations(@NonNull MotionEvent event, @NonNull Matrix matrix) {
        return getTouchedAnnotations(event.getX(), event.getY(), matrix);
    }

    /**
     * Get the annotations that were touched by the Rectangle.
     *
     * @param targetRect Area in the PDF coordinately space we are interested in.
     * @return Array of touched annotations. If there are no touched annotations the returned array is empty.
     */
    @NonNull
    public final List<Annotation> getTouchedAnnotationsForRectangle(@NonNull final RectF targetRect) {
        if (!touchTargetsAvailable()) {
            return EmptyList.INSTANCE;
        }

        final List<Annotation> usableAnnotations = getUsableAnnotations();
        if (usableAnnotations.isEmpty()) {
            return EmptyList.INSTANCE;
        }

        // Passes zero touch tolerance, unlike point queries, which widen the hit by the
        // transformed touch size.
        return AnnotationHitDetection.INSTANCE.filterAndSortAnnotationsAtPdfRect(usableAnnotations, targetRect, 0f, EmptySet.INSTANCE, false);
    }

    /**
     * Returns all usable annotations (including {@code annotation} itself) sharing the group of {@code annotation},
     * or null if the group has fewer than two such members.
     */
    @Nullable
    public final List<Annotation> getAllMembersOfGroup(@Nullable final Annotation annotation) {
        if (annotation == null) {
            return null;
        }
        return getAllMembersOfGroup(annotation.getGroup());
    }

    @Nullable
    public final List<Annotation> getAllMembersOfGroup(@Nullable final String group) {
        if (group == null) {
            return null;
        }

        final List<Annotation> membersList = new ArrayList<>();
        // Only usable annotations count. Hidden, excluded, detached or interaction-filtered
        // members are left out of the group.
        for (Annotation it : getUsableAnnotations()) {
            if (Intrinsics.areEqual(it.getGroup(), group)) {
                membersList.add(it);
            }
        }
        // A group with a single usable member is treated the same as no group.
        if (membersList.size() > 1) {
            return membersList;
        }
        return null;
    }

    /**
     * Attempts to find signature fields overlapping with the given signature field.
     *
     * @param signatureField The signature field to check for overlaps with.
     * @return The overlapping signature field or null if no overlapping signature field was found.
     */
    @Nullable
    public final Annotation getOverlappingSignature(@NonNull final WidgetAnnotation signatureField) {
        return (Annotation) CollectionsKt.firstOrNull(getOverlappingSignatures(signatureField));
    }

    /**
     * Attempts to find signature fields overlapping with the given signature field.
     *
     * @param signatureField The signature field to check for overlaps with.
     * @return A list of overlapping signature fields or an empty list if no overlapping signature field was found.
     */
    @NonNull
    public final List<Annotation> getOverlappingSignatures(@NonNull final WidgetAnnotation signatureField) {
        // Works on the raw touchable list, not the usable one, so hidden or interaction-filtered
        // signatures are still considered.
        return AnnotationHitDetection.INSTANCE.getOverlappingSignaturesForWidget(touchableAnnotations, signatureField);
    }

    public final boolean isRendered(@NonNull final Annotation annotation) {
        // Excluded types are never rendered, whatever their own visibility says.
        return !excludedAnnotationTypes.contains(annotation.getType()) && PresentationUtils.isAnnotationVisible(annotation);
    }

    /**
     * Allows filtering the possible touch annotations from the provided {@link List<Annotation>}.
     * <p>
     *
     * @param touchableAnnotationTypes The {@link Function1} that determines which annotations will be able to receive touch events.
     */
    public final void setInteractionFilter(@Nullable final Function1<? super Annotation, Boolean> touchableAnnotationTypes) {
        this.interactionFilter = touchableAnnotationTypes;
        synchronized (this) {
            // Cached hits depend on the filter, so the cache must be dropped whenever the filter
            // changes.
            cachedTouchPoint.set(Float.NaN, Float.NaN);
            cachedTouchResult.clear();
        }
    }

    /**
     * Allows filtering the possible touch annotations from the provided {@link List<Annotation>}.
     * <p>
     *
     * @param touchableAnnotations The {@link List<Annotation>} that will be checked and can receive touch events.
     */
    public final void setTouchableAnnotations(@NonNull final List<? extends Annotation> touchableAnnotations) {
        this.touchableAnnotations = CollectionsKt.toList(touchableAnnotations);
        synchronized (this) {
            // The cache was computed from the old list and would return annotations that are no
            // longer touchable.
            cachedTouchPoint.set(Float.NaN, Float.NaN);
            cachedTouchResult.clear();
        }
    }
}
