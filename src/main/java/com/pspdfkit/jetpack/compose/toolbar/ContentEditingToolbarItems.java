/*
 * Builds the content-editing toolbar as three end-edge buttons, undo, redo and save, each with
 * IfRoom overflow behaviour, returned as a persistent list in that order. Titles are localized
 * through the controller's fragment context. The save button draws its title as text through a
 * composable lambda whose colour is fixed once at build time.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.composables.ToolbarTextIconKt;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItemState;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.ui.special_mode.controller.ContentEditingController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.PersistentList;

public final class ContentEditingToolbarItems {
   public static final int $stable = 0;
   public static final ContentEditingToolbarItems INSTANCE = new ContentEditingToolbarItems();

   private ContentEditingToolbarItems() {
   }

   /**
    * requireContext throws unless the controller's fragment is attached; each call creates new
    * items and caches none of them.
    */
   public final PersistentList<ToolbarItem> build(ContentEditingController controller) {
      Context context = controller.getFragment().requireContext();
      // Declared final so the save lambda can capture it; the same string is both the button's
      // title and its drawn text.
      final String saveTitle = LocalizationUtils.getString(context, R.string.pspdf__save);
      int undoId = R.id.pspdf__document_editing_toolbar_item_undo;
      String undoTitle = LocalizationUtils.getString(context, R.string.pspdf__undo);
      ToolbarIcon.Resource undoIcon = new ToolbarIcon.Resource(R.drawable.pspdf__ic_undo);
      // Undo and redo use document editing view ids but the same pspdf.undo and pspdf.redo action
      // ids as the annotation toolbar.
      ToolbarItem.Button undoButton = new ToolbarItem.Button("pspdf.undo", undoId, undoTitle, undoIcon, new ToolbarItemState(false, false, true), ToolbarItem.ItemEdge.End, ToolbarItem.OverflowBehavior.IfRoom);
      int redoId = R.id.pspdf__document_editing_toolbar_item_redo;
      String redoTitle = LocalizationUtils.getString(context, R.string.pspdf__redo);
      ToolbarIcon.Resource redoIcon = new ToolbarIcon.Resource(R.drawable.pspdf__ic_redo);
      ToolbarItem.Button redoButton = new ToolbarItem.Button("pspdf.redo", redoId, redoTitle, redoIcon, new ToolbarItemState(false, false, true), ToolbarItem.ItemEdge.End, ToolbarItem.OverflowBehavior.IfRoom);
      int saveId = R.id.pspdf__document_editing_toolbar_item_save;
      // The toolbar hands its icons no colour: the save text takes the toolbar's icon colour.
      final long saveColor = ColorKt.Color(ContextCompat.getColor(context, R.color.pspdf__main_toolbar_icon_color));
      // The key -1350552065 identifies this lambda to the composer, and true marks it tracked.
      ComposableLambda saveLambda = ComposableLambdaKt.composableLambdaInstance(-1350552065, true, new Function2<Composer, Integer, Unit>() {
         public final void invoke_ek8zF_U(long contentColor, Composer composer, int changed) {
            // If the colour's change state is unknown, this asks the composer and records 4 for
            // changed or 2 for same.
            if ((changed & 6) == 0) {
               changed |= composer.changed(contentColor) ? 4 : 2;
            }

            // The body runs unless the flags read exactly 18 under mask 0x13; this shouldExecute
            // takes the boolean first and the force bit second.
            if (composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
               // Shifting by 3 and masking with 0x70 move the colour's bits into the
               // second-parameter slot, matching contentColor's position in ToolbarTextIcon.
               ToolbarTextIconKt.ToolbarTextIcon_RPmYEkk(saveTitle, contentColor, composer, changed << 3 & 0x70);
            } else {
               composer.skipToGroupEnd();
            }

         }

         @Override
         public Unit invoke(Composer composer, Integer changed) {
            // Calls arrive with no colour argument, so the colour captured at build time is
            // supplied, and a later change to the resource colour won't reach this text.
            this.invoke_ek8zF_U(saveColor, composer, changed);
            return Unit.INSTANCE;
         }
      });
      ToolbarItem.Button saveButton = new ToolbarItem.Button("pspdf.contentediting.save", saveId, saveTitle, new ToolbarIcon.Composed((Function2) saveLambda), new ToolbarItemState(false, false, true), ToolbarItem.ItemEdge.End, ToolbarItem.OverflowBehavior.IfRoom);
      return ExtensionsKt.<ToolbarItem>persistentListOf(undoButton, redoButton, saveButton);
   }
}
