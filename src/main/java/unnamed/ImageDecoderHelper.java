/*
 * Static helpers that apply fixed constants to an ImageDecoder: memory size policy 0, or allocator
 * 3 or 1, depending on the method called.
 */
package unnamed;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderHelper {
   /**
    * Only performs the cast, so a non-Source argument throws ClassCastException.
    */
   public static void checkSource(Object source) {
      ImageDecoder.Source decoderSource = (ImageDecoder.Source) source;
   }

   public static void setDefaultMemorySizePolicy(ImageDecoder decoder) {
      decoder.setMemorySizePolicy(0);
   }

   public static void setHardwareAllocator(ImageDecoder decoder) {
      decoder.setAllocator(3);
   }

   public static void setSoftwareAllocator(ImageDecoder decoder) {
      decoder.setAllocator(1);
   }
}
