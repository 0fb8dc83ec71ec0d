/*
 * Adapts ContentEditingCommand.onResultConverted into a Kotlin two-argument function, so a result
 * converter can call it after decoding. The generic invoke casts its second argument and delegates
 * to the typed overload. That overload calls the hook on the bound command and the generic one
 * returns Unit.
 */
package com.pspdfkit.internal.contentediting;

import com.pspdfkit.internal.jni.NativeContentEditingResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Function reference to ContentEditingCommand.onResultConverted.
final class ResultConverterFunction extends FunctionReferenceImpl implements Function2 {
   public ResultConverterFunction(Object command) {
      // Arity 2 with the command as bound receiver. The name and JVM signature strings describe
      // the referenced method to Kotlin's function reference machinery.
      super(2, command, ContentEditingCommand.class, "onResultConverted", "onResultConverted(Ljava/lang/Object;Lcom/pspdfkit/internal/jni/NativeContentEditingResult;)V", 0);
   }

   @Override
   public Object invoke(Object convertedResult, Object nativeResult) {
      // Throws ClassCastException if the second argument is not a NativeContentEditingResult.
      this.invoke(convertedResult, (NativeContentEditingResult)nativeResult);
      return Unit.INSTANCE;
   }

   public final void invoke(Object convertedResult, NativeContentEditingResult nativeResult) {
      ((ContentEditingCommand)this.receiver).onResultConverted(convertedResult, nativeResult);
   }
}
