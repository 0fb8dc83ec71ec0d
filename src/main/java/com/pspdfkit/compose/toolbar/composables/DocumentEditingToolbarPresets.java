/*
 * Builds fixed document-editing toolbar layouts for row capacities four to seven, plus a full
 * list, and picks one from a capacity and an item count. Nine single entries are created once in
 * the static initializer, each from a resource id and a key string with no children. Each capacity
 * preset keeps its leading items, a more group and done last, so its entry count equals the
 * capacity. The group holds the ids of exactly the items left out of the row, so row plus group
 * covers all nine items.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry;

import java.util.List;

import android.util.Log;

import kotlin.collections.ArraysKt;

public final class DocumentEditingToolbarPresets {
   public static final int $stable = 0;
   /**
    * INSTANCE is initialized before the static block runs, so the block can already call moreGroup
    * on it.
    */
   public static final DocumentEditingToolbarPresets INSTANCE = new DocumentEditingToolbarPresets();
   private static final List<ToolbarPresetEntry> allItems;
   private static final ToolbarPresetEntry duplicate;
   private static final List<ToolbarPresetEntry> fiveItems;
   private static final ToolbarPresetEntry done;
   private static final ToolbarPresetEntry export;
   private static final List<ToolbarPresetEntry> fourItems;
   private static final ToolbarPresetEntry addPage;
   private static final List<ToolbarPresetEntry> sevenItems;
   private static final List<ToolbarPresetEntry> sixItems;
   private static final ToolbarPresetEntry redo;
   private static final ToolbarPresetEntry remove;
   private static final ToolbarPresetEntry rotate;
   private static final ToolbarPresetEntry importDocument;
   private static final ToolbarPresetEntry undo;

   static {
      addPage = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_add_page, "pspdf.documentediting.add_page", null);
      remove = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_remove_pages, "pspdf.documentediting.remove_pages", null);
      duplicate = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_duplicate_pages, "pspdf.documentediting.duplicate_pages", null);
      rotate = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_rotate_pages, "pspdf.documentediting.rotate_pages", null);
      importDocument = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_import_document, "pspdf.documentediting.import_document", null);
      export = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_export_pages, "pspdf.documentediting.export_pages", null);
      undo = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_undo, "pspdf.undo", null);
      redo = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_redo, "pspdf.redo", null);
      done = new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_item_done, "pspdf.documentediting.done", null);
      // Each array reserves a null slot before done and fills it with a group right after, because
      // moreGroup is an instance method. The four-entry row keeps add page and remove, and its
      // group holds the remaining six ids, duplicate through redo.
      ToolbarPresetEntry[] entries = new ToolbarPresetEntry[]{addPage, remove, null, done};
      entries[2] = INSTANCE.moreGroup(ArraysKt.asList(new Integer[]{R.id.pspdf__document_editing_toolbar_item_duplicate_pages,
            R.id.pspdf__document_editing_toolbar_item_rotate_pages, R.id.pspdf__document_editing_toolbar_item_import_document,
            R.id.pspdf__document_editing_toolbar_item_export_pages, R.id.pspdf__document_editing_toolbar_item_undo,
            R.id.pspdf__document_editing_toolbar_item_redo}));
      fourItems = ArraysKt.asList(entries);
      // Each larger preset moves the first id of the previous group into the row: duplicate for
      // five entries, rotate for six and import for seven. Export, undo and redo stay grouped in
      // all of them.
      entries = new ToolbarPresetEntry[]{addPage, remove, duplicate, null, done};
      entries[3] = INSTANCE.moreGroup(ArraysKt.asList(new Integer[]{R.id.pspdf__document_editing_toolbar_item_rotate_pages,
            R.id.pspdf__document_editing_toolbar_item_import_document, R.id.pspdf__document_editing_toolbar_item_export_pages,
            R.id.pspdf__document_editing_toolbar_item_undo, R.id.pspdf__document_editing_toolbar_item_redo}));
      fiveItems = ArraysKt.asList(entries);
      entries = new ToolbarPresetEntry[]{addPage, remove, duplicate, rotate, null, done};
      entries[4] = INSTANCE.moreGroup(ArraysKt.asList(new Integer[]{R.id.pspdf__document_editing_toolbar_item_import_document,
            R.id.pspdf__document_editing_toolbar_item_export_pages, R.id.pspdf__document_editing_toolbar_item_undo,
            R.id.pspdf__document_editing_toolbar_item_redo}));
      sixItems = ArraysKt.asList(entries);
      entries = new ToolbarPresetEntry[]{addPage, remove, duplicate, rotate, importDocument, null, done};
      entries[5] = INSTANCE.moreGroup(ArraysKt.asList(new Integer[]{R.id.pspdf__document_editing_toolbar_item_export_pages,
            R.id.pspdf__document_editing_toolbar_item_undo, R.id.pspdf__document_editing_toolbar_item_redo}));
      sevenItems = ArraysKt.asList(entries);
      // Nine plain entries in row order with no more group.
      allItems = ArraysKt.asList(new ToolbarPresetEntry[]{addPage, remove, duplicate, rotate, importDocument, export, undo, redo, done});
   }

   private DocumentEditingToolbarPresets() {
   }

   /**
    * Group entries use the more-group resource id and key and carry child ids, where single
    * entries pass null.
    */
   private final ToolbarPresetEntry moreGroup(List<Integer> itemIds) {
      return new ToolbarPresetEntry(R.id.pspdf__document_editing_toolbar_group_more, "pspdf.documentediting.group.more", itemIds);
   }

   /**
    * Capacities 4 and 5 ignore itemCount. At 6 the six-entry row is used only when capacity is
    * below itemCount, and from 7 up the seven-entry row is used under the same condition;
    * otherwise allItems is returned. For example, (8, 9) gives sevenItems and (10, 9) gives
    * allItems. Below 4, a warning is logged under the Nutrient.Toolbar tag and null is returned,
    * so callers must handle null.
    */
   public final List<ToolbarPresetEntry> presetFor(int capacity, int itemCount) {
      if (capacity >= 4) {
         if (capacity == 4) {
            return fourItems;
         } else if (capacity == 5) {
            return fiveItems;
         } else if (capacity == 6 && capacity < itemCount) {
            return sixItems;
         } else {
            return capacity >= 7 && capacity < itemCount ? sevenItems : allItems;
         }
      } else {
         Log.w("Nutrient.Toolbar", "capacity must be >= 4, was " + capacity);
         return null;
      }
   }
}
