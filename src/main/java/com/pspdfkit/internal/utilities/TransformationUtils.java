/*
 * Converts points, rectangles and sizes between PDF page coordinates and view coordinates with a
 * Matrix that maps PDF to view; the view-to-PDF methods apply its inverse. Most methods change
 * their argument in place, while the map* methods and the overloads with an output object work on
 * a copy. mapRect leaves top <= bottom, so several methods swap top and bottom to give PDF rects
 * top as the larger y. Sizes scale only by the matrix's first value, MSCALE_X.
 */
package com.pspdfkit.internal.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.List;

public class TransformationUtils {
    /**
     * Scratch buffer for transformPoint; access is synchronized on it, so concurrent callers take
     * turns instead of overwriting each other's coordinates.
     */
    private static final float[] reusePoint = new float[2];

    public static void convertPdfPointToViewPoint(PointF pdfPoint, Matrix viewMatrix) {
        transformPoint(pdfPoint, viewMatrix);
    }

    public static void convertPdfPointsToViewPoints(List<PointF> pdfPoints, Matrix viewMatrix) {
        Iterator<PointF> it = pdfPoints.iterator();
        while (it.hasNext()) {
            transformPoint(it.next(), viewMatrix);
        }
    }

    public static void convertPdfRectToViewRect(RectF pdfRect, Matrix viewMatrix) {
        viewMatrix.mapRect(pdfRect);
    }

    public static float convertPdfSizeToViewSize(float pdfSize, Matrix viewMatrix) {
        return transformSize(pdfSize, viewMatrix);
    }

    public static void convertViewPointToPdfPoint(PointF viewPoint, Matrix viewMatrix) {
        Matrix inverted = new Matrix();
        viewMatrix.invert(inverted);
        transformPoint(viewPoint, inverted);
    }

    public static void convertViewPointsToPdfPoints(List<PointF> viewPoints, Matrix viewMatrix) {
        Matrix inverted = new Matrix();
        viewMatrix.invert(inverted);
        Iterator<PointF> it = viewPoints.iterator();
        while (it.hasNext()) {
            transformPoint(it.next(), inverted);
        }
    }

    public static void convertViewRectToPdfRect(RectF viewRect, Matrix viewMatrix) {
        Matrix inverted = new Matrix();
        viewMatrix.invert(inverted);
        inverted.mapRect(viewRect);
        // Example: a rect mapped to top 100, bottom 200 ends with top 200, bottom 100.
        float swap = viewRect.bottom;
        viewRect.bottom = viewRect.top;
        viewRect.top = swap;
    }

    public static float convertViewSizeToPdfSize(float viewSize, Matrix viewMatrix) {
        Matrix inverted = new Matrix();
        viewMatrix.invert(inverted);
        return transformSize(viewSize, inverted);
    }

    public static Matrix createMatrixFromComparingRects(RectF toRect, RectF fromRect) {
        // Example: toRect 200 wide and fromRect 100 wide give scaleX 2. A zero-size fromRect
        // yields infinity or NaN, and then both scales fall back to 1, leaving a pure translation.
        float scaleX = toRect.width() / fromRect.width();
        float scaleY = toRect.height() / fromRect.height();
        if (!isFinite(scaleX) || !isFinite(scaleY)) {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }
        Matrix ret = new Matrix();
        ret.setScale(scaleX, scaleY);
        // The translation makes fromRect's left and bottom edges land on toRect's: fromRect.left *
        // scaleX + tx equals toRect.left.
        ret.postTranslate(toRect.left - (fromRect.left * scaleX), toRect.bottom - (fromRect.bottom * scaleY));
        return ret;
    }

    public static float getScaleXFromPdfTransformationMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Index 0 is Matrix.MSCALE_X; it equals the x scale only when the matrix has no rotation
        // or skew.
        return values[0];
    }

    public static PointF getUnscaledViewPointAsPdfPoint(PointF pointF, Matrix matrix, float drawableDensity) {
        PointF pdfPoint = new PointF();
        // The point is multiplied by drawableDensity before the inverse mapping; (10, 20) at
        // density 2 becomes (20, 40) first.
        pdfPoint.set(pointF.x * drawableDensity, pointF.y * drawableDensity);
        convertViewPointToPdfPoint(pdfPoint, matrix);
        return pdfPoint;
    }

    public static float getUnscaledViewSizeFromPdfPoints(float pdfSize, Matrix transformationMatrix, float drawableDensity) {
        // Example: x scale 3, density 1.5 and pdfSize 10 give 20.
        return (getScaleXFromPdfTransformationMatrix(transformationMatrix) / drawableDensity) * pdfSize;
    }

    public static boolean isFinite(float value) {
        return (Float.isInfinite(value) || Float.isNaN(value)) ? false : true;
    }

    public static PointF mapPdfPointToPdfPoint(PointF point, Matrix matrix) {
        PointF wrkPoint = new PointF(point.x, point.y);
        transformPoint(wrkPoint, matrix);
        return wrkPoint;
    }

    public static RectF mapPdfRectToPdfRect(RectF rect, Matrix matrix) {
        RectF wrkRect = new RectF(rect);
        if (wrkRect.bottom < wrkRect.top) {
            float swap = wrkRect.bottom;
            wrkRect.bottom = wrkRect.top;
            wrkRect.top = swap;
        }
        matrix.mapRect(wrkRect);
        // mapRect leaves top <= bottom, so this swap always ends with top as the larger value.
        float swap = wrkRect.bottom;
        wrkRect.bottom = wrkRect.top;
        wrkRect.top = swap;
        return wrkRect;
    }

    public static RectF transformPdfRect(RectF rect, Matrix matrix) {
        matrix.mapRect(rect);
        // Swaps only when bottom exceeds top, leaving top >= bottom; the same instance that was
        // passed in is changed and returned.
        if (rect.bottom > rect.top) {
            float swap = rect.top;
            rect.top = rect.bottom;
            rect.bottom = swap;
        }
        return rect;
    }

    private static void transformPoint(PointF point, Matrix matrix) {
        float[] coordinates = reusePoint;
        synchronized (coordinates) {
            coordinates[0] = point.x;
            coordinates[1] = point.y;
            matrix.mapPoints(coordinates);
            point.x = coordinates[0];
            point.y = coordinates[1];
        }
    }

    public static float transformSize(float size, Matrix matrix) {
        return getScaleXFromPdfTransformationMatrix(matrix) * size;
    }

    /**
     * This overload and the ones below copy the source into the output object and transform that,
     * so the source stays unchanged.
     */
    public static void convertPdfPointToViewPoint(PointF pdfPoint, PointF viewPoint, Matrix viewMatrix) {
        viewPoint.set(pdfPoint);
        convertPdfPointToViewPoint(viewPoint, viewMatrix);
    }

    public static void convertPdfRectToViewRect(RectF pdfRect, RectF viewRect, Matrix viewMatrix) {
        viewRect.set(pdfRect);
        convertPdfRectToViewRect(viewRect, viewMatrix);
    }

    public static void convertViewRectToPdfRect(RectF viewRect, RectF pdfRect, Matrix viewMatrix) {
        pdfRect.set(viewRect);
        convertViewRectToPdfRect(pdfRect, viewMatrix);
    }
}
