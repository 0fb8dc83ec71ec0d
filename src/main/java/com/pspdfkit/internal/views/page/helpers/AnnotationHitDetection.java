/*
 * Finds the annotations under a touch rectangle given in PDF coordinates and orders them so the
 * most likely target comes first, and separately finds ink or stamp annotations that overlap a
 * form widget. filterAndSortAnnotationsAtPdfRect tests each annotation of an allowed type either
 * by its bounding box or by its drawn geometry (stroke segments, polygon outline and fill,
 * rectangle edges, ellipse outline and fill), and wraps each hit in a HitCandidate. The hits are
 * then sorted up to three times with stable sorts: by distance from the touch center, optionally
 * by which candidate still hits under a shrinking tolerance, and last with small annotations under
 * the touch center first. Because each sort is stable, the last key decides the order and the
 * earlier keys only break its ties. getOverlappingSignaturesForWidget runs the same filter with
 * zero tolerance and bounding-box tests, then ranks the results with the area helpers; the class
 * keeps no mutable state.
 */
package com.pspdfkit.internal.views.page.helpers;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.RectFExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class AnnotationHitDetection {
    public static final int $stable = 0;
    /**
     * Shared instance; the static comparators and lambdas call the instance helpers through it.
     */
    public static final AnnotationHitDetection INSTANCE = new AnnotationHitDetection();

    /** Annotations smaller than this in any direction are only hit-tested by their bounding box. */
    private static final float MIN_PATH_BASED_SIZE = 40.0F;

    /** Lower bound of the tolerance used while refining the order of two hit annotations. */
    private static final float MIN_REFINEMENT_SIZE = 6.0F;

    /**
     * Used by isSmallAnnotation with strict less-than on both sides, so a box exactly 64 units
     * wide or tall does not count as small.
     */
    private static final int SMALL_ANNOTATION_SIZE = 64;

    private AnnotationHitDetection() {
    }

    /**
     * Grows rect in place and symmetrically until each side is at least minSize; a side already
     * that long is left alone, so tolerance is a minimum size, not a margin. Example: width 10 and
     * minSize 40 move left by 15 and right by 15, giving width 40.
     */
    private final void ensureMinimumSize(RectF rect, float minSize) {
        if (rect.width() < minSize) {
            float width = (minSize - rect.width()) / 2.0F;
            rect.left -= width;
            rect.right += width;
        }
        // In PDF coordinates top lies above bottom, so the height grows by raising top and
        // lowering bottom.
        if (RectFExtensionsKt.getPdfHeight(rect) < minSize) {
            float pdfHeight = (minSize - RectFExtensionsKt.getPdfHeight(rect)) / 2.0F;
            rect.top += pdfHeight;
            rect.bottom -= pdfHeight;
        }
    }

    /**
     * Shrinks the hit tolerance until only one of both candidates is still hit. The candidate that stays hit is
     * ordered first.
     */
    private static int compareByRefinedHit(float hitTolerance, RectF pdfRect, HitCandidate first,
            HitCandidate second) {
        // The first test runs at half the tolerance and each pass halves it again. Example: a
        // tolerance of 40 tests at 20 and then 10, then stops at 5. A tolerance of 12 or less
        // never enters the loop, so the result is 0.
        float refinedSize = hitTolerance / 2.0F;
        boolean firstHit = true;
        boolean secondHit = true;
        // Stops as soon as one candidate misses; the other candidate is then the one lying closer
        // to the touch.
        while (firstHit && secondHit && refinedSize > MIN_REFINEMENT_SIZE) {
            AnnotationHitDetection detection = INSTANCE;
            firstHit = detection.isAnnotationHit(first.getAnnotation(), pdfRect, true, refinedSize);
            secondHit = detection.isAnnotationHit(second.getAnnotation(), pdfRect, true, refinedSize);
            refinedSize /= 2.0F;
        }
        if (firstHit && !secondHit) {
            return -1;
        }
        if (!firstHit && secondHit) {
            return 1;
        }
        // Both still hit or both missed at the same size, so the candidates are equal and the
        // stable sort keeps their previous order.
        return 0;
    }

    /**
     * Moves candidates flagged small-and-centered ahead of the others and treats any two with the
     * same flag as equal, so the earlier order survives within each group.
     */
    private static int compareBySmallAndCentered(HitCandidate first, HitCandidate second) {
        if (first.isSmallAndCentered() && !second.isSmallAndCentered()) {
            return -1;
        }
        if (!first.isSmallAndCentered() && second.isSmallAndCentered()) {
            return 1;
        }
        return 0;
    }

    /**
     * Only ink annotations have strokes; for every other type the null makes callers fall back to
     * points or to the bounding box.
     */
    private final List<List<PointF>> getAnnotationLines(Annotation annotation) {
        if (annotation instanceof InkAnnotation) {
            return ((InkAnnotation) annotation).getLines();
        }
        return null;
    }

    /**
     * Line annotations give their two end points, while polylines and polygons give their vertex
     * lists. Other types return null. An exception from a getter is swallowed, so the caller sees
     * null and falls back to another test.
     */
    private final List<PointF> getAnnotationPoints(Annotation annotation) {
        List<PointF> points = null;
        try {
            if (annotation instanceof LineAnnotation) {
                var linePoints = ((LineAnnotation) annotation).getPoints();
                return Arrays.asList(linePoints.first, linePoints.second);
            }
            if (annotation instanceof PolylineAnnotation) {
                return ((PolylineAnnotation) annotation).getPoints();
            }
            if (annotation instanceof PolygonAnnotation) {
                points = ((PolygonAnnotation) annotation).getPoints();
            }
        } catch (Exception ignored) {
        }
        return points;
    }

    /**
     * Squared Euclidean distance, which avoids a square root and keeps the same order as the real
     * distance. Example: (0,0) and (3,4) give 25.
     */
    private final float getDistanceBetweenPointsSqr(PointF first, PointF second) {
        return ((float) Math.pow(first.x - second.x, 2.0d)) + ((float) Math.pow(first.y - second.y, 2.0d));
    }

    /**
     * Counts the vertices of a line, polyline or polygon, or else the sum of all ink stroke
     * points; any other type counts 0.
     */
    private final int getNumberOfPoints(Annotation annotation) {
        List<PointF> annotationPoints = getAnnotationPoints(annotation);
        if (annotationPoints != null) {
            return annotationPoints.size();
        }
        List<List<PointF>> annotationLines = getAnnotationLines(annotation);
        int size = 0;
        if (annotationLines != null) {
            for (List<PointF> stroke : annotationLines) {
                size += stroke.size();
            }
        }
        return size;
    }

    /**
     * Types without a path test use the bounding box.
     */
    private final boolean isAnnotationHit(Annotation annotation, RectF touchRect, boolean pathBased, float tolerance) {
        if (!pathBased) {
            return isBoundingBoxHit(annotation, touchRect, tolerance);
        }
        // Ink, line and polyline are all tested as open chains of segments; any type not listed
        // here uses the bounding box.
        AnnotationType type = annotation.getType();
        switch (type) {
            case INK:
            case LINE:
            case POLYLINE:
                return isLineAnnotationHit(annotation, touchRect, tolerance);
            case POLYGON:
                return isPolygonAnnotationHit(annotation, touchRect, tolerance);
            case SQUARE:
                return isSquareAnnotationHit(annotation, touchRect, tolerance);
            case CIRCLE:
                return isCircleAnnotationHit(annotation, touchRect, tolerance);
            default:
                return isBoundingBoxHit(annotation, touchRect, tolerance);
        }
    }

    /**
     * A positive tolerance enlarges boundingBox itself before the intersection test.
     */
    private final boolean isBoundingBoxHit(RectF boundingBox, RectF touchRect, float tolerance) {
        if (tolerance > 0.0f) {
            ensureMinimumSize(boundingBox, tolerance);
        }
        return RectFExtensionsKt.pdfIntersects(boundingBox, touchRect);
    }

    private final boolean isBoundingBoxHit(Annotation annotation, RectF touchRect, float tolerance) {
        return isBoundingBoxHit(annotation.getBoundingBox(), touchRect, tolerance);
    }

    /**
     * The bounding box is copied here, so any change to the RectF stays local to this method.
     */
    private final boolean isCircleAnnotationHit(Annotation annotation, RectF touchRect, float tolerance) {
        RectF boundingBox = new RectF(annotation.getBoundingBox());
        // Half of stroke width plus tolerance is used as the reach on each side of the outline.
        // Example: border 2 and tolerance 10 give 6.
        float borderWidth = (annotation.getBorderWidth() + tolerance) / 2.0f;
        // A filled ellipse counts as hit when a probe point of the touch lies inside it, even far
        // from the outline.
        if (annotation.getFillColor() != 0 && isCircleHit(boundingBox, touchRect)) {
            return true;
        }
        // A touch that fully encloses the ellipse's box also counts as a hit, because none of its
        // edges would cross the outline.
        if (touchRect.left <= boundingBox.left && touchRect.right >= boundingBox.right && touchRect.top >= boundingBox.top
                && touchRect.bottom <= boundingBox.bottom) {
            return true;
        }
        if (!RectFExtensionsKt.pdfIntersects(touchRect, boundingBox)) {
            return false;
        }
        // Each touch edge is tested against the thickened ellipse outline, so an unfilled ellipse
        // is hit only near its border.
        PointF topLeft = new PointF(touchRect.left, touchRect.top);
        PointF topRight = new PointF(touchRect.right, touchRect.top);
        PointF bottomLeft = new PointF(touchRect.left, touchRect.bottom);
        PointF bottomRight = new PointF(touchRect.right, touchRect.bottom);
        GeometryUtils geometryUtils = GeometryUtils.INSTANCE;
        return geometryUtils.lineIntersectsEllipse(boundingBox, borderWidth, topLeft, topRight, 1.0f)
                || geometryUtils.lineIntersectsEllipse(boundingBox, borderWidth, topRight, bottomRight, 1.0f)
                || geometryUtils.lineIntersectsEllipse(boundingBox, borderWidth, bottomRight, bottomLeft, 1.0f)
                || geometryUtils.lineIntersectsEllipse(boundingBox, borderWidth, bottomLeft, topLeft, 1.0f);
    }

    /**
     * Tests the four corners and the center of touchRect against the ellipse in ellipseBounds, without
     * tolerance.
     */
    private final boolean isCircleHit(RectF ellipseBounds, RectF touchRect) {
        // Five probes (four corners and the center) stand in for the whole touch area.
        List<PointF> points = Arrays.asList(new PointF(touchRect.left, touchRect.bottom),
                new PointF(touchRect.right, touchRect.bottom), new PointF(touchRect.left, touchRect.top),
                new PointF(touchRect.right, touchRect.top), new PointF(touchRect.centerX(), touchRect.centerY()));
        if (points.isEmpty()) {
            return false;
        }
        Iterator<PointF> it = points.iterator();
        while (it.hasNext()) {
            if (GeometryUtils.INSTANCE.ellipseContainsPoint(ellipseBounds, it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the point list when there is one, then the ink strokes, and falls back to the bounding
     * box when neither gives geometry.
     */
    private final boolean isLineAnnotationHit(Annotation annotation, RectF touchRect, float tolerance) {
        // Half of stroke width plus tolerance, used as the reach on each side of every segment.
        float borderWidth = (annotation.getBorderWidth() + tolerance) / 2.0f;
        List<PointF> annotationPoints = getAnnotationPoints(annotation);
        if (annotationPoints != null && !annotationPoints.isEmpty()) {
            return isLineHit(annotationPoints, borderWidth, touchRect);
        }
        List<List<PointF>> annotationLines = getAnnotationLines(annotation);
        if (annotationLines != null && !annotationLines.isEmpty()) {
            if (annotationLines.isEmpty()) {
                return false;
            }
            // Any single hit stroke is enough; strokes are not joined, so no segment links the end
            // of one stroke to the start of the next.
            for (List<PointF> stroke : annotationLines) {
                if (INSTANCE.isLineHit(stroke, borderWidth, touchRect)) {
                    return true;
                }
            }
            return false;
        }
        return isBoundingBoxHit(annotation, touchRect, tolerance);
    }

    /**
     * Walks each consecutive pair of points as a segment and reports a hit on the first segment
     * that touches the rectangle.
     */
    private final boolean isLineHit(List<? extends PointF> points, float width, RectF touchRect) {
        // A single point forms no segment, so a one-point stroke never hits here.
        if (points.size() < 2) {
            return false;
        }
        PointF topLeft = new PointF(touchRect.left, touchRect.top);
        PointF topRight = new PointF(touchRect.right, touchRect.top);
        PointF bottomLeft = new PointF(touchRect.left, touchRect.bottom);
        PointF bottomRight = new PointF(touchRect.right, touchRect.bottom);
        int size = points.size();
        for (int i = 1; i < size; i++) {
            PointF start = points.get(i - 1);
            PointF end = points.get(i);
            // An end point inside the touch covers segments that lie completely within the
            // rectangle and so cross none of its edges.
            if (RectFExtensionsKt.pdfContains(touchRect, start.x, start.y)
                    || RectFExtensionsKt.pdfContains(touchRect, end.x, end.y)) {
                return true;
            }
            GeometryUtils geometryUtils = GeometryUtils.INSTANCE;
            // Tests the thickened segment against all four edges of the touch rectangle.
            if (geometryUtils.linesIntersect(start, end, width, topLeft, topRight, 1.0f)
                    || geometryUtils.linesIntersect(start, end, width, topRight, bottomRight, 1.0f)
                    || geometryUtils.linesIntersect(start, end, width, bottomRight, bottomLeft, 1.0f)
                    || geometryUtils.linesIntersect(start, end, width, bottomLeft, topLeft, 1.0f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The outline reach comes from PresentationUtils rather than the border width, halved together
     * with the tolerance as in the other shape tests.
     */
    private final boolean isPolygonAnnotationHit(Annotation annotation, RectF touchRect, float tolerance) {
        float annotationThicknessFloat =
                (PresentationUtils.INSTANCE.getAnnotationThicknessFloat(annotation) + tolerance) / 2.0f;
        int fillColor = annotation.getFillColor();
        List<PointF> annotationPoints = getAnnotationPoints(annotation);
        if (annotationPoints == null || annotationPoints.isEmpty()) {
            return isBoundingBoxHit(annotation, touchRect, tolerance);
        }
        // Close the polygon outline if the last point does not already match the first one.
        if (!Objects.equals(annotationPoints.get(0), annotationPoints.get(annotationPoints.size() - 1))) {
            // Appending the first point adds the closing edge. Example: a triangle A,B,C becomes
            // A,B,C,A, which gives three segments instead of two.
            List<PointF> closedPoints = new ArrayList<>(annotationPoints.size() + 1);
            closedPoints.addAll(annotationPoints);
            closedPoints.add(annotationPoints.get(0));
            annotationPoints = closedPoints;
        }
        // Only a non-zero fill color makes the interior count; otherwise only the outline is
        // tested.
        if (fillColor != 0 && isPolygonHit(annotationPoints, touchRect)) {
            return true;
        }
        return isLineHit(annotationPoints, annotationThicknessFloat, touchRect);
    }

    /**
     * Same five probes as isCircleHit, tested for containment in the polygon.
     */
    private final boolean isPolygonHit(List<? extends PointF> polygon, RectF touchRect) {
        List<PointF> points = Arrays.asList(new PointF(touchRect.left, touchRect.bottom),
                new PointF(touchRect.right, touchRect.bottom), new PointF(touchRect.left, touchRect.top),
                new PointF(touchRect.right, touchRect.top), new PointF(touchRect.centerX(), touchRect.centerY()));
        if (points.isEmpty()) {
            return false;
        }
        Iterator<PointF> it = points.iterator();
        while (it.hasNext()) {
            if (GeometryUtils.INSTANCE.polygonContainsPoint(polygon, it.next())) {
                return true;
            }
        }
        return false;
    }

    private final boolean isSmallAnnotation(RectF boundingBox) {
        return boundingBox.width() < SMALL_ANNOTATION_SIZE && RectFExtensionsKt.getPdfHeight(boundingBox) < SMALL_ANNOTATION_SIZE;
    }

    /**
     * Handles rectangle annotations: the fill makes the whole box hittable, and otherwise only its
     * four edges count.
     */
    private final boolean isSquareAnnotationHit(Annotation annotation, RectF touchRect, float tolerance) {
        RectF boundingBox = annotation.getBoundingBox();
        float borderWidth = (annotation.getBorderWidth() + tolerance) / 2.0f;
        // When filled, the box test uses the tolerance, so a box smaller than the tolerance is hit
        // within that minimum size.
        if (annotation.getFillColor() != 0 && isBoundingBoxHit(boundingBox, touchRect, tolerance)) {
            return true;
        }
        // A touch that encloses the whole rectangle is a hit, because it would cross no edge.
        if (touchRect.left <= boundingBox.left && touchRect.right >= boundingBox.right && touchRect.top >= boundingBox.top
                && touchRect.bottom <= boundingBox.bottom) {
            return true;
        }
        if (!RectFExtensionsKt.pdfIntersects(touchRect, boundingBox)) {
            return false;
        }
        // The box corners form a closed five-point path, so isLineHit tests all four sides with
        // the half width.
        return isLineHit(Arrays.asList(new PointF(boundingBox.left, boundingBox.top),
                new PointF(boundingBox.right, boundingBox.top), new PointF(boundingBox.right, boundingBox.bottom),
                new PointF(boundingBox.left, boundingBox.bottom), new PointF(boundingBox.left, boundingBox.top)),
                borderWidth, touchRect);
    }

    /**
     * Returns the hit annotations, filtered by type and ordered best first; types with a path test
     * are tested by geometry only when pathBasedDetection is set and the annotation is at least 40
     * units in both directions.
     */
    public final List<Annotation> filterAndSortAnnotationsAtPdfRect(List<? extends Annotation> annotations,
            RectF pdfRect, float hitTolerance, Set<? extends AnnotationType> annotationTypes,
            boolean pathBasedDetection) {
        // These dereferences make a null argument fail at once with a NullPointerException.
        annotations.getClass();
        pdfRect.getClass();
        annotationTypes.getClass();
        float centerX = pdfRect.centerX();
        float centerY = pdfRect.centerY();
        PointF hitCenter = new PointF(centerX, centerY);
        List<HitCandidate> candidates = new ArrayList<>();
        Iterator<? extends Annotation> it = annotations.iterator();
        int index = 0;
        int inkAnnotationCount = 0;
        int inkPointCount = 0;
        while (it.hasNext()) {
            Annotation annotation = it.next();
            int nextIndex = index + 1;
            // An empty type set admits every type.
            if (annotationTypes.isEmpty() || annotationTypes.contains(annotation.getType())) {
                // Example: a line whose box is 30 by 200 is tested only by its bounding box, grown
                // to at least hitTolerance on each side.
                RectF boundingBox = annotation.getBoundingBox();
                // Small annotations are only tested by their bounding box.
                boolean usePathBasedDetection = !(boundingBox.width() < MIN_PATH_BASED_SIZE)
                        && !(RectFExtensionsKt.getPdfHeight(boundingBox) < MIN_PATH_BASED_SIZE)
                        ? pathBasedDetection : false;
                AnnotationHitDetection annotationHitDetection = INSTANCE;
                if (annotationHitDetection.isAnnotationHit(annotation, pdfRect, usePathBasedDetection, hitTolerance)) {
                    float boundingBoxCenterX = boundingBox.centerX();
                    float boundingBoxCenterY = boundingBox.centerY();
                    // Distance runs from the touch center to the center of the annotation's box,
                    // not to its nearest stroke.
                    float distanceSqr = annotationHitDetection.getDistanceBetweenPointsSqr(hitCenter,
                            new PointF(boundingBoxCenterX, boundingBoxCenterY));
                    // Small-and-centered means both sides are under 64 units and the touch center
                    // lies inside the box.
                    boolean smallAndCentered = annotationHitDetection.isSmallAnnotation(boundingBox)
                            && RectFExtensionsKt.pdfContains(boundingBox, hitCenter.x, hitCenter.y);
                    candidates.add(new HitCandidate(annotation, index, distanceSqr, smallAndCentered));
                    // Ink totals decide below whether the costly refinement pass is run.
                    if (annotation.getType() == AnnotationType.INK) {
                        inkAnnotationCount++;
                        inkPointCount += annotationHitDetection.getNumberOfPoints(annotation);
                    }
                }
            }
            // The index counts every input entry, filtered or not, so ties keep the caller's list
            // order.
            index = nextIndex;
        }
        // With zero or one hit there is nothing to order.
        if (candidates.size() <= 1) {
            List<Annotation> result = new ArrayList<>(candidates.size());
            for (HitCandidate candidate : candidates) {
                result.add(candidate.getAnnotation());
            }
            return result;
        }
        // First key: nearer box center first, and equal distances keep input order.
        Collections.sort(candidates, (first, second) -> {
            int compare = Float.compare(first.getDistanceToHitCenterSqr(), second.getDistanceToHitCenterSqr());
            if (compare != 0) {
                return compare;
            }
            return Integer.compare(first.getOriginalIndex(), second.getOriginalIndex());
        });
        // Refining is skipped for many or very detailed ink annotations.
        if ((inkAnnotationCount <= 2 || inkPointCount <= 200) && (inkAnnotationCount != 2 || inkPointCount <= 2000)
                && pathBasedDetection) {
            // Example: two ink hits with 1500 points are refined, while three ink hits with 300
            // points, or two with 2500, are not; a single ink hit is refined at any point count.
            Collections.sort(candidates,
                    (first, second) -> compareByRefinedHit(hitTolerance, pdfRect, first, second));
        }
        // Last stable sort, so small annotations under the touch center win over everything sorted
        // before.
        Collections.sort(candidates, AnnotationHitDetection::compareBySmallAndCentered);
        List<Annotation> result = new ArrayList<>(candidates.size());
        for (HitCandidate candidate : candidates) {
            result.add(candidate.getAnnotation());
        }
        return result;
    }

    /**
     * Intersection area of two PDF rectangles, where the overlap's top is the lower of both tops
     * and its bottom is the higher of both bottoms. Example: (left 0, top 10, right 10, bottom 0)
     * and (5, 20, 15, 5) overlap from 5 to 10 both ways, giving 25.
     */
    public final float getIntersectionArea(RectF rect, RectF otherRect) {
        rect.getClass();
        otherRect.getClass();
        if (!RectFExtensionsKt.pdfIntersects(rect, otherRect)) {
            return 0.0f;
        }
        float left = Math.max(rect.left, otherRect.left);
        float right = Math.min(rect.right, otherRect.right);
        float top = Math.min(rect.top, otherRect.top);
        float bottom = Math.max(rect.bottom, otherRect.bottom);
        float width = right - left;
        float height = top - bottom;
        // Zero or negative extents mean the rectangles only touch, which counts as no area.
        if (width > 0.0f && height > 0.0f) {
            return width * height;
        }
        return 0.0f;
    }

    /**
     * Fraction of rect's own area that lies inside referenceRect. Example: a 10 by 10 rect with 25
     * units of overlap scores 0.25.
     */
    public final float getOverlapScore(RectF rect, RectF referenceRect) {
        rect.getClass();
        referenceRect.getClass();
        float intersectionArea = getIntersectionArea(rect, referenceRect);
        if (intersectionArea == 0.0f) {
            return 0.0f;
        }
        float width = rect.width();
        float area = RectFExtensionsKt.getPdfHeight(rect) * width;
        // The 0.01 floor keeps a zero-area rect from dividing by zero.
        return intersectionArea / (area < 0.01f ? 0.01f : area);
    }

    /**
     * Returns visible, attached ink and stamp annotations that overlap the widget's box, best
     * match first.
     */
    public final List<Annotation> getOverlappingSignaturesForWidget(List<? extends Annotation> annotations,
            WidgetAnnotation widgetAnnotation) {
        annotations.getClass();
        widgetAnnotation.getClass();
        RectF boundingBox = widgetAnnotation.getBoundingBox();
        float width = boundingBox.width();
        float area = RectFExtensionsKt.getPdfHeight(boundingBox) * width;
        // Same 0.01 floor as getOverlapScore, so the ratio below never divides by zero.
        float widgetArea = 0.01f;
        if (!(area < 0.01f)) {
            widgetArea = area;
        }
        Set<AnnotationType> signatureTypes = EnumSet.of(AnnotationType.INK, AnnotationType.STAMP);
        List<Annotation> signatureCandidates = new ArrayList<>();
        for (Annotation annotation : annotations) {
            if (signatureTypes.contains(annotation.getType()) && PresentationUtils.isAnnotationVisible(annotation)
                    && annotation.isAttached()) {
                signatureCandidates.add(annotation);
            }
        }
        // A zero tolerance skips the box enlargement and false forces plain bounding-box tests.
        List<Annotation> hitAnnotations =
                filterAndSortAnnotationsAtPdfRect(signatureCandidates, boundingBox, 0.0f, signatureTypes, false);
        List<Annotation> overlapping = new ArrayList<>();
        for (Annotation annotation : hitAnnotations) {
            // Keeps only overlaps of at least 0.1 percent of the widget. Example: a 200 by 50
            // widget needs 10 square units.
            if (INSTANCE.getIntersectionArea(boundingBox, annotation.getBoundingBox()) / widgetArea >= 0.001f) {
                overlapping.add(annotation);
            }
        }
        // Highest overlap with the widget first.
        List<Annotation> sorted = new ArrayList<>(overlapping);
        // Descending score measured against each annotation's own area, so an annotation lying
        // mostly inside the widget ranks first; ties keep the earlier hit order because the sort
        // is stable.
        Collections.sort(sorted, (first, second) -> {
            AnnotationHitDetection detection = INSTANCE;
            return Float.compare(detection.getOverlapScore(second.getBoundingBox(), boundingBox),
                    detection.getOverlapScore(first.getBoundingBox(), boundingBox));
        });
        return sorted;
    }

    /**
     * Stores the sort keys computed once per hit, so the comparators in
     * filterAndSortAnnotationsAtPdfRect can run without testing the geometry again.
     */
    public static final class HitCandidate {

        private final Annotation annotation;

        /**
         * Position in the caller's full list, used to break distance ties.
         */
        private final int originalIndex;

        /**
         * Squared distance between the touch center and the box center.
         */
        private final float distanceToHitCenterSqr;

        /**
         * True when the box is under 64 units both ways and contains the touch center.
         */
        private final boolean isSmallAndCentered;

        public HitCandidate(Annotation annotation, int originalIndex, float distanceToHitCenterSqr,
                boolean isSmallAndCentered) {
            // Fails at once with a NullPointerException when the annotation is null.
            annotation.getClass();
            this.annotation = annotation;
            this.originalIndex = originalIndex;
            this.distanceToHitCenterSqr = distanceToHitCenterSqr;
            this.isSmallAndCentered = isSmallAndCentered;
        }

        public final Annotation getAnnotation() {
            return this.annotation;
        }

        public final float getDistanceToHitCenterSqr() {
            return this.distanceToHitCenterSqr;
        }

        public final int getOriginalIndex() {
            return this.originalIndex;
        }

        public final boolean isSmallAndCentered() {
            return this.isSmallAndCentered;
        }
    }
}
