package com.pspdfkit.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A quadrilateral in PDF coordinates, as text markup and redaction annotations store their areas:
 * top left, top right, bottom left, bottom right.
 */
public final class Quadrilateral {
    @NonNull public final PointF topLeft;
    @NonNull public final PointF topRight;
    @NonNull public final PointF bottomLeft;
    @NonNull public final PointF bottomRight;

    public Quadrilateral(@NonNull PointF topLeft, @NonNull PointF topRight, @NonNull PointF bottomLeft, @NonNull PointF bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /** The quadrilateral of its corners' coordinates. */
    public Quadrilateral(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
        this(new PointF(topLeftX, topLeftY), new PointF(topRightX, topRightY), new PointF(bottomLeftX, bottomLeftY), new PointF(bottomRightX, bottomRightY));
    }

    /** The quadrilateral of a rectangle (PDF coordinates: top is the larger y). */
    public Quadrilateral(@NonNull RectF rect) {
        this(new PointF(rect.left, rect.top), new PointF(rect.right, rect.top),
            new PointF(rect.left, rect.bottom), new PointF(rect.right, rect.bottom));
    }

    /** The smallest rectangle holding the four corners, top being the larger y. */
    @NonNull
    public RectF getBoundingBox() {
        float left = Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomLeft.x, bottomRight.x));
        float right = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomLeft.x, bottomRight.x));
        float top = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomLeft.y, bottomRight.y));
        float bottom = Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomLeft.y, bottomRight.y));
        return new RectF(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quadrilateral)) return false;
        Quadrilateral other = (Quadrilateral) o;
        return topLeft.equals(other.topLeft) && topRight.equals(other.topRight)
            && bottomLeft.equals(other.bottomLeft) && bottomRight.equals(other.bottomRight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topLeft, topRight, bottomLeft, bottomRight);
    }
}
