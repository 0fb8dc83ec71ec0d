/*
 * Base class for commands sent to the native content editor. A subclass supplies the native
 * command, the input object and its serializer, and the result deserializer. execute encodes the
 * input as JSON with the shared Json instance and hands both to the editor. convertNativeResult
 * then decodes the native result through a converter that calls back onResultConverted on this
 * command, a hook subclasses may override.
 */
package com.pspdfkit.internal.contentediting;

import com.pspdfkit.internal.jni.NativeContentEditingCommand;
import com.pspdfkit.internal.jni.NativeContentEditingResult;
import com.pspdfkit.internal.jni.NativeContentEditor;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;

public abstract class ContentEditingCommand<InputType, ResultType> {
   public static final int $stable = 8;
   /**
    * Empty unless a subclass overrides the getter.
    */
   private final String additionalLogOutputForExecution = "";

   public final ResultType convertNativeResult(NativeContentEditingResult nativeResult) {
      return this.getResultConverter().convertJSONResult(nativeResult);
   }

   public final NativeContentEditingResult execute(NativeContentEditor editor) {
      // The input is serialized on every call, so getInputParameters is read at execution time,
      // not at construction.
      return editor.executeCommand(this.getNativeCommand(), this.getInputParametersJSON());
   }

   public String getAdditionalLogOutputForExecution() {
      return this.additionalLogOutputForExecution;
   }

   public abstract InputType getInputParameters();

   public final String getInputParametersJSON() {
      return ContentEditingJson.INSTANCE.getJson().encodeToString(this.getInputSerializer(), this.getInputParameters());
   }

   public abstract SerializationStrategy getInputSerializer();

   public abstract NativeContentEditingCommand getNativeCommand();

   /**
    * Each call builds a new converter, bound to this command so that onResultConverted receives
    * both the decoded value and the raw native result.
    */
   public ContentEditingResultConverter<ResultType> getResultConverter() {
      return new ContentEditingResultConverter<>(this.getResultDeserializer(), new ResultConverterFunction(this));
   }

   public abstract DeserializationStrategy getResultDeserializer();

   /**
    * Does nothing by default.
    */
   public void onResultConverted(ResultType convertedResult, NativeContentEditingResult nativeResult) {
   }
}
