/*
 * Immutable path segment value holding two offset pairs, passing 2 to the PathSegment constructor.
 * equals compares all four floats with Float.compare, so NaN equals NaN and 0.0f differs from
 * -0.0f.
 */
package unnamed;

public final class RelativeReflectiveCurveTo extends PathSegment {
    public final float dx1;
    public final float dy1;
    public final float dx2;
    public final float dy2;

    public RelativeReflectiveCurveTo(float dx1, float dy1, float dx2, float dy2) {
        super(2);
        this.dx1 = dx1;
        this.dy1 = dy1;
        this.dx2 = dx2;
        this.dy2 = dy2;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RelativeReflectiveCurveTo)) {
            return false;
        }
        RelativeReflectiveCurveTo relativeCurveTo = (RelativeReflectiveCurveTo) other;
        return Float.compare(this.dx1, relativeCurveTo.dx1) == 0 && Float.compare(this.dy1, relativeCurveTo.dy1) == 0 && Float.compare(this.dx2, relativeCurveTo.dx2) == 0 && Float.compare(this.dy2, relativeCurveTo.dy2) == 0;
    }

    public int hashCode() {
        // Combines the same four values equals compares, with multiplier 31, so equal segments
        // always hash alike.
        return (((((Float.hashCode(this.dx1) * 31) + Float.hashCode(this.dy1)) * 31) + Float.hashCode(this.dx2)) * 31) + Float.hashCode(this.dy2);
    }

    public String toString() {
        return "RelativeReflectiveCurveTo(dx1=" + this.dx1 + "" + this.dy1 + "" + this.dx2 + "" + this.dy2 + ")";
    }
}
