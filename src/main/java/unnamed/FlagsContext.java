/*
 * Immutable value that pairs an Android Context with an optional vk5 overrides object. Equality,
 * hashing and text are all built from both fields. The context must be non-null, because every
 * method calls it directly, while the overrides may be null.
 */
package unnamed;

import android.content.Context;

public final class FlagsContext {
   public final Context context;
   public final vk5 hermeticFileOverrides;

   public FlagsContext(Context context, vk5 hermeticFileOverrides) {
      this.context = context;
      this.hermeticFileOverrides = hermeticFileOverrides;
   }

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(other instanceof FlagsContext) {
         FlagsContext that = (FlagsContext)other;
         if(this.context.equals(that.context)) {
            vk5 otherOverrides = that.hermeticFileOverrides;
            vk5 overrides = this.hermeticFileOverrides;
            // Null overrides equal only null overrides; non-null overrides defer to vk5.equals.
            if(overrides == null) {
               if(otherOverrides == null) {
                  return true;
               }
            } else if(overrides.equals(otherOverrides)) {
               return true;
            }

            return false;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      int contextHash = this.context.hashCode();
      vk5 overrides = this.hermeticFileOverrides;
      int overridesHash;
      if(overrides == null) {
         overridesHash = 0;
      } else {
         overridesHash = overrides.hashCode();
      }

      // Mixes both hashes with the 1000003 multiplier. Null overrides contribute 0, so the hash
      // then comes from the context alone.
      return (contextHash ^ 1000003) * 1000003 ^ overridesHash;
   }

   @Override
   public final String toString() {
      String contextText = this.context.toString();
      String overridesText = String.valueOf(this.hermeticFileOverrides);
      // The 45 covers the two literal labels, of 21 and 24 characters, and the 1 covers the
      // closing brace, so the builder never has to grow.
      StringBuilder builder = new StringBuilder(contextText.length() + 45 + overridesText.length() + 1);
      vu0.t(builder, "FlagsContext{context=", contextText, ", hermeticFileOverrides=", overridesText);
      return builder.append("}").toString();
   }
}
