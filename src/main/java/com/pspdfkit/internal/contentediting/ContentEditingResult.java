/*
 * Pairs a decoded JSON result with the native result it came from. Success and failure depend only
 * on the native result's error, not on the decoded value.
 */
package com.pspdfkit.internal.contentediting;

import com.pspdfkit.internal.jni.NativeContentEditingResult;

public final class ContentEditingResult<T> {
   private final T convertedJSONResult;
   private final NativeContentEditingResult nativeResult;
   public static final int $stable = 8;

   public ContentEditingResult(T convertedJSONResult, NativeContentEditingResult nativeResult) {
      this.convertedJSONResult = convertedJSONResult;
      this.nativeResult = nativeResult;
   }

   public final T getConvertedJSONResult() {
      return this.convertedJSONResult;
   }

   public final NativeContentEditingResult getNativeResult() {
      return this.nativeResult;
   }

   public final boolean isError() {
      return !this.isSuccess();
   }

   public final boolean isSuccess() {
      // A null native error means success; the converted value plays no part in this check.
      return this.nativeResult.getError() == null;
   }
}
