/*
 * Holds shared animation defaults built once at class load: an unset size of two NaNs, a converter
 * made from ConverterLambda kinds 8 and 9, and a spring configuration built on a packed threshold.
 */
package unnamed;

public abstract class Constants2 {
   public static final FloatPair UNSET_SIZE = new FloatPair(Float.NaN, Float.NaN);
   public static final BidirectionalConverter VECTOR_CONVERTER;
   public static final long VISIBILITY_THRESHOLD;
   public static final SpringConfig DEFAULT_SPRING;

   static {
      ConverterLambda forward = new ConverterLambda((byte) 8);
      ConverterLambda backward = new ConverterLambda((byte) 9);
      VECTOR_CONVERTER = new BidirectionalConverter(forward, backward);
      // Packs 0.01 into both halves of a long, with the first float in the high 32 bits and the
      // second in the low 32 bits.
      VISIBILITY_THRESHOLD = (long) Float.floatToRawIntBits(0.01F) << 32 | Float.floatToRawIntBits(0.01F) & 0xffffffffL;
      DEFAULT_SPRING = new SpringConfig(new PackedOffset(VISIBILITY_THRESHOLD));
   }
}
