/*
 * Builds the stamp picker screen. StampGridComposable splits the given items into custom and
 * predefined stamps and passes both to a full-size scaffold. The scaffold's top bar carries the
 * title and a back button. Its body holds an optional clickable header for the first custom stamp
 * above a titled, two-column grid of the predefined stamps. Each drawing method folds its inputs
 * into change bits and skips its group when nothing changed. Click handlers and grid content are
 * stored as remembered values and rebuilt only when their inputs change.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.ui.dialog.utils.DialogTitleView;
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle;

import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import java.util.ArrayList;
import java.util.List;

import unnamed.Alignments;
import unnamed.AndroidCompositionLocals;
import unnamed.Arrangements;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.ClickableModifiers;
import unnamed.CollectionBuilders;
import unnamed.CollectionHelpers;
import unnamed.ColorConversions;
import unnamed.ColumnMeasurePolicies;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableLambda;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeSetters;
import unnamed.ComposeUiNodes;
import unnamed.ComposedModifiers;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.Density;
import unnamed.EmptyComposerValue;
import unnamed.Function1;
import unnamed.GridCellsFixed;
import unnamed.GridContentLambda;
import unnamed.GridItemsLambda;
import unnamed.HeaderClickLambda;
import unnamed.HorizontalAlignment;
import unnamed.IconButtons;
import unnamed.IndexKeyLambda;
import unnamed.LazyGridBuilder;
import unnamed.LazyGridComposable;
import unnamed.LazyGridScope;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.ModifierConstants;
import unnamed.NavigationIconLambda;
import unnamed.NodeUpdater;
import unnamed.NodeUpdaters;
import unnamed.PaddingModifiers;
import unnamed.PaddingValues;
import unnamed.PaddingValuesImpl;
import unnamed.PreviewBackClickLambda;
import unnamed.PreviewItemClickLambda;
import unnamed.PreviewRecomposeLambda;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.ScaffoldLayout;
import unnamed.ShapeDefaults;
import unnamed.SizeModifiers;
import unnamed.StampGridRecomposeLambda;
import unnamed.StringResources;
import unnamed.TitleTextLambda;
import unnamed.TopAppBars;
import unnamed.TopBarContentLambda;
import unnamed.TopBarDefaults;
import unnamed.Unit;
import unnamed.VerticalArrangement;

public final class StampGridComposableKt {
   /**
    * Each argument gets its own bit field in $dirty, where the higher value means changed: title
    * 4/2, items 32/16, item click 256/128, back click 2048/1024, style 16384/8192 and modifier
    * 131072/65536. The composer is asked about an argument only when the caller left that field at
    * 0.
    */
   public static final void StampGridComposable(String modalDialogTitle, List<StampPickerItem> stampItems, Function1 onItemClick, ComposeFunction1 onBackClick, DialogTitleView.DialogTitleViewStyle dialogStyle, Modifier modifier, Composer $composer, int $changed) {
      ComposerImpl composer = (ComposerImpl) $composer;
      // Must be matched by endRestartGroup below; the run path and the skip path both reach it.
      composer.startRestartGroup(349129854);
      int $dirty;
      if (($changed & 6) == 0) {
         $dirty = (composer.changed(modalDialogTitle) ? 4 : 2) | $changed;
      } else {
         $dirty = $changed;
      }

      if (($changed & 48) == 0) {
         // Bit 64 in $changed picks changedInstance over changed when comparing the list.
         $dirty |= (($changed & 64) == 0 ? composer.changed(stampItems) : composer.changedInstance(stampItems)) ? 32 : 16;
      }

      if (($changed & 384) == 0) {
         $dirty |= composer.changedInstance(onItemClick) ? 256 : 128;
      }

      if (($changed & 3072) == 0) {
         $dirty |= composer.changedInstance(onBackClick) ? 2048 : 1024;
      }

      if (($changed & 24576) == 0) {
         $dirty |= composer.changedInstance(dialogStyle) ? 16384 : 8192;
      }

      if ((196608 & $changed) == 0) {
         $dirty |= composer.changed(modifier) ? 131072 : 65536;
      }

      // 74899 masks the force bit and the six unchanged bits. When all six are unchanged, $dirty
      // holds 2+16+128+1024+8192+65536 = 74898, the comparison is false, and the body runs only if
      // shouldExecute honours the force bit.
      if (composer.shouldExecute($dirty & 1, ($dirty & 74899) != 74898)) {
         Context context = (Context) composer.consume(AndroidCompositionLocals.localContext);
         // Custom stamps feed the header, all others the standard grid.
         ArrayList customStamps = new ArrayList<>();
         ArrayList predefinedStamps = new ArrayList<>();
         // Each output list keeps the order of stampItems; an empty input gives two empty lists
         // and no header.
         for (Object stampItem : stampItems) {
            if (((StampPickerItem) stampItem).isCustomStamp()) {
               customStamps.add(stampItem);
               continue;
            }
            predefinedStamps.add(stampItem);
         }

         // Only the first custom stamp is passed on. With no custom stamps, addOption is null and
         // the body draws no header.
         StampPickerItem addOption = (StampPickerItem) CollectionHelpers.firstOrNull(customStamps);
         StampPickerStyleHelper styleHelper = new StampPickerStyleHelper(context);
         // Both helpers are built anew on every run of this body rather than remembered; the
         // values object takes the current Density.
         StampPickerValues values = new StampPickerValues(context, (Density) composer.consume(CompositionLocals.localDensity));
         // The top bar lambda captures the style, title and back click. The content lambda
         // captures the modifier, the header item, the item click, both helpers and the predefined
         // list.
         ScaffoldLayout.scaffold(SizeModifiers.fillMax(ModifierCompanion.instance, SizeModifiers.fullSize), ComposableLambdas.rememberComposableLambda(-1612674238, new TopBarContentLambda(dialogStyle, modalDialogTitle, onBackClick, (byte) 1), composer), null, null, null, 0, 0L, 0L, null, ComposableLambdas.rememberComposableLambda(-2087672435, new GridContentLambda(modifier, addOption, onItemClick, styleHelper, values, predefinedStamps), composer), composer, 805306416, 508);
      } else {
         composer.skipToGroupEnd();
      }

      RecomposeScope scope = composer.endRestartGroup();
      if (scope != null) {
         // The stored block receives the original $changed, not $dirty, together with the same
         // arguments.
         scope.updateBlock = new StampGridRecomposeLambda(modalDialogTitle, stampItems, onItemClick, onBackClick, dialogStyle, modifier, $changed);
      }

   }

   /**
    * Builds the top bar: the title and navigation icon are remembered composable lambdas, and the
    * bar colors come from the dialog style. The low two bits of $changed decide the skip; a value
    * of exactly 2 means the body can be skipped.
    */
   private static final Unit StampGridComposable$lambda$1(DialogTitleView.DialogTitleViewStyle $dialogStyle, String $modalDialogTitle, ComposeFunction1 $onBackClick, Composer $composer, int $changed) {
      boolean shouldRun = ($changed & 3) != 2;
      int forceFlag = $changed & 1;
      ComposerImpl composer = (ComposerImpl) $composer;
      if (composer.shouldExecute(forceFlag, shouldRun)) {
         ComposableLambda title$iv = ComposableLambdas.rememberComposableLambda(1391300350, new TitleTextLambda($modalDialogTitle, (byte) 6), composer);
         ComposableLambda navigationIcon$iv = ComposableLambdas.rememberComposableLambda(-1922916164, new NavigationIconLambda($onBackClick, (byte) 2), composer);
         PaddingValuesImpl contentPadding = TopBarDefaults.contentPadding;
         long titleColor = ColorConversions.toComposeColor($dialogStyle.getTitleColor());
         long titleTextColor = ColorConversions.toComposeColor($dialogStyle.getTitleTextColor());
         // The style's title, icons and title text colors are converted and passed to
         // TopBarDefaults.colors in that order, even though the text color is computed before the
         // icons color.
         TopAppBars.topAppBar(title$iv, null, navigationIcon$iv, null, 0.0F, null, TopBarDefaults.colors(titleColor, ColorConversions.toComposeColor($dialogStyle.getTitleIconsColor()), titleTextColor, composer), composer, 390, 186);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Draws the dialog title as plain text with default styling; it skips under the same low-bit
    * rule as the top bar.
    */
   private static final Unit StampGridComposable$lambda$1$0(String $modalDialogTitle, Composer $composer, int $changed) {
      boolean shouldRun = ($changed & 3) != 2;
      int forceFlag = $changed & 1;
      ComposerImpl composer = (ComposerImpl) $composer;
      if (composer.shouldExecute(forceFlag, shouldRun)) {
         BasicText.text($modalDialogTitle, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Draws the back icon button wired to onBackClick and tagged "custom_stamp_grid_back"; its icon
    * content is the lambda from ComposableSingletons.
    */
   private static final Unit StampGridComposable$lambda$1$1(ComposeFunction1 $onBackClick, Composer $composer, int $changed) {
      boolean shouldRun = ($changed & 3) != 2;
      int forceFlag = $changed & 1;
      ComposerImpl composer = (ComposerImpl) $composer;
      if (composer.shouldExecute(forceFlag, shouldRun)) {
         IconButtons.iconButton($onBackClick, CustomisedDebugTagKt.debugTestTag(ModifierCompanion.instance, "custom_stamp_grid_back"), false, null, null, null, ComposableSingletons$StampGridComposableKt.INSTANCE.getLambda$_2134373794$sdk_nutrient(), composer, 1572864, 60);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Builds the body. Only paddingValues is compared here, recording 4 for changed or 2 for
    * unchanged. Everything else is captured, so the body skips when ($changed & 19) equals 18,
    * meaning paddingValues is unchanged, bit 16 is set and the force bit is clear.
    */
   private static final Unit StampGridComposable$lambda$2(Modifier $modifier, StampPickerItem $addOption, Function1 $onItemClick, StampPickerStyleHelper $styleHelper, StampPickerValues $pickerValues, List $predefinedStamps, PaddingValues $paddingValues, Composer $composer, int $changed) {
      if (($changed & 6) == 0) {
         $changed |= ((ComposerImpl) $composer).changed($paddingValues) ? 4 : 2;
      }

      boolean shouldRun = ($changed & 19) != 18;
      int forceFlag = $changed & 1;
      ComposerImpl composer = (ComposerImpl) $composer;
      if (composer.shouldExecute(forceFlag, shouldRun)) {
         // Outer column: optional header above the standard stamp section.
         Modifier paddedModifier = PaddingModifiers.padding($modifier, $paddingValues);
         HorizontalAlignment start = Alignments.start;
         VerticalArrangement top = Arrangements.top;
         ColumnMeasurePolicy measurePolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer, 0);
         // The compound key hash is folded from long to int before it is stored on the node.
         int keyHash = Long.hashCode(composer.compoundKeyHash);
         CompositionLocalMap localMap = composer.currentCompositionLocalMap();
         Modifier materializedModifier = ComposedModifiers.materialize(composer, paddedModifier);
         composer.startReusableNode();
         boolean inserting = composer.inserting;
         ComposeNodeFactory factory = ComposeUiNodes.constructor;
         // A new layout node is created on first insertion, and the existing one is reused on
         // recomposition. The setters that follow must come after this step so they act on this
         // node.
         if (inserting) {
            composer.createNode(factory);
         } else {
            composer.useNode();
         }

         ComposerSetter setMeasurePolicy = ComposeNodeSetters.setMeasurePolicy;
         NodeUpdater.set(composer, setMeasurePolicy, measurePolicy);
         ComposerSetter setLocalMap = ComposeNodeSetters.setCompositionLocalMap;
         NodeUpdater.set(composer, setLocalMap, localMap);
         Integer boxedKeyHash = keyHash;
         ComposerSetter setKeyHash = ComposeNodeSetters.setCompositeKeyHash;
         NodeUpdater.set(composer, setKeyHash, boxedKeyHash);
         NodeUpdater.applyPending(composer);
         ComposerSetter setModifier = ComposeNodeSetters.setModifier;
         NodeUpdater.set(composer, setModifier, materializedModifier);
         ModifierCompanion modifierCompanion = ModifierCompanion.instance;
         EmptyComposerValue empty = ComposerSentinel.empty;
         // Both branches open and end a replace group, so the group structure stays the same shape
         // whichever branch runs.
         if ($addOption != null) {
            composer.startReplaceGroup(607742091);
            // The non-short-circuit | makes both the callback and the header item compared on
            // every run.
            boolean invalid = composer.changed($onItemClick) | composer.changedInstance($addOption);
            Object onHeaderClick = composer.rememberedValue();
            // The handler is rebuilt when either input changed or when nothing is stored yet.
            if (invalid || onHeaderClick == empty) {
               onHeaderClick = new HeaderClickLambda($onItemClick, $addOption, (byte) 6);
               composer.updateRememberedValue(onHeaderClick);
            }

            // The header is made clickable through a plain modifier, so the caller's modifier does
            // not reach the header.
            StampGridHeaderKt.StampGridHeader(ClickableModifiers.clickable(modifierCompanion, false, null, (ComposeFunction1) onHeaderClick, 15), $addOption, composer, StampPickerItem.$stable << 3);
            composer.end(false);
         } else {
            composer.startReplaceGroup(607957355);
            composer.end(false);
         }

         // Inner column: section title and the grid of standard stamps.
         Modifier gridBackground = BackgroundModifier.background(modifierCompanion, ColorConversions.toComposeColor($styleHelper.getGridBackground()), ShapeDefaults.rectangle);
         ColumnMeasurePolicy gridMeasurePolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer, 0);
         int gridKeyHash = Long.hashCode(composer.compoundKeyHash);
         CompositionLocalMap gridLocalMap = composer.currentCompositionLocalMap();
         Modifier gridMaterializedModifier = ComposedModifiers.materialize(composer, gridBackground);
         composer.startReusableNode();
         if (composer.inserting) {
            composer.createNode(factory);
         } else {
            composer.useNode();
         }

         NodeUpdater.set(composer, setMeasurePolicy, gridMeasurePolicy);
         NodeUpdater.set(composer, setLocalMap, gridLocalMap);
         NodeUpdaters.setCompositeKeyHash(gridKeyHash, composer, setKeyHash, composer);
         NodeUpdater.set(composer, setModifier, gridMaterializedModifier);
         // The section title uses the horizontal padding value on three sides and 0 on the fourth,
         // and takes its text color from the style helper.
         BasicText.text(StringResources.stringResource(composer, R.string.pspdf__stamp_standard_section), PaddingModifiers.paddingSides(modifierCompanion, $pickerValues.getHorizontalPaddingDp_D9Ej5fM(), $pickerValues.getHorizontalPaddingDp_D9Ej5fM(), $pickerValues.getHorizontalPaddingDp_D9Ej5fM(), 0.0F, 8), ColorConversions.toComposeColor($styleHelper.getTextColor()), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262136);
         // Fixed two columns: for example, 5 predefined stamps fill three rows, and the last row
         // holds a single cell.
         GridCellsFixed columns = new GridCellsFixed(2);
         float verticalPaddingDp_D9Ej5fM = $pickerValues.getVerticalPaddingDp_D9Ej5fM();
         // The same vertical value pads all four sides of the grid content; each cell adds that
         // value again around itself.
         PaddingValuesImpl contentPadding = new PaddingValuesImpl(verticalPaddingDp_D9Ej5fM, verticalPaddingDp_D9Ej5fM, verticalPaddingDp_D9Ej5fM, verticalPaddingDp_D9Ej5fM);
         // The grid content is rebuilt when the list, the values object or the callback changes,
         // or when nothing is stored yet.
         boolean itemsInvalid = composer.changedInstance($predefinedStamps) | composer.changedInstance($pickerValues) | composer.changed($onItemClick);
         Object gridContent = composer.rememberedValue();
         if (itemsInvalid || gridContent == empty) {
            gridContent = new GridItemsLambda($predefinedStamps, $pickerValues, $onItemClick, (byte) 6);
            composer.updateRememberedValue(gridContent);
         }

         LazyGridComposable.lazyVerticalGrid(columns, null, null, contentPadding, null, null, null, false, null, (Function1) gridContent, composer, 0, 1014);
         // The first end closes the inner column node and the second closes the outer one; they
         // must come in this order.
         composer.end(true);
         composer.end(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   /**
    * Header click body: it forwards the header item to onItemClick and returns Unit.
    */
   private static final Unit StampGridComposable$lambda$2$0$0$0(Function1 $onItemClick, StampPickerItem $addOption) {
      $onItemClick.invoke($addOption);
      return Unit.INSTANCE;
   }

   /**
    * Registers one grid entry per predefined stamp. It supplies a key provider built on
    * IndexKeyLambda, a content-type provider, and a cell drawer wrapped in a ComposableLambda. The
    * size is read once here, so the entry count stays fixed until this scope runs again.
    */
   private static final Unit StampGridComposable$lambda$2$0$1$0$0(List $predefinedStamps, StampPickerValues $pickerValues, Function1 $onItemClick, LazyGridScope $this$LazyVerticalGrid) {
      IndexKeyLambda key$iv = new IndexKeyLambda((byte) 3);
      int size$iv = $predefinedStamps.size();
      StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$1 keyProvider = new StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$1(key$iv, $predefinedStamps);
      StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$3 contentTypeProvider = new StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$3($predefinedStamps);
      StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$4 itemContent = new StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$4($predefinedStamps, $pickerValues, $onItemClick);
      ComposableLambda content = new ComposableLambda(-1942245546, true, itemContent);
      ((LazyGridBuilder) $this$LazyVerticalGrid).items(size$iv, keyProvider, contentTypeProvider, content);
      return Unit.INSTANCE;
   }

   /**
    * The key is the boxed index alone and the item is ignored, so a list of 3 gets keys 0, 1 and 2
    * whatever the items are.
    */
   private static final Object StampGridComposable$lambda$2$0$1$0$0$0(int index, StampPickerItem item) {
      return index;
   }

   private static final Unit StampGridComposable$lambda$3(String $modalDialogTitle, List $stampItems, Function1 $onItemClick, ComposeFunction1 $onBackClick, DialogTitleView.DialogTitleViewStyle $dialogStyle, Modifier $modifier, int $changed, Composer $composer, int $changed1) {
      // Sets the force bit on the original flags before passing them through updateChangedFlags;
      // $changed1 is not read.
      StampGridComposable($modalDialogTitle, $stampItems, $onItemClick, $onBackClick, $dialogStyle, $modifier, $composer, RecomposeFlags.updateChangedFlags($changed | 1));
      return Unit.INSTANCE;
   }

   /**
    * Preview of the screen with the title "Stamps", one APPROVED predefined stamp, remembered
    * click handlers and a ModalDialogStyle built from the local context. A $changed of 0 makes the
    * run flag false.
    */
   public static final void StampGridComposablePreview(Composer $composer, int $changed) {
      ComposerImpl composer = (ComposerImpl) $composer;
      composer.startRestartGroup(-188846567);
      if (composer.shouldExecute($changed & 1, $changed != 0)) {
         StampPickerItem.Companion companion = StampPickerItem.Companion;
         CompositionLocalKey localContext = AndroidCompositionLocals.localContext;
         // The context is read from the same composition local that later builds the
         // ModalDialogStyle.
         List stamps = CollectionBuilders.listOf(companion.fromPredefinedType((Context) composer.consume(localContext), PredefinedStampType.APPROVED).build());
         Object onItemClick = composer.rememberedValue();
         EmptyComposerValue empty = ComposerSentinel.empty;
         // No inputs are compared, so this handler is created once and then kept for the life of
         // the composition.
         if (onItemClick == empty) {
            onItemClick = new PreviewItemClickLambda((byte) 25);
            composer.updateRememberedValue(onItemClick);
         }

         Function1 itemClickHandler = (Function1) onItemClick;
         Object onBackClick = composer.rememberedValue();
         if (onBackClick == empty) {
            onBackClick = new PreviewBackClickLambda((byte) 20);
            composer.updateRememberedValue(onBackClick);
         }

         StampGridComposable("Stamps", stamps, itemClickHandler, (ComposeFunction1) onBackClick, new ModalDialogStyle((Context) composer.consume(localContext)), ModifierConstants.defaultModifier, composer, StampPickerItem.$stable << 3 | 0x30d86);
      } else {
         composer.skipToGroupEnd();
      }

      RecomposeScope scope = composer.endRestartGroup();
      if (scope != null) {
         // The restart block keeps only the preview's own $changed.
         scope.updateBlock = new PreviewRecomposeLambda($changed, (byte) 2);
      }

   }

   /**
    * Item click handler for the preview: it does nothing and returns Unit.
    */
   private static final Unit StampGridComposablePreview$lambda$0$0(StampPickerItem it) {
      return Unit.INSTANCE;
   }

   /**
    * Back click handler for the preview: it does nothing and returns Unit.
    */
   private static final Unit StampGridComposablePreview$lambda$1$0() {
      return Unit.INSTANCE;
   }

   private static final Unit StampGridComposablePreview$lambda$2(int $changed, Composer $composer, int $changed1) {
      // Re-enters the preview with the force bit set on the original flags.
      StampGridComposablePreview($composer, RecomposeFlags.updateChangedFlags($changed | 1));
      return Unit.INSTANCE;
   }

   // Accessors used by the lambda classes.
   public static Unit access$StampGridComposable$lambda$1(DialogTitleView.DialogTitleViewStyle dialogStyle, String modalDialogTitle, ComposeFunction1 onBackClick, Composer composer, int changed) {
      return StampGridComposable$lambda$1(dialogStyle, modalDialogTitle, onBackClick, composer, changed);
   }

   public static Unit access$StampGridComposable$lambda$1$0(String modalDialogTitle, Composer composer, int changed) {
      return StampGridComposable$lambda$1$0(modalDialogTitle, composer, changed);
   }

   public static Unit access$StampGridComposable$lambda$1$1(ComposeFunction1 onBackClick, Composer composer, int changed) {
      return StampGridComposable$lambda$1$1(onBackClick, composer, changed);
   }

   public static Unit access$StampGridComposable$lambda$2(Modifier modifier, StampPickerItem addOption, Function1 onItemClick, StampPickerStyleHelper styleHelper, StampPickerValues pickerValues, List predefinedStamps, PaddingValues paddingValues, Composer composer, int changed) {
      return StampGridComposable$lambda$2(modifier, addOption, onItemClick, styleHelper, pickerValues, predefinedStamps, paddingValues, composer, changed);
   }

   public static Unit access$StampGridComposable$lambda$2$0$0$0(Function1 onItemClick, StampPickerItem addOption) {
      return StampGridComposable$lambda$2$0$0$0(onItemClick, addOption);
   }

   public static Object access$StampGridComposable$lambda$2$0$1$0$0$0(int index, StampPickerItem item) {
      return StampGridComposable$lambda$2$0$1$0$0$0(index, item);
   }

   public static Unit access$StampGridComposable$lambda$2$0$1$0$0(List predefinedStamps, StampPickerValues pickerValues, Function1 onItemClick, LazyGridScope scope) {
      return StampGridComposable$lambda$2$0$1$0$0(predefinedStamps, pickerValues, onItemClick, scope);
   }

   public static Unit access$StampGridComposable$lambda$3(String modalDialogTitle, List stampItems, Function1 onItemClick, ComposeFunction1 onBackClick, DialogTitleView.DialogTitleViewStyle dialogStyle, Modifier modifier, int changed, Composer composer, int changed1) {
      return StampGridComposable$lambda$3(modalDialogTitle, stampItems, onItemClick, onBackClick, dialogStyle, modifier, changed, composer, changed1);
   }

   public static Unit access$StampGridComposablePreview$lambda$0$0(StampPickerItem item) {
      return StampGridComposablePreview$lambda$0$0(item);
   }

   public static Unit access$StampGridComposablePreview$lambda$1$0() {
      return StampGridComposablePreview$lambda$1$0();
   }

   public static Unit access$StampGridComposablePreview$lambda$2(int changed, Composer composer, int changed1) {
      return StampGridComposablePreview$lambda$2(changed, composer, changed1);
   }
}
