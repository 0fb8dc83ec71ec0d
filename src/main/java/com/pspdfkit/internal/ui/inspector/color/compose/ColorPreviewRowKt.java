/*
 * Draws a full-width row of fixed height: on the left a square swatch of the selected color that
 * passes that color to onColorSelected when clicked and carries a content description with its hex
 * code; to its right a column filling the rest, painted in the preview color, which animates over
 * 160 ms, and showing that color's hex, HSL and RGB values. Text color, HSL values, click handler
 * and semantics block are remembered and rebuilt only when the inputs they depend on change, as
 * recorded in the dirty flags. Each run registers a restart block that calls the function again
 * with the same arguments.
 */
package com.pspdfkit.internal.ui.inspector.color.compose;

import android.graphics.Color;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.StringUtils;

import unnamed.Alignment;
import unnamed.AnimateColorAsState;
import unnamed.AnimationSpecs;
import unnamed.Arrangement;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.Boxes;
import unnamed.ClickableModifier;
import unnamed.ColorMath;
import unnamed.ColumnMeasurePolicies;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposeColor;
import unnamed.ComposeColors;
import unnamed.ComposeHelpers;
import unnamed.ComposeNodeSetters;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocalMap;
import unnamed.EmptyComposerValue;
import unnamed.FillModifier;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.HorizontalAlignment;
import unnamed.IntCallbackLambda;
import unnamed.LayoutNodes;
import unnamed.LayoutWeight;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NodeConstructor;
import unnamed.NodeSetter;
import unnamed.NodeUpdater;
import unnamed.PaddingModifiers;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.RowMeasurePolicies;
import unnamed.RowMeasurePolicy;
import unnamed.SemanticsModifier;
import unnamed.SemanticsProps;
import unnamed.SemanticsReceiver;
import unnamed.Shape;
import unnamed.Shapes;
import unnamed.SizeModifiers;
import unnamed.State;
import unnamed.StringLambda;
import unnamed.StringResources;
import unnamed.ThemeLocals;
import unnamed.ThemeValues;
import unnamed.Unit;

/**
 * Row showing a clickable swatch of the selected color next to an animated preview of the current color
 * with its hex, HSL and RGB values.
 */
public final class ColorPreviewRowKt {
   /**
    * Fully opaque alpha; only colors with this alpha get a text color picked from their luminance.
    */
   private static final int ALPHA_MAX = 255;
   /**
    * Length of the tween that fades the preview background to a new color.
    */
   private static final int COLOR_CHANGE_ANIMATION_DURATION_MS = 160;
   /**
    * Scales the saturation and lightness fractions to whole percent values.
    */
   private static final int PERCENT_MAX = 100;
   /**
    * Serves both as the row height and as the swatch width, so the swatch is square.
    */
   private static final float PREVIEW_SIZE = ColorPickerMetrics.INSTANCE.getPreviewRowHeight_D9Ej5fM();

   public static final void ColorPreviewRow(int previewColor, int selectedColor, Function1 onColorSelected, Modifier modifier, Composer composer, int changed, int defaults) {
      // Starts from the caller's flags; for each parameter not already settled the composer
      // compares it to its last value, giving 4, 32, 256 or 2048 when it changed and 2, 16, 128 or
      // 1024 when it did not.
      int dirty = changed;
      ComposerImpl composerImpl = (ComposerImpl) composer;
      composerImpl.startRestartGroup(-1786751879);
      // Track which parameters changed since the last composition.
      if ((changed & 6) == 0) {
         dirty = (composerImpl.changedInt(previewColor) ? 4 : 2) | changed;
      }
      if ((changed & 0x30) == 0) {
         dirty |= composerImpl.changedInt(selectedColor) ? 32 : 16;
      }
      if ((changed & 0x180) == 0) {
         dirty |= composerImpl.changedInstance(onColorSelected) ? 256 : 128;
      }
      // When this defaults bit is set the caller omitted the modifier, and the body later swaps in
      // ModifierCompanion.INSTANCE.
      int modifierDefault = defaults & 8;
      Modifier resolvedModifier;
      if (modifierDefault != 0) {
         dirty |= 0xc00;
         resolvedModifier = modifier;
      } else if ((changed & 0xc00) == 0) {
         resolvedModifier = modifier;
         dirty |= composerImpl.changed(modifier) ? 2048 : 1024;
      } else {
         resolvedModifier = modifier;
      }
      // When shouldExecute returns false the body is skipped and skipToGroupEnd keeps the earlier
      // output.
      if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
         resolvedModifier = modifierDefault != 0 ? ModifierCompanion.INSTANCE : resolvedModifier;
         // Only the column background reads this animated state, so the background fades while the
         // texts switch to previewColor at once.
         State previewColorState = AnimateColorAsState.animate(ComposeColors.fromArgb(previewColor),
                 AnimationSpecs.tween(COLOR_CHANGE_ANIMATION_DURATION_MS, 6, null), "colorPreviewCrossfade", null,
                 composerImpl, 432, 8);
         int contentDescriptionRes = R.string.pspdf__color_picker_color_content_description;
         Object[] formatArgs = new Object[1];
         // The description names the selected color, not the preview color.
         formatArgs[0] = StringUtils.colorToHexColor(selectedColor, true, false);
         String colorDescription = StringResources.formattedStringResource(contentDescriptionRes, formatArgs, composerImpl);
         // Equals 4 only when previewColor changed, as set earlier; this triggers recomputation of
         // the remembered text color and HSL values.
         int previewColorDirty = dirty & 0xe;
         boolean previewColorChanged = previewColorDirty == 4;
         // Remembered slots are read in a fixed order (text color, click handler, semantics block,
         // HSL values), and each read matches the slot at the same position from the last
         // composition, so this order must not change.
         Object rememberedTextColor = composerImpl.rememberedValue();
         EmptyComposerValue empty = ComposerSentinel.EMPTY;
         if (previewColorChanged || rememberedTextColor == empty) {
            // Light opaque colors get dark text, everything else light text.
            long color = Color.alpha(previewColor) == ALPHA_MAX
                    ? ColorMath.luminance(previewColor) > 0.5 ? ComposeColor.BLACK : ComposeColor.WHITE
                    : ComposeColor.BLACK;
            // Any translucent color, even a dark one, gets black text because only alpha 255
            // reaches the luminance test.
            ComposeColor textColorValue = new ComposeColor(color);
            composerImpl.updateRememberedValue(textColorValue);
            rememberedTextColor = textColorValue;
         }
         long textColor = ((ComposeColor) rememberedTextColor).value;
         String hslLabel = StringResources.stringResource(composerImpl, R.string.pspdf__color_picker_hsl);
         String rgbLabel = StringResources.stringResource(composerImpl, R.string.pspdf__color_picker_rgb);
         // The row spans the full width at a height of PREVIEW_SIZE.
         Modifier fullWidthModifier = resolvedModifier.then(SizeModifiers.FILL_MAX_WIDTH);
         float previewSize = PREVIEW_SIZE;
         Modifier rowModifier = SizeModifiers.height(fullWidthModifier, previewSize);

         // Row node.
         RowMeasurePolicy rowMeasurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangement.START, Alignment.TOP, composerImpl, 0);
         // The key hash and composition locals are read before the node starts, then set on it
         // below.
         int rowKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
         CompositionLocalMap rowLocals = composerImpl.currentCompositionLocalMap();
         Modifier materializedRowModifier = ComposedModifier.materialize(composerImpl, rowModifier);
         composerImpl.startReusableNode();
         boolean inserting = composerImpl.inserting;
         NodeConstructor nodeConstructor = LayoutNodes.CONSTRUCTOR;
         // A new layout node is created on first composition; later compositions reuse the
         // existing node.
         if (inserting) {
            composerImpl.createNode(nodeConstructor);
         } else {
            composerImpl.useNode();
         }
         NodeSetter setMeasurePolicy = ComposeNodeSetters.SET_MEASURE_POLICY;
         NodeUpdater.set(composerImpl, setMeasurePolicy, rowMeasurePolicy);
         NodeSetter setCompositionLocals = ComposeNodeSetters.SET_COMPOSITION_LOCALS;
         NodeUpdater.set(composerImpl, setCompositionLocals, rowLocals);
         Integer rowKeyHashValue = rowKeyHash;
         NodeSetter setKeyHash = ComposeNodeSetters.SET_COMPOSITE_KEY_HASH;
         NodeUpdater.set(composerImpl, setKeyHash, rowKeyHashValue);
         NodeUpdater.commitKeyHash(composerImpl);
         NodeSetter setModifier = ComposeNodeSetters.SET_MODIFIER;
         // The materialized modifier is set on the node after its measure policy, locals and key
         // hash.
         NodeUpdater.set(composerImpl, setModifier, materializedRowModifier);

         // Clickable swatch of the selected color.
         FillModifier fillMaxHeight = SizeModifiers.FILL_MAX_HEIGHT;
         // Full height of the row with a width equal to that height, which yields the square
         // swatch.
         Modifier swatchSizeModifier = SizeModifiers.width(fillMaxHeight, previewSize);
         long selectedComposeColor = ComposeColors.fromArgb(selectedColor);
         Shape rectangle = Shapes.RECTANGLE;
         Modifier swatchBackground = BackgroundModifier.background(swatchSizeModifier, selectedComposeColor, rectangle);
         // Rebuilds the handler when selectedColor changed (32, from the earlier check) or
         // onColorSelected changed (256), so the click never passes a stale color.
         boolean clickHandlerChanged = (dirty & 0x70) == 32 | (dirty & 0x380) == 256;
         Object clickHandler = composerImpl.rememberedValue();
         if (clickHandlerChanged || clickHandler == empty) {
            // Captures the current selectedColor and callback.
            clickHandler = new IntCallbackLambda((byte) 0, selectedColor, onColorSelected);
            composerImpl.updateRememberedValue(clickHandler);
         }
         Modifier swatchClickable = ClickableModifier.clickable(swatchBackground, false, null, (Function0) clickHandler, 15);
         // The semantics block is rebuilt only when the description string itself differs.
         boolean descriptionChanged = composerImpl.changed(colorDescription);
         Object semanticsBlock = composerImpl.rememberedValue();
         if (descriptionChanged || semanticsBlock == empty) {
            semanticsBlock = new StringLambda(colorDescription, (byte) 5);
            composerImpl.updateRememberedValue(semanticsBlock);
         }
         // Draws the swatch with its click handler and content description attached.
         Boxes.box(SemanticsModifier.semantics(swatchClickable, false, (Function1) semanticsBlock), composerImpl, 0);

         // Column with the animated preview color and its values.
         Modifier columnModifier = PaddingModifiers.padding(
                 BackgroundModifier.background(new LayoutWeight(1.0F, true).then(fillMaxHeight),
                         ColorPreviewRow$lambda$0(previewColorState), rectangle), 12.0F, 8.0F);
         HorizontalAlignment centerHorizontally = Alignment.CENTER_HORIZONTALLY;
         // Centers the three text lines both vertically and horizontally.
         ColumnMeasurePolicy columnMeasurePolicy = ColumnMeasurePolicies.columnMeasurePolicy(Arrangement.CENTER, centerHorizontally, composerImpl, 54);
         int columnKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
         CompositionLocalMap columnLocals = composerImpl.currentCompositionLocalMap();
         Modifier materializedColumnModifier = ComposedModifier.materialize(composerImpl, columnModifier);
         composerImpl.startReusableNode();
         if (composerImpl.inserting) {
            composerImpl.createNode(nodeConstructor);
         } else {
            composerImpl.useNode();
         }
         NodeUpdater.set(composerImpl, setMeasurePolicy, columnMeasurePolicy);
         NodeUpdater.set(composerImpl, setCompositionLocals, columnLocals);
         // Sets the key hash on the column node as was done for the row.
         ComposeHelpers.setCompositeKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl);
         NodeUpdater.set(composerImpl, setModifier, materializedColumnModifier);
         // The HSL array is recomputed only when previewColor changed, and filled in place before
         // being remembered.
         boolean hslChanged = previewColorDirty == 4;
         Object rememberedHsl = composerImpl.rememberedValue();
         if (hslChanged || rememberedHsl == empty) {
            float[] hslValues = new float[3];
            rememberedHsl = hslValues;
            ColorMath.colorToHsl(hslValues, previewColor);
            composerImpl.updateRememberedValue(rememberedHsl);
         }
         float[] hsl = (float[]) rememberedHsl;
         String previewHex = StringUtils.colorToHexColor(previewColor, true, false);
         CompositionLocalKey localTheme = ThemeLocals.LOCAL_THEME;
         BasicText.text(previewHex, null, textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                 ((ThemeValues) composerImpl.consume(localTheme)).typography.labelStyle, composerImpl, 0, 0, 131066);
         // Hue is truncated to an int; saturation and lightness fractions are multiplied by 100
         // and truncated, e.g. 0.456 becomes 45.
         int hue = (int) hsl[0];
         int saturation = (int) (hsl[1] * PERCENT_MAX);
         // The builder holds the label, hue and saturation, each separated by a space, and
         // appendAndBuild adds the lightness value.
         BasicText.text(ComposeHelpers.appendAndBuild((int) (hsl[2] * PERCENT_MAX), " ",
                 new StringBuilder().append(hslLabel).append(" ").append(hue).append(" ").append(saturation)), null,
                 textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                 ((ThemeValues) composerImpl.consume(localTheme)).typography.labelStyle, composerImpl, 0, 0, 131066);
         // Red, green and blue are read from previewColor, each 0 to 255, and go into the line as
         // the HSL line's values do.
         int red = Color.red(previewColor);
         int green = Color.green(previewColor);
         BasicText.text(ComposeHelpers.appendAndBuild(Color.blue(previewColor), " ",
                 new StringBuilder().append(rgbLabel).append(" ").append(red).append(" ").append(green)), null,
                 textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                 ((ThemeValues) composerImpl.consume(localTheme)).typography.labelStyle, composerImpl, 0, 0, 131066);
         // Closes the column node, then the row node, in reverse order of their start.
         composerImpl.end(true);
         composerImpl.end(true);
      } else {
         composerImpl.skipToGroupEnd();
      }
      // When a scope is returned, its block reruns this function with the same arguments.
      RecomposeScope scope = composerImpl.endRestartGroup();
      if (scope != null) {
         // Copied into a separate final local so the lambda can capture the resolved modifier.
         Modifier finalModifier = resolvedModifier;
         scope.block = (restartComposer, force) -> restartColorPreviewRow(previewColor, selectedColor, onColorSelected,
                 finalModifier, changed, defaults, (Composer) restartComposer, (Integer) force);
      }
   }

   /**
    * Reads the animated color's current value for the column background.
    */
   private static final long ColorPreviewRow$lambda$0(State previewColorState) {
      return ((ComposeColor) previewColorState.getValue()).value;
   }

   /**
    * Passes the selected color to the callback when the swatch is clicked.
    */
   private static final Unit ColorPreviewRow$lambda$2$0$0(Function1 onColorSelected, int selectedColor) {
      onColorSelected.invoke(selectedColor);
      return Unit.INSTANCE;
   }

   /**
    * Sets the swatch's content description to the formatted color text.
    */
   private static final Unit ColorPreviewRow$lambda$2$1$0(String colorDescription, SemanticsReceiver receiver) {
      SemanticsProps.setContentDescription(colorDescription, receiver);
      return Unit.INSTANCE;
   }

   /**
    * Sets the lowest bit of the original changed flags before handing them to updateChangedFlags
    * for the rerun.
    */
   private static final Unit ColorPreviewRow$lambda$3(int previewColor, int selectedColor, Function1 onColorSelected,
           Modifier modifier, int changed, int defaults, Composer composer, int force) {
      ColorPreviewRow(previewColor, selectedColor, onColorSelected, modifier, composer,
              RecomposeFlags.updateChangedFlags(changed | 1), defaults);
      return Unit.INSTANCE;
   }

   /**
    * Public bridge used to invoke the swatch click callback.
    */
   public static Unit invokeColorSelected(Function1 onColorSelected, int selectedColor) {
      return ColorPreviewRow$lambda$2$0$0(onColorSelected, selectedColor);
   }

   /**
    * Public bridge to the restart block.
    */
   public static Unit restartColorPreviewRow(int previewColor, int selectedColor, Function1 onColorSelected,
           Modifier modifier, int changed, int defaults, Composer composer, int force) {
      return ColorPreviewRow$lambda$3(previewColor, selectedColor, onColorSelected, modifier, changed, defaults, composer, force);
   }

   /**
    * Public bridge that applies the content description.
    */
   public static Unit applyContentDescription(String colorDescription, SemanticsReceiver receiver) {
      return ColorPreviewRow$lambda$2$1$0(colorDescription, receiver);
   }
}
