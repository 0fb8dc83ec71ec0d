package com.pspdfkit.internal.annotations.shapes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.internal.annotations.shapes.helpers.RoundedRectPathFactory
import com.pspdfkit.ui.inspector.views.BorderStylePreset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShapeGeometryTest {

    /** The bounds of the drawn outline, sampled along it (a path's own bounds hold its control points). */
    private fun bounds(path: Path): RectF {
        val box = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        val measure = PathMeasure(path, false)
        val pos = FloatArray(2)
        do {
            var distance = 0f
            while (distance <= measure.length) {
                measure.getPosTan(distance, pos, null)
                box.union(pos[0], pos[1])
                distance += 0.25f
            }
        } while (measure.nextContour())
        return box
    }

    private fun assertRect(expected: RectF, actual: RectF, tolerance: Float) {
        assertEquals(expected.left, actual.left, tolerance)
        assertEquals(expected.top, actual.top, tolerance)
        assertEquals(expected.right, actual.right, tolerance)
        assertEquals(expected.bottom, actual.bottom, tolerance)
    }

    @Test
    fun cloudyRectanglesAndEllipsesFillTheirRect() {
        val rect = RectF(0f, 0f, 200f, 100f)
        // Border width 2 gives arcs of radius 8.5, whose centres run on the rect inset by that radius.
        assertEquals(8.5f, getArcRadius(2f), 0.001f)
        val rectangle = createCloudyBorderPathForRectangle(RectF(rect), 2f, null)
        assertRect(rect, bounds(rectangle), 1f)
        val ellipse = createCloudyBorderPathForEllipse(RectF(rect), 2f, null)
        assertRect(rect, bounds(ellipse), 2f)
        // The scallops make the border longer than the rect's outline.
        assertTrue(PathMeasure(rectangle, true).length > 600f)

        // An ellipse with no height left after the inset has no border.
        assertTrue(createCloudyBorderPathForEllipse(RectF(0f, 0f, 200f, 17f), 2f, null).isEmpty)
    }

    @Test
    fun cloudyPolygonsBulgeOutwardsWhicheverWayTheyWind() {
        val clockwise = listOf(PointF(0f, 0f), PointF(100f, 0f), PointF(100f, 100f))
        val radius = getArcRadius(1f)
        val expected = RectF(-radius, -radius, 100f + radius, 100f + radius)
        assertRect(expected, bounds(createCloudyBorderPathForPolygon(clockwise, 1f, null)), 1f)
        assertRect(expected, bounds(createCloudyBorderPathForPolygon(clockwise.reversed(), 1f, null)), 1f)

        // An open polyline stays open: it does not run back along its closing side.
        val open = createCloudyBorderPathForPolygon(clockwise, 1f, null, closed = false)
        val closed = createCloudyBorderPathForPolygon(clockwise, 1f, null)
        assertTrue(PathMeasure(open, false).length < PathMeasure(closed, false).length)
    }

    @Test
    fun inkSplinesPassThroughTheirPoints() {
        val knots = listOf(PointF(0f, 0f), PointF(50f, 40f), PointF(100f, 0f), PointF(150f, 40f))
        val path = Path()
        InkPathInterpolator.addCubicBezierToPath(path, knots)
        val segments = mutableListOf<PointF>()
        InkPathInterpolator.INSTANCE.processCubicBezier(knots) { start, _, _, end ->
            segments.add(start)
            segments.add(end)
        }
        // Each segment runs from one point to the next.
        assertEquals(listOf(knots[0], knots[1], knots[1], knots[2], knots[2], knots[3]), segments)
        val box = bounds(path)
        assertEquals(0f, box.left, 0.01f)
        assertEquals(150f, box.right, 0.01f)
        // The curve is smooth, so it overshoots the points it bends through.
        assertTrue(box.bottom > 40f)

        // A single point makes no stroke.
        val single = Path()
        InkPathInterpolator.addCubicBezierToPath(single, knots.subList(0, 1))
        assertTrue(single.isEmpty)
    }

    @Test
    fun lineEndsAndRoundedCorners() {
        // The line end grows with the border: width 4 gives 4 * 1.75 + 12.
        assertEquals(19f, LineEndsDrawingHelper.getDefaultPdfLineEndLength(PointF(10f, 0f), PointF(0f, 0f), 4f), 0.001f)
        assertEquals(0f, LineEndsDrawingHelper.getDefaultPdfLineEndLength(PointF(10f, 0f), PointF(10f, 0f), 4f), 0f)

        // Radii are clamped to half the side, so a 100x40 rect asked for 30 gets a 20 high corner:
        // the outline is shorter than the rect's but stays within it.
        val rounded = RoundedRectPathFactory.createRoundedRectPath(RectF(0f, 0f, 100f, 40f), 30f, 30f, null)
        assertRect(RectF(0f, 0f, 100f, 40f), bounds(rounded), 0.01f)
        val length = PathMeasure(rounded, true).length
        assertTrue(length < 280f && length > 200f)
    }

    @Test
    fun aShortDragGrowsToTheLeastSizeInItsDirectionOnce() {
        val shape = SimpleShape(Color.BLUE, Color.TRANSPARENT, 1f, 1f, BorderStylePreset.SOLID, SimpleShape.Type.SQUARE)
        val identity = Matrix()
        shape.addPoint(PointF(100f, 100f), identity, 1f)
        assertFalse(shape.isShapeValid)
        // A drag of 10 to the left and 5 up is under 32 points: the rect takes 32 that way.
        shape.addPoint(PointF(90f, 95f), identity, 1f)
        assertTrue(shape.isShapeValid)
        assertRect(RectF(68f, 68f, 100f, 100f), shape.rect, 0.01f)
        // Once the shape is valid, a short drag keeps the rect and a longer one follows the finger.
        shape.addPoint(PointF(110f, 105f), identity, 1f)
        assertRect(RectF(68f, 68f, 100f, 100f), shape.rect, 0.01f)
        shape.addPoint(PointF(150f, 180f), identity, 1f)
        assertRect(RectF(100f, 100f, 150f, 180f), shape.rect, 0.01f)
    }

    @Test
    fun anInkFillKeepsToItsStrokeAtAPageScale() {
        // Width 4 points on a page drawn at twice its size: the stroke is 8 pixels wide.
        val shape = InkShape(Color.BLUE, Color.RED, 4f, 1f)
        val twice = Matrix().apply { setScale(2f, 2f) }
        shape.setCurrentPageScaleAndMatrix(2f, twice)
        shape.addPoint(PointF(10f, 10f), twice, 2f)
        shape.addPoint(PointF(30f, 10f), twice, 2f)
        val fills = mutableListOf<RectF>()
        val canvas = object : Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(rect: RectF, paint: Paint) {
                fills.add(RectF(rect))
            }
        }
        shape.draw(canvas, BaseShape.getDefaultPaint(), BaseShape.getDefaultFillPaint())
        // The line's points at twice their place, widened by half the 8 pixel stroke.
        assertRect(RectF(16f, 24f, 64f, 16f), fills.single(), 0.01f)
    }
}
