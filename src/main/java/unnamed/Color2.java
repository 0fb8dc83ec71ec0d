/*
 * Wraps a 64-bit packed color and offers static helpers that decode its components, convert it
 * between color spaces and format it as text. The low 6 bits hold a color space id that picks one
 * of two layouts. Id 0 stores 8-bit alpha, red, green and blue in the top four bytes. Any other id
 * stores red, green and blue as 16-bit half floats and alpha as a 10-bit field just above the id.
 * Every getter tests those 6 bits first, so callers pass the raw packed long rather than a Color2
 * instance.
 */
package unnamed;

public final class Color2 {
    public static final int UnsetId = 0;
    public static final long Black;
    public static final long DarkGray;
    public static final long LightGray;
    public static final long White;
    public static final long Red;
    public static final long Green;
    public static final long Blue;
    public static final long Magenta;
    public static final long Transparent;
    public static final long Unspecified;
    /**
     * The packed color; equality, hashing and text are all derived from this single long.
     */
    public final long packedValue;

    static {
        // Named constants are built from 0xAARRGGBB literals through ColorUtils2; for example,
        // 0xFFFF0000 is fully opaque with full red and no green or blue.
        Black = ColorUtils2.fromArgb(0xFF000000L);
        DarkGray = ColorUtils2.fromArgb(0xFF444444L);
        ColorUtils2.fromArgb(0xFF888888L);
        LightGray = ColorUtils2.fromArgb(0xFFCCCCCCL);
        White = ColorUtils2.fromArgb(0xFFFFFFFFL);
        Red = ColorUtils2.fromArgb(0xFFFF0000L);
        Green = ColorUtils2.fromArgb(0xFF00FF00L);
        Blue = ColorUtils2.fromArgb(0xFF0000FFL);
        ColorUtils2.fromArgb(0xFFFFFF00L);
        ColorUtils2.fromArgb(0xFF00FFFFL);
        Magenta = ColorUtils2.fromArgb(0xFFFF00FFL);
        Transparent = ColorUtils2.fromInt(0);
        Unspecified = ColorUtils2.fromComponents(0.0f, 0.0f, 0.0f, 0.0f, ColorSpaces.UNSPECIFIED);
    }

    public Color2(final long packedValue) {
        this.packedValue = packedValue;
    }

    /**
     * Decodes the source color space from the packed id and applies a transform from it to
     * colorSpace. The transform is reused from the shared cache unless either id is negative.
     */
    public static final long convert(final long color, final ColorSpace colorSpace) {
        final ColorSpace source = getColorSpace(color);
        final int sourceId = source.id;
        final int targetId = colorSpace.id;
        ColorTransform transform;
        // The OR of the two ids is negative when either sign bit is set, so a negative id bypasses
        // the cache and builds a fresh transform on every call.
        if ((sourceId | targetId) < 0) {
            transform = ColorTransformFactory.create(source, colorSpace);
        } else {
            final TransformCache cache = TransformCacheHolder.cache;
            // Source and target ids together form the cache key
            final int key = sourceId | targetId << 6;
            Object cached = cache.get(key);
            // On a miss the new transform is stored, so later calls with the same pair of ids
            // reuse it.
            if (cached == null) {
                cached = ColorTransformFactory.create(source, colorSpace);
                cache.put(key, cached);
            }
            transform = (ColorTransform) cached;
        }
        return transform.transform(color);
    }

    /**
     * Decodes red, green and blue and rebuilds the color in its own color space with the new
     * alpha.
     */
    public static long withAlpha(final long n, final float alpha) {
        return ColorUtils2.fromComponents(getRed(n), getGreen(n), getBlue(n), alpha, getColorSpace(n));
    }

    // A color space id of zero means 8-bit components, otherwise the components are half floats
    public static final float getAlpha(final long n) {
        // In the 8-bit layout alpha is the top byte, so 0xFF maps to 1.0 and 0x80 to about 0.502.
        if ((0x3FL & n) == 0x0L) {
            return (float) ColorComponents.unsignedToDouble(n >>> 56 & 0xFFL) / 255.0f;
        }
        // Other spaces scale the 10-bit alpha by 1023, so 1023 gives 1.0 and 512 gives about 0.5.
        return (float) ColorComponents.unsignedToDouble(n >>> 6 & 0x3FFL) / 1023.0f;
    }

    /**
     * Reads the fourth byte from the top in the 8-bit layout; otherwise it widens the half float
     * in bits 16 to 31 to a float.
     */
    public static final float getBlue(final long n) {
        if ((0x3FL & n) == 0x0L) {
            return (float) ColorComponents.unsignedToDouble(n >>> 32 & 0xFFL) / 255.0f;
        }
        final short half = (short) (int) (n >>> 16 & 0xFFFFL);
        final int sign = 0x8000 & half;
        int exponent = (0xFFFF & half) >>> 10 & 0x1F;
        final int mantissa = half & 0x3FF;
        int bits;
        // A zero half exponent means zero or a subnormal; subnormals take a separate float
        // arithmetic path and return directly with the sign reapplied.
        if (exponent == 0) {
            if (mantissa != 0) {
                final float denormal = Float.intBitsToFloat(mantissa + 1056964608) - HalfFloatConstants.DENORMAL_MAGIC;
                if (sign == 0) {
                    return denormal;
                }
                return -denormal;
            }
            exponent = 0;
            bits = 0;
        } else {
            // The 10-bit half mantissa moves up 13 bits to fill the top of the 23-bit float
            // mantissa.
            bits = mantissa << 13;
            // Exponent 31 marks infinity or NaN and maps to float exponent 255; a NaN also gets
            // the float quiet bit set.
            if (exponent == 31) {
                exponent = 255;
                if (bits != 0) {
                    bits |= 0x400000;
                }
            } else {
                // Normal values are rebiased from the half bias of 15 to the float bias of 127, so
                // half exponent 15 (value 1.0) becomes 127.
                exponent += 112;
            }
        }
        // The half sign at bit 15, shifted by 16, lands on the float sign bit 31.
        return Float.intBitsToFloat(exponent << 23 | sign << 16 | bits);
    }

    public static final ColorSpace getColorSpace(final long n) {
        return ColorSpaces.BY_ID[(int) (n & 0x3FL)];
    }

    /**
     * Same widening as getBlue, reading the third byte from the top or the half float in bits 32
     * to 47.
     */
    public static final float getGreen(final long n) {
        if ((0x3FL & n) == 0x0L) {
            return (float) ColorComponents.unsignedToDouble(n >>> 40 & 0xFFL) / 255.0f;
        }
        final short half = (short) (int) (n >>> 32 & 0xFFFFL);
        final int sign = 0x8000 & half;
        int exponent = (0xFFFF & half) >>> 10 & 0x1F;
        final int mantissa = half & 0x3FF;
        int bits;
        if (exponent == 0) {
            if (mantissa != 0) {
                final float denormal = Float.intBitsToFloat(mantissa + 1056964608) - HalfFloatConstants.DENORMAL_MAGIC;
                if (sign == 0) {
                    return denormal;
                }
                return -denormal;
            }
            exponent = 0;
            bits = 0;
        } else {
            bits = mantissa << 13;
            if (exponent == 31) {
                exponent = 255;
                if (bits != 0) {
                    bits |= 0x400000;
                }
            } else {
                exponent += 112;
            }
        }
        return Float.intBitsToFloat(exponent << 23 | sign << 16 | bits);
    }

    /**
     * Same widening as getBlue, reading the second byte from the top or the half float in bits 48
     * to 63.
     */
    public static final float getRed(final long n) {
        if ((0x3FL & n) == 0x0L) {
            return (float) ColorComponents.unsignedToDouble(n >>> 48 & 0xFFL) / 255.0f;
        }
        final short half = (short) (int) (n >>> 48 & 0xFFFFL);
        final int sign = 0x8000 & half;
        int exponent = (0xFFFF & half) >>> 10 & 0x1F;
        final int mantissa = half & 0x3FF;
        int bits;
        if (exponent == 0) {
            if (mantissa != 0) {
                final float denormal = Float.intBitsToFloat(mantissa + 1056964608) - HalfFloatConstants.DENORMAL_MAGIC;
                if (sign == 0) {
                    return denormal;
                }
                return -denormal;
            }
            exponent = 0;
            bits = 0;
        } else {
            bits = mantissa << 13;
            if (exponent == 31) {
                exponent = 255;
                if (bits != 0) {
                    bits |= 0x400000;
                }
            } else {
                exponent += 112;
            }
        }
        return Float.intBitsToFloat(exponent << 23 | sign << 16 | bits);
    }

    /**
     * Builds text of the form Color(red, green, blue, alpha, space name) from the decoded
     * components.
     */
    public static String describe(final long n) {
        final float red = getRed(n);
        final float green = getGreen(n);
        final float blue = getBlue(n);
        final float alpha = getAlpha(n);
        final String name = getColorSpace(n).name;
        final StringBuilder builder = ComposerSetterHelper.newBuilder("Color(", red, ", ", green, ", ");
        ComposerSetterHelper.append(builder, blue, ", ", alpha, ", ");
        return RememberHelper.appendAndBuild(builder, name, ")");
    }

    @Override
    public final boolean equals(final Object o) {
        // Colors are equal only when their packed longs match bit for bit, so a matching color
        // held in a different space is unequal.
        if (o instanceof Color2) {
            return this.packedValue == ((Color2) o).packedValue;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return describe(this.packedValue);
    }
}
