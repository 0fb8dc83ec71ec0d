/*
 * Works out whether the annotation creation toolbar and its tooltip should be shown, based on
 * whether creation is enabled, the view mode, the toolbar flag, whether creation is already active
 * and the dock position, and returns both answers in an AnnotationCreationUiDecision.
 */
package com.pspdfkit.internal.ui;

import com.pspdfkit.configuration.activity.UserInterfaceViewMode;
import com.pspdfkit.ui.toolbar.ToolbarDockPosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PdfActivityUserInterfaceCoordinatorKt {
   @NotNull
   public static final AnnotationCreationUiDecision decideAnnotationCreationUi(
      boolean annotationCreationEnabled,
      @NotNull UserInterfaceViewMode viewMode,
      boolean hideToolbarWhenAutomaticViewModeManagesVisibility,
      boolean annotationCreationIsActive,
      @Nullable ToolbarDockPosition annotationCreationDockPosition
   ) {
      boolean isAutomaticMode = viewMode == UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC
         || viewMode == UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC_BORDER_PAGES;
      boolean showToolbarWhenAutomatic = hideToolbarWhenAutomaticViewModeManagesVisibility && annotationCreationEnabled && isAutomaticMode;
      boolean setAnnotationToolbarVisible = false;
      // Stays null when no branch decides the tooltip; for example, creation active with the
      // toolbar docked at TOP yields (false, null).
      Boolean setCreateAnnotationTooltipVisible = null;
      // A toolbar docked anywhere but TOP is shown without a tooltip, whether or not creation is
      // active.
      if (showToolbarWhenAutomatic && annotationCreationDockPosition != null
         && annotationCreationDockPosition != ToolbarDockPosition.TOP) {
         setAnnotationToolbarVisible = true;
         setCreateAnnotationTooltipVisible = false;
      }

      if (!annotationCreationIsActive) {
         if (showToolbarWhenAutomatic) {
            if (annotationCreationDockPosition != null) {
               // Only reached while creation is inactive, and it overrides the block above, so a
               // TOP dock gives toolbar true with tooltip true, and any other dock gives tooltip
               // false.
               setCreateAnnotationTooltipVisible = annotationCreationDockPosition == ToolbarDockPosition.TOP;
               setAnnotationToolbarVisible = true;
            }
         } else {
            setCreateAnnotationTooltipVisible = false;
         }
      }

      return new AnnotationCreationUiDecision(setAnnotationToolbarVisible, setCreateAnnotationTooltipVisible);
   }
}
