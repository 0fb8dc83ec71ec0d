/*
 * Declares copy, cut and paste of annotations, with pasting onto a page chosen by index and
 * optionally at a point. Each operation has a blocking form and a Kotlin suspend-style form that
 * takes a Continuation and returns Object.
 */
package com.pspdfkit.internal.annotations.clipboard;

import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface CopyPasteManager {
  boolean canPasteAnnotations();

  boolean copyAnnotation(Annotation annotation);

  boolean copyAnnotations(List<? extends Annotation> annotations);

  /**
   * Under the Kotlin suspend convention, the Object result is either the outcome or the suspension
   * marker.
   */
  Object copyAnnotationsAsync(List<? extends Annotation> annotations, Continuation<?> continuation);

  boolean cutAnnotation(Annotation annotation);

  boolean cutAnnotations(List<? extends Annotation> annotations);

  Object cutAnnotationsAsync(List<? extends Annotation> annotations, Continuation<?> continuation);

  List<Annotation> pasteAnnotations(int pageIndex);

  /**
   * Differs from the page-only overload by also taking a PointF position.
   */
  List<Annotation> pasteAnnotations(int pageIndex, PointF position);

  Object pasteAnnotationsAsync(int pageIndex, PointF position, Continuation<?> continuation);

  Object pasteAnnotationsAsync(int pageIndex, Continuation<?> continuation);
}
