/*
 * Builds the annotation-mode toolbar as a list of Compose toolbar items from the controller's
 * configuration, preferences and selection. build walks the shared tool catalogue and filters each
 * entry with shouldToolItemBeShown. The survivors become start-edge toggles whose icons come from
 * toolIcon. It then appends end-edge items for the colour picker, an optional stylus toggle, and
 * undo, redo and their grouped submenu. Two lookup maps keyed by tool item id are built once at
 * class load and serve getToolMappings and styleIndicatorIconFor. The icon helpers wrap composable
 * lambdas that capture their colour or flags at call time, so showing a new colour or state needs
 * a fresh icon.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.compose.toolbar.composables.StyleIndicatorIconsKt;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItemState;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.Features;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.input.StylusManager;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.toolbar.AnnotationToolItemData;
import com.pspdfkit.ui.toolbar.AnnotationToolItemDataKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.CollectionHelpers;
import unnamed.ColorUtils2;
import unnamed.Color2;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ListHelpers;
import unnamed.MapUtils2;
import unnamed.Pair2;
import unnamed.ToolbarItemLists;
import unnamed.ToolbarItems;
import unnamed.ToolbarSubmenuOptions;
import unnamed.Unit;

public final class AnnotationToolbarItems {
   public static final int $stable = 0;
   /**
    * Single shared instance that build uses to reach the private helpers; the private constructor
    * does nothing, so creating it before the static block runs touches neither map.
    */
   public static final AnnotationToolbarItems INSTANCE = new AnnotationToolbarItems();
   /**
    * Tool item id to a pair of annotation tool and variant, filled once in the static block;
    * getToolMappings hands out this same map instance.
    */
   private static final Map<Integer, Pair2> toolMappings;
   /**
    * Tool item id to its full item data; styleIndicatorIconFor looks ids up here, and a miss
    * yields no style icon.
    */
   private static final Map<Integer, AnnotationToolItemData> toolItemsById;

   private AnnotationToolbarItems() {
   }

   private final String actionIdForToolItem(AnnotationToolItemData itemData) {
      // Lowercasing with Locale.ROOT keeps the id the same whatever the device language; a name of
      // INK, for example, gives pspdf.annotation.item.ink.
      String name = itemData.getName().toLowerCase(Locale.ROOT);
      return "pspdf.annotation.item." + name;
   }

   /**
    * Decides whether a catalogue entry gets a toggle. With a null configuration every entry
    * passes. Otherwise the eraser needs both ink editing and the eraser tool to be allowed, and
    * any other entry needs only its own tool to be allowed.
    */
   private final boolean shouldToolItemBeShown(PdfConfiguration configuration, Features features, AnnotationToolItemData itemData) {
      if (itemData.isEraser()) {
         if (configuration != null) {
            if (!features.canEditAnnotationType(configuration, AnnotationType.INK) || !features.canUseAnnotationTool(configuration, AnnotationTool.ERASER)) {
               return false;
            }
         }

         return true;
      } else if (configuration != null && !features.canUseAnnotationTool(configuration, itemData.getAnnotationTool())) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Prefers a live style indicator drawn with the colour and thickness stored in the annotation
    * preferences for this tool and variant; when styleIndicatorIconFor returns null (unknown id or
    * indicator disabled) it falls back to the entry's static drawable.
    */
   private final ToolbarIcon toolIcon(AnnotatingController controller, AnnotationToolItemData itemData) {
      ToolbarIcon icon = styleIndicatorIconFor(itemData.getId(), controller.getAnnotationPreferences().getColor(itemData.getAnnotationTool(), itemData.getAnnotationToolVariant()), controller.getAnnotationPreferences().getThickness(itemData.getAnnotationTool(), itemData.getAnnotationToolVariant()));
      if (icon == null) {
         icon = new ToolbarIcon.Resource(itemData.getDrawableId());
      }

      return icon;
   }

   /**
    * Items come out in a fixed order: tool toggles on the start edge in catalogue order, then on
    * the end edge the picker, the stylus toggle, undo, redo and the undo/redo submenu. Strings are
    * resolved through the fragment's context, so requireContext throws unless the controller's
    * fragment is attached.
    */
   public final ToolbarItems build(AnnotatingController controller) {
      Context context = controller.getFragment().requireContext();
      PdfConfiguration configuration = controller.getConfiguration();
      Features features = Modules.getFeatures();
      Collection<ToolbarItem> items = new ArrayList<>();

      for (AnnotationToolItemData itemData : AnnotationToolItemDataKt.annotationToolItemData()) {
         // Helpers are reached through the shared instance rather than this; both give the same
         // result because the class keeps no per-instance state.
         AnnotationToolbarItems toolbarItems = INSTANCE;
         if (toolbarItems.shouldToolItemBeShown(configuration, features, itemData)) {
            String id = toolbarItems.actionIdForToolItem(itemData);
            int itemId = itemData.getId();
            String title = LocalizationUtils.getString(context, itemData.getStringId());
            ToolbarIcon icon = toolbarItems.toolIcon(controller, itemData);
            ToolbarItem.ItemEdge startEdge = ToolbarItem.ItemEdge.Start;
            // Tool toggles are given null in the state slot, unlike the end-edge items below.
            items.add(new ToolbarItem.Toggle(id, itemId, title, icon, null, startEdge, null, 80, null));
         }
      }

      int pickerId = R.id.pspdf__annotation_toolbar_item_picker;
      String pickerTitle = LocalizationUtils.getString(context, R.string.pspdf__edit_menu_color);
      ToolbarIcon pickerIcon = pickerIcon(controller);
      // The picker is always added; its visibility is read from shouldDisplayPicker once, here, so
      // a later change shows only after a rebuild.
      boolean displayPicker = controller.shouldDisplayPicker();
      ToolbarItem.ItemEdge endEdge = ToolbarItem.ItemEdge.End;
      items.add(new ToolbarItem.Button("pspdf.annotation.picker", pickerId, pickerTitle, pickerIcon, new ToolbarItemState(false, false, displayPicker, 3, null), endEdge, null, 64, null));
      // The stylus toggle exists only while a stylus is connected; its checked state mirrors the
      // stored preference, and it is visible only when the active tool accepts stylus input.
      boolean showConnectedIcon = StylusManager.isStylusConnected();
      if (showConnectedIcon) {
         int stylusId = R.id.pspdf__annotation_toolbar_item_stylus;
         String stylusTitle = LocalizationUtils.getString(context, R.string.pspdf__use_stylus_for_annotating);
         ToolbarIcon.Resource stylusIcon = new ToolbarIcon.Resource(R.drawable.pspdf__ic_pen_connected);
         Boolean useStylus = PSPDFKitPreferences.get(context).useStylusForAnnotating();
         boolean checked = useStylus;
         boolean visible = stylusVisibleForTool(controller.getActiveAnnotationTool());
         items.add(new ToolbarItem.Toggle("pspdf.annotation.stylus", stylusId, stylusTitle, stylusIcon, new ToolbarItemState(false, checked, visible, 1, null), endEdge, null, 64, null));
      }

      boolean undoEnabled = configuration.isUndoEnabled();
      // Redo is offered only when undo is too, so with undo disabled neither button nor the group
      // appears, whatever isRedoEnabled says.
      boolean redoEnabled = undoEnabled && configuration.isRedoEnabled();
      if (undoEnabled) {
         int undoId = R.id.pspdf__annotation_toolbar_item_undo;
         String undoTitle = LocalizationUtils.getString(context, R.string.pspdf__undo);
         ToolbarIcon.Resource undoIcon = new ToolbarIcon.Resource(R.drawable.pspdf__ic_undo);
         // Undo and redo are created with every state flag false, including the third one that
         // carries visibility for the picker and stylus.
         items.add(new ToolbarItem.Button("pspdf.undo", undoId, undoTitle, undoIcon, new ToolbarItemState(false, false, false, 6, null), endEdge, null, 64, null));
      }

      if (redoEnabled) {
         int redoId = R.id.pspdf__annotation_toolbar_item_redo;
         String redoTitle = LocalizationUtils.getString(context, R.string.pspdf__redo);
         ToolbarIcon.Resource redoIcon = new ToolbarIcon.Resource(R.drawable.pspdf__ic_redo);
         items.add(new ToolbarItem.Button("pspdf.redo", redoId, redoTitle, redoIcon, new ToolbarItemState(false, false, false, 6, null), endEdge, null, 64, null));
      }

      if (undoEnabled) {
         int groupId = R.id.pspdf__annotation_toolbar_group_undo_redo;
         String groupTitle = LocalizationUtils.getString(context, R.string.pspdf__undo);
         // The group icon captures false for both flags, so showing real undo or redo availability
         // needs a new icon from undoRedoGroupIcon.
         ToolbarIcon groupIcon = undoRedoGroupIcon(false, false);
         ToolbarItemState groupState = new ToolbarItemState(false, false, false, 6, null);
         ToolbarSubmenuOptions submenuOptions = ToolbarSubmenuOptions.DEFAULT;
         items.add(new ToolbarItem.Submenu("pspdf.annotation.group.undo_redo", groupId, groupTitle, groupIcon, groupState, endEdge, null, submenuOptions, false, true, true, false, 64, null));
      }

      return ToolbarItemLists.fromList(items);
   }

   public final Map<Integer, Pair2> getToolMappings() {
      return toolMappings;
   }

   /**
    * Colours the picker circle with the first selected annotation's colour, or the controller's
    * current colour when nothing is selected; with several selected, only the first one counts.
    */
   public final ToolbarIcon pickerIcon(AnnotatingController controller) {
      List<Annotation> selectedAnnotations = controller.getCurrentlySelectedAnnotations();
      Annotation selectedAnnotation = (Annotation) ListHelpers.firstOrNull(selectedAnnotations);
      final int color;
      if (selectedAnnotation != null) {
         color = PresentationUtils.getAnnotationColor(selectedAnnotation);
      } else {
         color = controller.getColor();
      }

      ComposableLambda3 lambda = new ComposableLambda3(-2129060371, true, new ComposeFunction3() {
         public final void invoke_ek8zF_U(long contentColor, Composer composer, int changed) {
            // When the caller hasn't settled whether contentColor changed (bits 1 and 2 both
            // zero), this asks the composer and records 4 for changed or 2 for same.
            if ((changed & 6) == 0) {
               changed |= ((ComposerImpl) composer).changed(contentColor) ? 4 : 2;
            }

            // The body is skipped only when these bits read exactly 18: the colour marked
            // unchanged (2) plus the 0x10 bit, with bit 0 clear. From changed 0 with an unchanged
            // colour, changed becomes 2, 2 & 0x13 is 2, and the body runs.
            boolean shouldRun = (changed & 0x13) != 18;
            ComposerImpl composerImpl = (ComposerImpl) composer;
            if (composerImpl.shouldExecute(changed & 1, shouldRun)) {
               // Shifting by 3 and masking with 0x70 moves the colour's change bits into the slot
               // for the callee's second parameter, where contentColor is passed.
               StyleIndicatorIconsKt.ColorCircleIcon_RFnl5yQ(ColorUtils2.colorFromInt(color), contentColor, composerImpl, changed << 3 & 0x70);
            } else {
               composerImpl.skipToGroupEnd();
            }

         }

         @Override
         public Object invoke(Object value, Object composer, Object changed) {
            // Bridges the generic three-argument call by unboxing the colour value and the flag
            // integer, then returns Unit.
            this.invoke_ek8zF_U(((Color2) value).value, (Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
         }
      });
      return new ToolbarIcon.Composed(lambda);
   }

   /**
    * Returns null when the id isn't in toolItemsById or that entry has its style indicator
    * disabled, which lets toolIcon fall back. Otherwise the icon draws the entry's drawable with
    * the given colour and a radius that styleIndicatorRadius derives from value.
    */
   public final ToolbarIcon styleIndicatorIconFor(int itemId, final int color, final float value) {
      ToolbarIcon icon = null;
      AnnotationToolItemData toolData = toolItemsById.get(itemId);
      if (toolData != null) {
         final AnnotationToolItemData enabledData = toolData.isStyleIndicatorEnabled() ? toolData : null;
         if (enabledData != null) {
            ComposableLambda3 lambda = new ComposableLambda3(1846839687, true, new ComposeFunction3() {
               public final void invoke_ek8zF_U(long contentColor, Composer composer, int changed) {
                  if ((changed & 6) == 0) {
                     changed |= ((ComposerImpl) composer).changed(contentColor) ? 4 : 2;
                  }

                  boolean shouldRun = (changed & 0x13) != 18;
                  ComposerImpl composerImpl = (ComposerImpl) composer;
                  if (composerImpl.shouldExecute(changed & 1, shouldRun)) {
                     StyleIndicatorIconsKt.StyleIndicatorToolIcon_nTFIAE4(enabledData.getDrawableId(), contentColor, ColorUtils2.colorFromInt(color), StyleIndicatorIconsKt.styleIndicatorRadius(value), composerImpl, changed << 3 & 0x70);
                  } else {
                     composerImpl.skipToGroupEnd();
                  }

               }

               @Override
               public Object invoke(Object contentColor, Object composer, Object changed) {
                  this.invoke_ek8zF_U(((Color2) contentColor).value, (Composer) composer, ((Number) changed).intValue());
                  return Unit.INSTANCE;
               }
            });
            icon = new ToolbarIcon.Composed(lambda);
         }
      }

      return icon;
   }

   /**
    * Null and NONE are rejected before PresentationUtils is asked, so only a real, stylus-capable
    * tool shows the toggle.
    */
   public final boolean stylusVisibleForTool(AnnotationTool annotationTool) {
      boolean visible;
      if (annotationTool != null && annotationTool != AnnotationTool.NONE && PresentationUtils.isStylusSupportedForTool(annotationTool)) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   /**
    * Builds the grouped undo/redo icon from the two drawables; canUndo and canRedo are fixed when
    * the icon is created.
    */
   public final ToolbarIcon undoRedoGroupIcon(final boolean canUndo, final boolean canRedo) {
      ComposableLambda3 lambda = new ComposableLambda3(1399376385, true, new ComposeFunction3() {
         public final void invoke_ek8zF_U(long contentColor, Composer composer, int changed) {
            if ((changed & 6) == 0) {
               changed |= ((ComposerImpl) composer).changed(contentColor) ? 4 : 2;
            }

            boolean shouldRun = (changed & 0x13) != 18;
            ComposerImpl composerImpl = (ComposerImpl) composer;
            if (composerImpl.shouldExecute(changed & 1, shouldRun)) {
               // Shifting by 12 and masking with 0xE000 move the colour's change bits into the
               // fifth parameter's slot, where contentColor is passed.
               StyleIndicatorIconsKt.UndoRedoGroupIcon_qFjXxE8(R.drawable.pspdf__ic_undo, R.drawable.pspdf__ic_redo, canUndo, canRedo, contentColor, composerImpl, (changed << 12) & 0xe000);
            } else {
               composerImpl.skipToGroupEnd();
            }

         }

         @Override
         public Object invoke(Object value, Object composer, Object changed) {
            this.invoke_ek8zF_U(((Color2) value).value, (Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
         }
      });
      return new ToolbarIcon.Composed(lambda);
   }

   static {
      // Maps each tool item id to its tool and variant.
      Iterable<AnnotationToolItemData> toolItems = AnnotationToolItemDataKt.annotationToolItemData();
      // Sizes the map from the catalogue's size, or from 10 when the iterable isn't a Collection,
      // and never uses a capacity below 16.
      int capacity = MapUtils2.mapCapacity(CollectionHelpers.collectionSizeOrDefault(toolItems, 10));
      Map<Integer, Pair2> mappings = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);

      for (AnnotationToolItemData itemData : toolItems) {
         // LinkedHashMap keeps catalogue order; a duplicate id would overwrite the earlier entry.
         mappings.put(itemData.getId(), new Pair2(itemData.getAnnotationTool(), itemData.getAnnotationToolVariant()));
      }

      toolMappings = mappings;
      // The catalogue is read a second time for the id-to-data map, which is sized the same way.
      toolItems = AnnotationToolItemDataKt.annotationToolItemData();
      capacity = MapUtils2.mapCapacity(CollectionHelpers.collectionSizeOrDefault(toolItems, 10));
      Map<Integer, AnnotationToolItemData> itemsById = new LinkedHashMap<>(capacity >= 16 ? capacity : 16);

      for (AnnotationToolItemData itemData : toolItems) {
         itemsById.put(itemData.getId(), itemData);
      }

      toolItemsById = itemsById;
   }
}
