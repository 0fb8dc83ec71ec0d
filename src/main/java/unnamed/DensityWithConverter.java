/*
 * Value holding a screen density, a font scale and a converter that does all sp scaling; the two
 * floats are returned exactly as given.
 */
package unnamed;

public final class DensityWithConverter implements ScreenDensity {
    public final ScaleConverter converter;
    public final float density;
    public final float fontScale;

    public DensityWithConverter(float density, float fontScale, ScaleConverter converter) {
        this.density = density;
        this.fontScale = fontScale;
        this.converter = converter;
    }

    @Override
    public final float getFontScale() {
        return this.fontScale;
    }

    @Override
    public final float getDensity() {
        return this.density;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DensityWithConverter)) {
                return false;
            }
            DensityWithConverter densityWithConverter = (DensityWithConverter) obj;
            // Float.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike the
            // == operator.
            if (Float.compare(this.density, densityWithConverter.density) != 0 || Float.compare(this.fontScale, densityWithConverter.fontScale) != 0 || !this.converter.equals(densityWithConverter.converter)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the converter, font scale and density, the same three fields that equals compares.
        return this.converter.hashCode() + ComposerSetterHelper.combineHash(this.fontScale, Float.hashCode(this.density) * 31, 31);
    }

    @Override
    public final long toSp(float value) {
        // The converter scales the value, and the result is packed with the same type tag that
        // convertSpToPx accepts, so a round trip goes through both converter methods.
        return SheetUtils.pack(4294967296L, this.converter.toScaled(value));
    }

    @Override
    public final String toString() {
        StringBuilder m = ComposerSetterHelper.describe("DensityWithConverter(density=", this.density, ", fontScale=", this.fontScale, ", converter=");
        m.append(this.converter);
        m.append(")");
        return m.toString();
    }

    @Override
    public final float convertSpToPx(long packed) {
        if (UnitTypes.same(PackedUnit.typeOf(packed), 4294967296L)) {
            return this.converter.fromScaled(PackedUnit.rawValue(packed));
        }
        // A packed value with any other type tag is reported and yields 0 instead of throwing.
        AnnotationErrorLogger.report("Only Sp can convert to Px");
        return 0.0f;
    }
}
