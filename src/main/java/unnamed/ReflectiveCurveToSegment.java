/*
 * An immutable value for a reflective curve-to segment with two points, (x1, y1) and (x2, y2).
 * Equality, hashing and the text form are all built from those four floats. The constructor passes
 * 2 to the n54 superclass.
 */
package unnamed;

public final class ReflectiveCurveToSegment extends n54 {

    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;

    public ReflectiveCurveToSegment(float x1, float y1, float x2, float y2) {
        super(2);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ReflectiveCurveToSegment)) {
            return false;
        } else {
            ReflectiveCurveToSegment other = (ReflectiveCurveToSegment)obj;
            // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
            // which keeps equals consistent with Float.hashCode.
            if (Float.compare(this.x1, other.x1) != 0) {
                return false;
            } else if (Float.compare(this.y1, other.y1) != 0) {
                return false;
            } else if (Float.compare(this.x2, other.x2) != 0) {
                return false;
            } else {
                return Float.compare(this.y2, other.y2) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode(this.x1);
        // Combines the fields with the multiplier 31 in the order x1, y1, x2, y2, so swapping the
        // two points usually changes the hash.
        result = (result * 31 + Float.hashCode(this.y1)) * 31 + Float.hashCode(this.x2);
        return result * 31 + Float.hashCode(this.y2);
    }

    @Override
    public String toString() {
        // Produces, for example, ReflectiveCurveTo(x1=1.0, y1=2.0, x2=3.0, y2=4.0).
        StringBuilder builder = new StringBuilder("ReflectiveCurveTo(x1=");
        builder.append(this.x1);
        builder.append(", y1=");
        builder.append(this.y1);
        builder.append(", x2=");
        builder.append(this.x2);
        builder.append(", y2=");
        builder.append(this.y2);
        builder.append(')');
        return builder.toString();
    }
}
