/*
 * Translates between the Compose toolbar model and the view-based toolbar API. Each contextual
 * toolbar kind maps to its toolbar view id. Dock positions convert to and from the logical Top,
 * Start and End, using layout direction. For the same isRtl value the two position conversions are
 * exact inverses: LEFT with isRtl true gives End, which maps back to LEFT.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind;
import com.pspdfkit.compose.toolbar.state.ToolbarPosition;
import com.pspdfkit.ui.toolbar.ToolbarDockPosition;

import unnamed.ExceptionThrower;

public final class AnnotationToolbarBinderKt {
   public static final int getPositionPreferenceId(ContextualToolbarKind $this$positionPreferenceId) {
      // A null receiver throws NullPointerException here, since Java switches on enums dereference
      // the value.
      switch ($this$positionPreferenceId) {
         case Annotation:
            return R.id.pspdf__annotation_toolbar;
         case DocumentEditing:
            return R.id.pspdf__document_editing_toolbar;
         case ContentEditing:
            return R.id.pspdf__content_editing_toolbar;
         default:
            ExceptionThrower.noWhenBranchMatched();
            return 0;
      }
   }

   public static final ToolbarPosition toToolbarPosition(ToolbarDockPosition $this$toToolbarPosition, boolean isRtl) {
      switch ($this$toToolbarPosition) {
         case TOP:
            return ToolbarPosition.Top;
         case LEFT:
            // In left-to-right layouts the left edge is the start side. In right-to-left layouts
            // it is the end side, so LEFT becomes End.
            return !isRtl ? ToolbarPosition.Start : ToolbarPosition.End;
         case RIGHT:
            return !isRtl ? ToolbarPosition.End : ToolbarPosition.Start;
         default:
            ExceptionThrower.noWhenBranchMatched();
            return null;
      }
   }

   public static final ToolbarDockPosition toDockPosition(ToolbarPosition $this$toDockPosition, boolean isRtl) {
      switch ($this$toDockPosition) {
         case Top:
            return ToolbarDockPosition.TOP;
         case Start:
            // This mirrors toToolbarPosition: Start is the left edge only when isRtl is false,
            // otherwise the right edge.
            return !isRtl ? ToolbarDockPosition.LEFT : ToolbarDockPosition.RIGHT;
         case End:
            return !isRtl ? ToolbarDockPosition.RIGHT : ToolbarDockPosition.LEFT;
         default:
            ExceptionThrower.noWhenBranchMatched();
            return null;
      }
   }
}
