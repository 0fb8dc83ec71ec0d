/*
 * Holds one Json instance shared by all content editing encoding and decoding. It is built from
 * the default configuration with unknown keys ignored. applyJsonConfiguration exposes the same
 * builder step to other code.
 */
package com.pspdfkit.internal.contentediting;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public final class ContentEditingJson {
   public static final int $stable = 0;
   public static final ContentEditingJson INSTANCE = new ContentEditingJson();
   private static final Json json = JsonKt.Json(Json.Default, ContentEditingJson::configure);

   private ContentEditingJson() {
   }

   public static Unit applyJsonConfiguration(JsonBuilder builder) {
      return configure(builder);
   }

   // Configures the builder of the shared Json instance.
   private static final Unit configure(JsonBuilder builder) {
      // Lets decoding skip JSON keys the target class does not declare, instead of failing on
      // them.
      builder.setIgnoreUnknownKeys(true);
      return Unit.INSTANCE;
   }

   public final Json getJson() {
      return json;
   }
}
