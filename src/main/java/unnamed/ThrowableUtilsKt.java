/*
 * Holds two telemetry feature descriptors, both built with the value 1, and an array of them. It
 * also holds unrelated helpers: one attaches a suppressed exception either directly or by
 * reflection, one maps an int code to a PorterDuff mode, and one raises a serialization
 * MissingFieldException for fields missing from a seen-bit mask.
 */
package unnamed;

import android.graphics.PorterDuff;

import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlinx.serialization.MissingFieldException;

public abstract class ThrowableUtilsKt {
   public static final zq1 clientTelemetryFeature = new zq1("CLIENT_TELEMETRY", 1L);
   public static final zq1 clientNotificationTelemetryFeature = new zq1("CLIENT_NOTIFICATION_TELEMETRY", 1L);
   public static final zq1[] telemetryFeatures;

   static {
      telemetryFeatures = new zq1[]{clientTelemetryFeature, clientNotificationTelemetryFeature};
   }

   /**
    * Skips self-suppression, which Throwable.addSuppressed rejects. It calls addSuppressed
    * directly when ur2.a is null or at least 19, and otherwise uses the reflective Method in ra4.a
    * if there is one. Failures from either path propagate unwrapped.
    */
   public static void addSuppressedSafely(Throwable error, Throwable suppressed) {
      try {
         error.getClass();
         suppressed.getClass();
         if(error != suppressed) {
            Integer version = ur2.a;
            boolean supported;
            if(version == null || version.intValue() >= 19) {
               supported = true;
            } else {
               supported = false;
            }

            if(supported) {
               error.addSuppressed(suppressed);
            } else {
               Method addSuppressed = ra4.a;
               if(addSuppressed != null) {
                  addSuppressed.invoke(error, new Object[]{suppressed});
                  return;
               }
            }
         }
      } catch(Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   public static PorterDuff.Mode getPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
      // Codes 3, 5, 9, 14, 15 and 16 map to SRC_OVER, SRC_IN, SRC_ATOP, MULTIPLY, SCREEN and ADD,
      // and any other code returns defaultMode.
      if(value != 3) {
         if(value != 5) {
            if(value != 9) {
               switch(value) {
               case 14:
                  return PorterDuff.Mode.MULTIPLY;
               case 15:
                  return PorterDuff.Mode.SCREEN;
               case 16:
                  return PorterDuff.Mode.ADD;
               default:
                  return defaultMode;
               }
            } else {
               return PorterDuff.Mode.SRC_ATOP;
            }
         } else {
            return PorterDuff.Mode.SRC_IN;
         }
      } else {
         return PorterDuff.Mode.SRC_OVER;
      }
   }

   public static final void throwMissingFields(int seen, int goldenMask, g35 descriptor) {
      descriptor.getClass();
      ArrayList missingFields = new ArrayList();
      // Marks the fields required by goldenMask but absent from seen. For example, golden 0b0111
      // and seen 0b0101 leave 0b0010, so only index 1 is reported.
      int missing = goldenMask & ~seen;

      // Scans all 32 bits, and the unsigned shift keeps a set bit 31 from spreading into the
      // higher bits.
      for(int index = 0; index < 32; ++index) {
         if((missing & 1) != 0) {
            missingFields.add(descriptor.g(index));
         }

         missing >>>= 1;
      }

      String serialName = descriptor.a();
      serialName.getClass();
      String message;
      // Exactly one missing field gets the singular wording; any other count, zero included, gets
      // the plural list form.
      if(missingFields.size() == 1) {
         message = vu0.l(new StringBuilder("Field '"), (String)missingFields.get(0), "' is required for type with serial name '", serialName, "', but it was missing");
      } else {
         message = "Fields " + missingFields + " are required for type with serial name '" + serialName + "', but they were missing";
      }

      // Always throws, even when no field is missing.
      throw new MissingFieldException(message, (Throwable)null, missingFields, serialName);
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
