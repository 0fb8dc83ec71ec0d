/*
 * Builds an android.graphics.Path outlining a rectangle, with corners rounded by cubic Bezier
 * curves when a clamped radius is nonzero. The outline is appended to the caller's Path when one
 * is given, otherwise to a new one.
 */
package com.pspdfkit.internal.annotations.shapes.helpers;

import android.graphics.Path;
import android.graphics.RectF;

import com.pspdfkit.internal.utilities.MathUtils;

public final class RoundedRectPathFactory {
    public static Path createRoundedRectPath(RectF rect, float requestedRadiusX, float requestedRadiusY, Path path) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // Each radius is clamped to half the matching side so opposite corners cannot overlap; for
        // a rect 100 wide, a requested rX of 80 becomes 50, and a negative request becomes 0.
        float rX = MathUtils.clamp(requestedRadiusX, 0.0f, (right - left) / 2.0f);
        float rY = MathUtils.clamp(requestedRadiusY, 0.0f, (bottom - top) / 2.0f);
        Path target = path != null ? path : new Path();
        // One nonzero radius is enough to take the curved branch; the other radius then gives
        // zero-length control offsets on its axis.
        if (rX != 0.0f || rY != 0.0f) {
            // Control point offset approximating a quarter circle with a cubic Bezier curve.
            float dX = 0.44771528f * rX;
            float dY = 0.44771528f * rY;
            // The outline starts on the bottom edge just past the bottom-left corner, then runs up
            // the left side, along the top and down the right side, and closes on the bottom edge.
            target.moveTo(left + rX, bottom);
            target.cubicTo(left + dX, bottom, left, bottom - dY, left, bottom - rY);
            target.lineTo(left, top + rY);
            target.cubicTo(left, top + dY, left + dX, top, left + rX, top);
            target.lineTo(right - rX, top);
            target.cubicTo(right - dX, top, right, top + dY, right, top + rY);
            target.lineTo(right, bottom - rY);
            target.cubicTo(right, bottom - dY, right - dX, bottom, right - rX, bottom);
            target.lineTo(left + rX, bottom);
            target.close();
        } else {
            // Square corners are traced in the same order as the rounded outline, starting at the
            // bottom-left corner.
            target.moveTo(left, bottom);
            target.lineTo(left, top);
            target.lineTo(right, top);
            target.lineTo(right, bottom);
            target.close();
        }
        // A passed-in path is not reset here, so this contour is added after anything it already
        // holds.
        return target;
    }
}
