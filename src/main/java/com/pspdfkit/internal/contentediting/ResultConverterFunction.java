package com.pspdfkit.internal.contentediting;

import com.pspdfkit.internal.jni.NativeContentEditingResult;

import unnamed.a92;
import unnamed.o76;
import unnamed.o92;

// Function reference to ContentEditingCommand.onResultConverted.
final class ResultConverterFunction extends o92 implements a92 {
   public ResultConverterFunction(Object command) {
      // The descriptor string must match the signature of onResultConverted(Object,
      // NativeContentEditingResult).
      super(2, command, ContentEditingCommand.class, "onResultConverted", "onResultConverted(Ljava/lang/Object;Lcom/pspdfkit/internal/jni/NativeContentEditingResult;)V", 0);
   }

   @Override
   public Object invoke(Object convertedResult, Object nativeResult) {
      // A second argument that is not a NativeContentEditingResult throws ClassCastException.
      this.invoke(convertedResult, (NativeContentEditingResult)nativeResult);
      return o76.a;
   }

   public final void invoke(Object convertedResult, NativeContentEditingResult nativeResult) {
      ((ContentEditingCommand)this.receiver).onResultConverted(convertedResult, nativeResult);
   }
}
