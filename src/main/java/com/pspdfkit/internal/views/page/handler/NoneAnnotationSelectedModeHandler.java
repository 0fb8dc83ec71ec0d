/*
 * Page mode handler used while no annotation tool is chosen. It draws nothing, allows annotation
 * selection and form filling, and intercepts only touches that start on a form widget. Entering,
 * exiting and recycling are passed to the annotating handler as creation-mode events, so it is
 * notified the same way as for drawing tools. Because supportsAnnotationSelection returns true,
 * the interface default for mayEnterAnnotationEditingMode allows editing here.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Mode handler used to implement special behaviour when no annotation is currently selected.
 */
public class NoneAnnotationSelectedModeHandler extends AnnotationPageModeHandler {

  public NoneAnnotationSelectedModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler) {
    super(annotatingSpecialModeHandler);
  }

  /**
   * @return The type of this handler
   */
  @NonNull
  @Override
  public PageModeHandlerType getPageModeHandlerType() {
    return PageModeHandlerType.NONE_ANNOTATIONS;
  }

  @Override
  public AnnotationTool getAnnotationTool() {
    return AnnotationTool.NONE;
  }

  @NonNull
  @Override
  public AnnotationToolVariant getAnnotationToolVariant() {
    return AnnotationToolVariant.defaultVariant();
  }

  /**
   * Returns false for every mode change.
   */
  @Override
  public boolean onChangeMode() {
    return false;
  }

  @Override
  public void onDraw(@NonNull Canvas canvas) {
    // Nothing to draw.
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
    // Get the annotation that is touched, see if we need to handle it specially.
    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
      PageLayout pageLayout = getPageLayout();
      if (pageLayout == null) {
        // Without a page layout there is nothing to hit-test, so the event is left to other
        // handlers.
        return false;
      }
      final Annotation touchedWithPriority = pageLayout.getPageEditor().getTouchedAnnotationWithPriority(motionEvent);
      // A widget touched with priority consumes the down event. Any other annotation, or none,
      // returns false so normal handling continues.
      if (touchedWithPriority != null && touchedWithPriority.getType() == AnnotationType.WIDGET) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean supportsAnnotationSelection() {
    return true;
  }

  @Override
  public boolean supportsFormFilling() {
    return true;
  }

  @Override
  public void onEnterMode(@Nullable SpecialModeView specialModeView) {
    // The base class receives the view first, and then the annotating handler is told the mode has
    // started.
    super.onEnterMode(specialModeView);
    getHandler().onEnterAnnotationCreationMode(this);
  }

  @Override
  public boolean onExitMode() {
    getHandler().onExitAnnotationCreationMode(this);
    // Returns false after the notification, as onRecycleMode also does.
    return false;
  }

  @Override
  public boolean onRecycleMode() {
    getHandler().onRecycleAnnotationCreationMode(this);
    return false;
  }

  @Override
  public void onPageViewUpdated(@NonNull Matrix matrix) {
    // Nothing to do here.
  }
}
