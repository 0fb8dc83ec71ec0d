/*
 * Builds Path shapes for line-end decorations in a local frame with the line's end at the origin.
 * The tips point toward +x, and the bodies extend back along -x by the end length. The caller has
 * to place the path at the real end point and rotate it. The default length grows linearly with
 * the border width. Two switches classify end types: which ones are filled, and which ones return
 * true for needing the full line.
 */
package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.LineEndType;

class LineEndsDrawingHelper {
    public static final float LINE_END_LENGTH_SLOPE = 1.75f;
    public static final float LINE_END_LENGTH_CONSTANT_TERM = 12f;


    public LineEndsDrawingHelper() { }

    /**
     * Computes the default PDF point length of a line end. Returns 0 if both points are equal.
     *
     * @param lineEnd the end point of the line
     * @param lineStart the point preceding the end point of the line
     * @param borderWidth the width of the border that the annotation has
     *
     * @return the length from the end of the line to the end of the line end
     */
    public static float getDefaultPdfLineEndLength(PointF lineEnd, PointF lineStart,
                                                   float borderWidth) {
        // For a border width of 2 this is 2 × 1.75 + 12 = 15.5.
        return getLineEndLength(lineEnd, lineStart, borderWidth, LINE_END_LENGTH_SLOPE,
                LINE_END_LENGTH_CONSTANT_TERM);
    }

    public static float getLineEndLength(@NonNull PointF endPoint,
                                          @NonNull PointF prevPoint,
                                          @FloatRange(from = 0) float wScale,
                                          float slope,
                                          float constantTerm) {
        final float lineLength;

        // PointF.equals compares coordinates, so coincident points give 0 because they define no
        // direction.
        if (endPoint.equals(prevPoint)) {
            lineLength = 0f;
        } else {
            lineLength = wScale * slope + constantTerm;
        }
        return lineLength;
    }

    @NonNull
    public static Path createLineEndPath(LineEndType lineEndType, float borderWidth, float length) {
        final Path arrowPath = new Path();
        final Matrix mTransformMatrix = new Matrix();
        final float halfWidth = 0.5f * borderWidth;
        final float halfLength = 0.5f * length;
        switch (lineEndType) {
            case NONE: {
                break;
            }
            case CIRCLE: {
                // This box spans x from -length to 0 and y from -halfLength to +halfLength. Using
                // corner radii of half its width and height turns it into a circle of diameter
                // length.
                RectF rAnnotation = new RectF(-length, -halfLength, 0, -halfLength + length);
                float rx = rAnnotation.width() / 2.0f;
                float ry = rAnnotation.height() / 2.0f;
                arrowPath.addRoundRect(rAnnotation, rx, ry, Path.Direction.CW);
                break;
            }
            case CLOSED_ARROW: {
                arrowPath.moveTo(-length, +halfLength);
                arrowPath.lineTo(halfWidth, 0);
                arrowPath.lineTo(-length, -halfLength);
                arrowPath.close();
                break;
            }
            case REVERSE_CLOSED_ARROW: {
                arrowPath.moveTo(0, 0);
                arrowPath.lineTo(length, +halfLength);
                arrowPath.lineTo(length, -halfLength);
                arrowPath.close();
                break;
            }
            case BUTT: {
                // A bare segment of height length across the origin. It is never closed.
                arrowPath.moveTo(0, +halfLength);
                arrowPath.lineTo(0, -halfLength);
                break;
            }
            case OPEN_ARROW: {
                arrowPath.moveTo(-length, +halfLength);
                arrowPath.lineTo(halfWidth, 0);
                arrowPath.lineTo(-length, -halfLength);
                arrowPath.lineTo(halfWidth, 0);
                arrowPath.close();
                break;
            }
            case REVERSE_OPEN_ARROW: {
                arrowPath.moveTo(length, +halfLength);
                arrowPath.lineTo(halfWidth, 0);
                arrowPath.lineTo(length, -halfLength);
                arrowPath.lineTo(halfWidth, 0);
                arrowPath.close();
                break;
            }
            case SQUARE: {
                // Uses the same box as CIRCLE, traced as a closed square ending at the origin.
                RectF rAnnotation = new RectF(-length, -halfLength, 0, -halfLength + length);
                arrowPath.moveTo(rAnnotation.left, rAnnotation.top);
                arrowPath.lineTo(rAnnotation.right, rAnnotation.top);
                arrowPath.lineTo(rAnnotation.right, rAnnotation.bottom);
                arrowPath.lineTo(rAnnotation.left, rAnnotation.bottom);
                arrowPath.close();
                break;
            }
            case DIAMOND: {
                // Spans x from -length to 0, with its widest point, of height length, at
                // -halfLength.
                arrowPath.moveTo(-length, 0);
                arrowPath.lineTo(-halfLength, halfLength);
                arrowPath.lineTo(0, 0);
                arrowPath.lineTo(-halfLength, -halfLength);
                arrowPath.close();
                break;
            }
            case SLASH: {
                // The vertical segment is rotated 30 degrees about the origin, then shifted by
                // halfWidth along x.
                arrowPath.moveTo(0, -halfLength);
                arrowPath.lineTo(0, halfLength);
                mTransformMatrix.setRotate(30);
                mTransformMatrix.postTranslate(halfWidth, 0);
                arrowPath.transform(mTransformMatrix);
                break;
            }
            default: {
                break;
            }
        }
        // reverse arrow paths start from the endPoint not the startPoint
        if (lineEndType == LineEndType.REVERSE_OPEN_ARROW
                    || lineEndType == LineEndType.REVERSE_CLOSED_ARROW) {
            // setTranslate resets the matrix, so no rotation carries over. With length 10,
            // REVERSE_CLOSED_ARROW's triangle (0,0), (10,5), (10,-5) becomes (-10,0), (0,5),
            // (0,-5). Its base then sits at the origin and its point faces back along the line.
            mTransformMatrix.setTranslate(-length, 0);
            arrowPath.transform(mTransformMatrix);
        }
        return arrowPath;
    }

    public static boolean isLineEndFilled(LineEndType lineEndType) {
        // Five types return true: both closed arrows, SQUARE, CIRCLE and DIAMOND. Every other
        // type, including NONE, returns false.
        switch (lineEndType) {
            case REVERSE_CLOSED_ARROW:
            case CLOSED_ARROW:
            case SQUARE:
            case CIRCLE:
            case DIAMOND:
                return true;
            default:
                return false;
        }
    }

    public static boolean lineEndNeedsFullLine(LineEndType lineEndType) {
        // Only NONE, OPEN_ARROW, BUTT and SLASH return true. REVERSE_OPEN_ARROW and all filled
        // ends fall to the default and return false.
        switch (lineEndType) {
            case NONE:
            case OPEN_ARROW:
            case BUTT:
            case SLASH:
                return true;
            default:
                return false;
        }
    }
}
