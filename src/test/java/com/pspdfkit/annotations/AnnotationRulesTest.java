/*
 * Robolectric tests that build annotations directly and check what the model reports after setter
 * calls. They cover modified and attached state, copies, boxes derived from points and rects,
 * restrictions on polygons and measurement polylines, and stamps found by name or made from picker
 * items. The points helper feeds the shape constructors.
 */
package com.pspdfkit.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampType;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the annotation model holds for its editors and its document. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationRulesTest {

    /**
     * Reads the floats as x,y pairs, so points(10, 20, 30, 60) gives (10,20) and (30,60); with an
     * odd count, integer division drops the last value.
     */
    private static List<PointF> points(float... xy) {
        PointF[] result = new PointF[xy.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
        }
        return Arrays.asList(result);
    }

    @Test
    public void changesMarkAnAttachedAnnotationModifiedUntilSaved() {
        SquareAnnotation stored = new SquareAnnotation(0, new RectF(0, 100, 100, 0));
        // The document's side: an annotation read from the document starts unmodified.
        SquareAnnotation attached = new SquareAnnotation(stored.getInternal().getProperties(), false);
        assertTrue(attached.isAttached());
        assertFalse(attached.isModified());

        attached.setColor(attached.getColor());
        assertFalse("setting the same value changes nothing", attached.isModified());

        attached.setColor(Color.RED);
        assertTrue(attached.isModified());

        attached.getInternal().markSaved();
        assertFalse(attached.isModified());

        // The set is first edited locally; hasFlag stays false until setFlags hands it back, and
        // that hand-back counts as a modification.
        EnumSet<AnnotationFlags> flags = attached.getFlags();
        flags.add(AnnotationFlags.HIDDEN);
        assertFalse("the returned flags are a copy", attached.hasFlag(AnnotationFlags.HIDDEN));
        attached.setFlags(flags);
        assertTrue(attached.hasFlag(AnnotationFlags.HIDDEN));
        assertTrue(attached.isModified());
    }

    @Test
    public void aCopyIsNewAndSharesNoValues() {
        // An ink annotation on page 3, attached with object number 42 and then saved, so the
        // original starts attached and unmodified.
        InkAnnotation ink = new InkAnnotation(3);
        ink.setLines(Collections.singletonList(points(10, 10, 20, 30)));
        ink.getInternal().attach(42);
        ink.getInternal().markSaved();

        InkAnnotation copy = ink.getCopy();
        assertFalse(copy.isAttached());
        assertTrue(copy.isModified());
        assertEquals(Integer.MIN_VALUE, copy.getObjectNumber());
        assertEquals(3, copy.getPageIndex());

        // Changing the copy must leave the source's modified flag and object number as they were.
        copy.setColor(Color.BLUE);
        assertNotSame(ink.getColor(), copy.getColor());
        assertFalse(ink.isModified());
        assertEquals(42, ink.getObjectNumber());
    }

    @Test
    public void pointsFitTheBoundingBoxAndMoveWithIt() {
        PolylineAnnotation polyline = new PolylineAnnotation(0, points(0, 0));
        polyline.setBorderWidth(2);
        // Worked box: x spans 10 to 50 and y spans 20 to 60, each widened by half the border width
        // of 2, which is 1. That gives left 9, right 51, bottom 19 and top 61.
        polyline.setPoints(points(10, 20, 30, 60, 50, 40));
        // PDF coordinates: top is the larger y; half the border width lies around the points.
        assertEquals(new RectF(9, 61, 51, 19), polyline.getBoundingBox());

        // Moving and doubling the box moves and scales the points with it.
        polyline.setBoundingBox(new RectF(100, 200, 200, 100));
        // The old box is 42 by 42 and the new one is 100 by 100. Each offset from the old left or
        // bottom edge is scaled by 100/42 and added to 100. Point (10,20) sits 1 from both edges;
        // point (30,60) sits 21 from the left and 41 from the bottom.
        PointF first = polyline.getPoints().get(0);
        assertEquals(100 + 100f / 42, first.x, 0.001f);
        assertEquals(100 + 100f / 42, first.y, 0.001f);
        PointF second = polyline.getPoints().get(1);
        assertEquals(100 + 21 * 100f / 42, second.x, 0.001f);
        assertEquals(100 + 41 * 100f / 42, second.y, 0.001f);

        // A polygon made from points alone still has the box around them.
        PolygonAnnotation polygon = new PolygonAnnotation(0, points(0, 0, 10, 0, 10, 10));
        // The expected box lies 0.5 beyond the outermost points on every side.
        assertEquals(new RectF(-0.5f, 10.5f, 10.5f, -0.5f), polygon.getBoundingBox());
    }

    @Test
    public void polygonsAreClosedAndNeverBorderless() {
        PolygonAnnotation polygon = new PolygonAnnotation(0, points(0, 0, 10, 0, 10, 10));
        // Both requests that follow are overridden: the polygon keeps a solid border and no line
        // ends.
        polygon.setBorderStyle(BorderStyle.NONE);
        assertEquals(BorderStyle.SOLID, polygon.getBorderStyle());
        polygon.setLineEnds(LineEndType.CIRCLE, LineEndType.OPEN_ARROW);
        assertEquals(LineEndType.NONE, polygon.getLineEnds().first);
        assertEquals(LineEndType.NONE, polygon.getLineEnds().second);

        // A scale of 1 cm to 2 m, together with one decimal of precision, makes the polyline a
        // measurement.
        Scale scale = new Scale(1, Scale.UnitFrom.CM, 2, Scale.UnitTo.M);
        PolylineAnnotation measured = new PolylineAnnotation(0, points(0, 0, 5, 5), scale, MeasurementPrecision.ONE_DP);
        assertTrue(measured.isMeasurement());
        assertEquals(scale, measured.getMeasurementScale());
        // These border and line-end values come from the measurement constructor alone; no setter
        // is called on measured.
        assertEquals(BorderStyle.SOLID, measured.getBorderStyle());
        assertEquals(LineEndType.BUTT, measured.getLineEnds().first);
        assertEquals(LineEndType.OPEN_ARROW, measured.getLineEnds().second);
        assertFalse(new PolylineAnnotation(0, points(0, 0)).isMeasurement());
    }

    @Test
    public void rectsAreCheckedAndStoredAsQuadrilaterals() {
        // An empty list is accepted and yields no rects, and such markup cannot be resized.
        HighlightAnnotation highlight = new HighlightAnnotation(0, Collections.emptyList());
        assertTrue(highlight.getRects().isEmpty());
        assertFalse(highlight.isResizable());
        try {
            // A null element is rejected with a NullPointerException carrying this exact message;
            // fail() runs only if nothing is thrown.
            highlight.setRects(Arrays.asList(new RectF(0, 10, 10, 0), null));
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Annotation rectangles may not contain a null element", expected.getMessage());
        }
        List<RectF> rects = Arrays.asList(new RectF(0, 10, 50, 0), new RectF(0, 30, 40, 20));
        UnderlineAnnotation underline = new UnderlineAnnotation(1, rects);
        assertEquals(rects, underline.getRects());
        // The box is the union of the rects: left 0, right 50 and bottom 0 come from the first,
        // and top 30 comes from the second.
        assertEquals(new RectF(0, 30, 50, 0), underline.getBoundingBox());
    }

    @Test
    public void stampTypesAreFoundByName() {
        // The lowercase name "approved" still maps to APPROVED, while an unknown name or null maps
        // to CUSTOM.
        assertEquals(PredefinedStampType.APPROVED, PredefinedStampType.fromStampType(StampType.fromName("approved")));
        assertEquals(PredefinedStampType.CUSTOM, PredefinedStampType.fromStampType(StampType.fromName("Great work")));
        assertEquals(PredefinedStampType.CUSTOM, PredefinedStampType.fromStampType(null));
        StampAnnotation custom = new StampAnnotation(0, new RectF(0, 70, 210, 0), "Checked");
        assertEquals(PredefinedStampType.CUSTOM, PredefinedStampType.fromStampType(custom.getStampType()));
        assertEquals("Checked", custom.getTitle());
    }

    @Test
    public void stampPickerItemsMakeStampsOfTheirSize() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        java.util.List<com.pspdfkit.annotations.stamps.StampPickerItem> defaults =
            com.pspdfkit.annotations.stamps.StampPickerItem.getDefaultStampPickerItems(context);
        assertEquals(PredefinedStampType.values().length - 1, defaults.size());
        // The first default is the approved stamp; created on page 4, it gets a box 210 wide and
        // 70 tall at the origin.
        StampAnnotation approved = defaults.get(0).createStampAnnotation(4);
        assertEquals(4, approved.getPageIndex());
        assertEquals(PredefinedStampType.APPROVED, PredefinedStampType.fromStampType(approved.getStampType()));
        assertEquals(new RectF(0, 70, 210, 0), approved.getBoundingBox());

        // The builder's size becomes the box, 100 wide and 40 tall, and the text colour becomes
        // the annotation's colour.
        StampAnnotation custom = com.pspdfkit.annotations.stamps.StampPickerItem
            .fromPredefinedType(context, PredefinedStampType.CUSTOM)
            .withTitle("Paid").withSize(100, 40).withTextColor(Color.RED).build()
            .createStampAnnotation(0);
        assertEquals("Paid", custom.getTitle());
        assertEquals(Color.RED, custom.getColor());
        assertEquals(new RectF(0, 40, 100, 0), custom.getBoundingBox());
        try {
            com.pspdfkit.annotations.stamps.StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM).withSize(0, 40);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
