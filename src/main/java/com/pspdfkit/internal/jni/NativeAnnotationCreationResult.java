/*
 * Holds the outcome of creating a native annotation: the annotation and an error message, stored
 * exactly as passed, with neither checked for null.
 */
package com.pspdfkit.internal.jni;

public final class NativeAnnotationCreationResult {
   /**
    * Fields are final and package-private, so same-package code can read them directly but never
    * reassign them.
    */
   final NativeAnnotation mCreatedAnnotation;
   final String mErrorMessage;

   public NativeAnnotationCreationResult(NativeAnnotation createdAnnotation, String error) {
      mCreatedAnnotation = createdAnnotation;
      mErrorMessage = error;
   }

   public NativeAnnotation getCreatedAnnotation() {
      return mCreatedAnnotation;
   }

   public String getErrorMessage() {
      return mErrorMessage;
   }

   @Override
   public String toString() {
      return "NativeAnnotationCreationResult{"
              + "mCreatedAnnotation="
              + mCreatedAnnotation
              + ",mErrorMessage="
              + mErrorMessage
              + "}";
   }
}
