/*
 * Six shared function instances, distinguished by a kind byte, each mapping one argument to a
 * fixed or computed result. Kinds 0 to 2 cast the argument and return UnitValue.INSTANCE, and
 * kinds 3 and 4 read an int and return null. Every other kind turns Boolean.FALSE or an ARGB
 * Integer into a Color2.
 */
package unnamed;

public final class KeyedValueMapper implements UnaryFunction {
    public final byte kind;
    public static final KeyedValueMapper zeroFunction = new KeyedValueMapper((byte) 0);
    public static final KeyedValueMapper oneFunction = new KeyedValueMapper((byte) 1);
    public static final KeyedValueMapper twoFunction = new KeyedValueMapper((byte) 2);
    public static final KeyedValueMapper threeFunction = new KeyedValueMapper((byte) 3);
    public static final KeyedValueMapper fourFunction = new KeyedValueMapper((byte) 4);
    public static final KeyedValueMapper fiveFunction = new KeyedValueMapper((byte) 5);

    @Override
    public final Object invoke(Object obj) {
        byte b = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (b) {
            case 0: {
                // Each cast throws ClassCastException when the argument has another type, even
                // where the result does not use it.
                Continuation2 continuation = (Continuation2) obj;
                return unit;
            }
            case 1: {
                float[] it = ((FloatArrayHolder) obj).values;
                return unit;
            }
            case 2: {
                float[] it2 = ((FloatArrayHolder) obj).values;
                return unit;
            }
            case 3:
                ((Number) obj).intValue();
                return null;
            case 4:
                ((Number) obj).intValue();
                return null;
            default: {
                Color2 color;
                // Boolean.FALSE yields Color2.UNSPECIFIED. Any other argument must be an Integer,
                // which ColorConversions.fromArgb converts, so Boolean.TRUE fails the cast.
                if (EqualityChecks.same(obj, Boolean.FALSE)) {
                    long unspecified = Color2.UNSPECIFIED;
                    color = new Color2(unspecified);
                } else {
                    long value = ColorConversions.fromArgb((Integer) obj);
                    color = new Color2(value);
                }
                return color;
            }
        }
    }

    public KeyedValueMapper(byte b) {
        this.kind = b;
    }
}
