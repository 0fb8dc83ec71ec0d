/*
 * Immutable record of a fling's initial velocity, travelled distance and duration, with value
 * equality, hash and string form.
 */
package unnamed;

public final class FlingInfo {
    public final float initialVelocity;
    public final float distance;
    public final long duration;

    public FlingInfo(float initialVelocity, float distance, long duration) {
        this.initialVelocity = initialVelocity;
        this.distance = distance;
        this.duration = duration;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlingInfo)) {
            return false;
        }
        FlingInfo flingInfo = (FlingInfo) obj;
        // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike ==.
        if (Float.compare(this.initialVelocity, flingInfo.initialVelocity) != 0 || Float.compare(this.distance, flingInfo.distance) != 0 || this.duration != flingInfo.duration) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Mixes the velocity hash, scaled by 31, with the distance through mixFloatHash and then
        // adds the duration's hash, so it uses the same three fields as equals.
        return Long.hashCode(this.duration) + ComposerSetterHelper.mixFloatHash(this.distance, Float.hashCode(this.initialVelocity) * 31, 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return LongConcat.finish(ComposerSetterHelper.startBuilder("FlingInfo(initialVelocity=", this.initialVelocity, ", distance=", this.distance, ", duration="), this.duration, ")");
    }
}
