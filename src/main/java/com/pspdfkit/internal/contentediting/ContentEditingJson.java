package com.pspdfkit.internal.contentediting;

import unnamed.JsonFactory;
import unnamed.MultiCaseFunction;
import unnamed.ns2;
import unnamed.o76;
import unnamed.ss2;

public final class ContentEditingJson {
   public static final int $stable = 0;
   public static final ContentEditingJson INSTANCE = new ContentEditingJson();
   /**
    * Built once when the class loads and shared by every command through getJson.
    */
   private static final ns2 json = JsonFactory.create(new MultiCaseFunction((byte) 15));

   private ContentEditingJson() {
   }

   /**
    * Applies the same builder configuration that the shared instance uses.
    */
   public static o76 applyJsonConfiguration(ss2 builder) {
      return json$lambda$0(builder);
   }

   // Configures the builder of the shared Json instance.
   private static final o76 json$lambda$0(ss2 builder) {
      builder.a = true;
      return o76.a;
   }

   public final ns2 getJson() {
      return json;
   }
}
