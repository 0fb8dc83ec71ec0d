/*
 * Reads and writes fields and raw memory through sun.misc.Unsafe, with the mode byte choosing the
 * path. Modes 0 and 1 send booleans and bytes through MemoryUtil's big- or little-endian helpers,
 * and they build doubles and floats from their long and int bit patterns. Every other mode calls
 * the matching Unsafe method directly. The two supports methods look up on the Unsafe class, by
 * reflection, the methods each path needs, and they log and report false when a lookup fails.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase {

    /**
     * Modes 0 and 1 behave the same in every method here. Any other value uses direct Unsafe
     * calls, but only mode 2 adds the reflective check in supportsObjectAccess.
     */
    public final byte mode;

    @Override
    public final boolean getBoolean(long offset, Object obj) {
        return switch (this.mode) {
            // The endian flag only picks which helper reads the single byte. The result is true
            // for any non-zero byte, so a stored 2 reads as true.
            case 1, 0 -> (MemoryUtil.bigEndian ?
                    MemoryUtil.getByteBigEndian(offset, obj) != 0 :
                    MemoryUtil.getByteLittleEndian(offset, obj) != 0);
            default -> this.unsafe.getBoolean(obj, offset);
        };
    }

    @Override
    public final byte getByte(long offset, Object obj) {
        return switch (this.mode) {
            case 1, 0 -> (MemoryUtil.bigEndian ?
                    MemoryUtil.getByteBigEndian(offset, obj) :
                    MemoryUtil.getByteLittleEndian(offset, obj));
            default -> this.unsafe.getByte(obj, offset);
        };
    }

    @Override
    public final double getDouble(long offset, Object obj) {
        return switch (this.mode) {
            // Reads eight bytes as a long and reinterprets the bits, so the long
            // 0x3FF0000000000000 comes back as the double 1.0.
            case 1 -> Double.longBitsToDouble(this.unsafe.getLong(obj, offset));
            case 0 -> Double.longBitsToDouble(this.unsafe.getLong(obj, offset));
            default -> this.unsafe.getDouble(obj, offset);
        };
    }

    @Override
    public final float getFloat(long offset, Object obj) {
        return switch (this.mode) {
            // Reads four bytes as an int and reinterprets them as a float, without any numeric
            // conversion.
            case 1 -> Float.intBitsToFloat(this.unsafe.getInt(obj, offset));
            case 0 -> Float.intBitsToFloat(this.unsafe.getInt(obj, offset));
            default -> this.unsafe.getFloat(obj, offset);
        };
    }

    @Override
    public final void putBoolean(Object obj, long offset, boolean value) {
        switch (this.mode) {
            case 1, 0 -> {
                if (MemoryUtil.bigEndian) {
                    // true is written as 1 and false as 0, which fits the non-zero test in
                    // getBoolean.
                    MemoryUtil.putByteBigEndian(obj, offset, (byte) (value ? 1 : 0));
                } else {
                    MemoryUtil.putByteLittleEndian(obj, offset, (byte) (value ? 1 : 0));
                }
            }
            default -> this.unsafe.putBoolean(obj, offset, value);
        }
    }

    @Override
    public final void putByte(Object obj, long offset, byte value) {
        switch (this.mode) {
            case 1, 0 -> {
                if (MemoryUtil.bigEndian) {
                    MemoryUtil.putByteBigEndian(obj, offset, value);
                } else {
                    MemoryUtil.putByteLittleEndian(obj, offset, value);
                }
            }
            default -> {
                this.unsafe.putByte(obj, offset, value);
            }
        }
    }

    @Override
    public final void putDouble(Object obj, long offset, double d) {
        switch (this.mode) {
            case 1 -> {
                // doubleToLongBits turns every NaN into one canonical bit pattern, so a NaN
                // payload is not preserved in the stored long.
                final long doubleToLongBits = Double.doubleToLongBits(d);
                this.unsafe.putLong(obj, offset, doubleToLongBits);
            }
            case 0 -> {
                final long doubleToLongBits2 = Double.doubleToLongBits(d);
                this.unsafe.putLong(obj, offset, doubleToLongBits2);
            }
            default -> {
                this.unsafe.putDouble(obj, offset, d);
            }
        }
    }

    @Override
    public final void putFloat(Object obj, long offset, float f) {
        switch (this.mode) {
            case 1 -> {
                // floatToIntBits likewise turns every NaN into one canonical int before the bits
                // are stored.
                final int floatToIntBits = Float.floatToIntBits(f);
                this.unsafe.putInt(obj, offset, floatToIntBits);
            }
            case 0 -> {
                final int floatToIntBits2 = Float.floatToIntBits(f);
                this.unsafe.putInt(obj, offset, floatToIntBits2);
            }
            default -> {
                this.unsafe.putFloat(obj, offset, f);
            }
        }
    }

    @Override
    public final boolean supportsAddressAccess() {
        return switch (this.mode) {
            // Modes 0 and 1 never offer raw address access, whatever Unsafe itself provides.
            case 1, 0 -> false;
            default -> {
                if (this.unsafe == null) {
                    yield false;
                }
                // getMethod throws when a method is missing, and the catch logs it and falls
                // through to false. The result is true only if every listed method exists and
                // MemoryUtil.addressField returns a non-null value.
                try {
                    Class cls = this.unsafe.getClass();
                    cls.getMethod("objectFieldOffset", Field.class);
                    cls.getMethod("getLong", Object.class, long.class);
                    if (MemoryUtil.addressField() != null) {
                        Class cls2 = this.unsafe.getClass();
                        cls2.getMethod("getByte", Long.TYPE);
                        cls2.getMethod("putByte", Long.TYPE, Byte.TYPE);
                        cls2.getMethod("getInt", Long.TYPE);
                        cls2.getMethod("putInt", Long.TYPE, Integer.TYPE);
                        cls2.getMethod("getLong", Long.TYPE);
                        cls2.getMethod("putLong", Long.TYPE, Long.TYPE);
                        cls2.getMethod("copyMemory", Long.TYPE, Long.TYPE, Long.TYPE);
                        cls2.getMethod("copyMemory", Object.class, Long.TYPE, Object.class, Long.TYPE, Long.TYPE);
                        yield true;
                    }
                } catch (Throwable th) {
                    MemoryUtil.logMissingMethod(th);
                }
                yield false;
            }
        };
    }

    @Override
    public boolean supportsObjectAccess() {
        // The superclass answer is computed for every mode. Mode 2 requires both that answer and
        // the lookups below, while other modes return it unchanged.
        boolean supported = super.supportsObjectAccess();
        return switch (this.mode) {
            case 2 -> {
                if (!supported) {
                    yield false;
                }
                try {
                    Class cls = this.unsafe.getClass();
                    Class[] clsArr = new Class[2];
                    clsArr[0] = Object.class;
                    clsArr[1] = Long.TYPE;
                    // Each lookup asks for the Object-plus-offset overload, which is the form the
                    // default branches of the accessors above call.
                    cls.getMethod("getByte", clsArr);
                    cls.getMethod("putByte", Object.class, Long.TYPE, Byte.TYPE);
                    cls.getMethod("getBoolean", Object.class, Long.TYPE);
                    cls.getMethod("putBoolean", Object.class, Long.TYPE, Boolean.TYPE);
                    cls.getMethod("getFloat", Object.class, Long.TYPE);
                    cls.getMethod("putFloat", Object.class, Long.TYPE, Float.TYPE);
                    cls.getMethod("getDouble", Object.class, Long.TYPE);
                    cls.getMethod("putDouble", Object.class, Long.TYPE, Double.TYPE);
                    yield true;
                } catch (Throwable th) {
                    MemoryUtil.logMissingMethod(th);
                }
                yield false;
            }
            default -> supported;
        };
    }

    public UnsafeMemoryAccessor(Unsafe unsafe, byte mode) {
        // The superclass always receives 0 as its own byte; the switches in this class read the
        // mode field instead.
        super(unsafe, (byte) 0);
        this.mode = mode;
    }
}
