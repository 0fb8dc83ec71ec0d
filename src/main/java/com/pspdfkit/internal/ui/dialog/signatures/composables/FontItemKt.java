/*
 * Composes one row of a font picker: a radio button and a sample text whose size adapts to the
 * screen width. The text size lives in remembered mutable state that starts at minTextSize. On
 * each text layout a callback compares the measured width with the screen width and writes a
 * smaller or larger size into that state. The row reads the state when it builds the text style,
 * so each write leads to a new layout until the width fits or a size limit is reached. The radio
 * button's selected color comes from the context theme, and its other colors come from defaults
 * cached on the color scheme.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.content.Context;
import android.content.res.Resources;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;

import unnamed.AlignmentConstants;
import unnamed.AndroidLocals;
import unnamed.Arrangements;
import unnamed.BasicText;
import unnamed.Color2;
import unnamed.ColorSchemeBuilder;
import unnamed.ColorUtils2;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocalMap;
import unnamed.DimensionResources;
import unnamed.DocumentViewStateKt;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.MaterialColorScheme;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NutrientColorTheme;
import unnamed.Owner;
import unnamed.PaddingModifiers;
import unnamed.RadioButtons;
import unnamed.RecomposeScope;
import unnamed.RowLayouts;
import unnamed.RowMeasurePolicy;
import unnamed.SelectionColors;
import unnamed.Shape2;
import unnamed.SheetUtils;
import unnamed.SnapshotStates;
import unnamed.TextLayoutInfo;
import unnamed.TextLayoutLambda;
import unnamed.TextSize;
import unnamed.Unit;

public final class FontItemKt {

    public static final void FontItem_rk5fRq4(String text, boolean selected, ComposeFunction1 onClick, Shape2 style, long maxTextSize, long minTextSize, Composer composer, int changed) {
        // Like the title bar, each of the six parameters has a 3-bit slot where 4 means changed
        // and 2 means same, filled in only when the caller left the slot at zero.
        int dirty;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1336925521);
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.changed(text) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changedBoolean(selected) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changedInstance(onClick) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changed(style) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.changedLong(maxTextSize) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= composerImpl.changedLong(minTextSize) ? 131072 : 65536;
        }
        // 74898 is 2+16+128+1024+8192+65536, the "same" bit of all six slots; with the force bit
        // clear and all six unchanged, the body is skipped.
        if (composerImpl.shouldExecute(dirty & 1, (74899 & dirty) != 74898)) {
            CompositionLocalKey contextLocal = AndroidLocals.localContext;
            composerImpl.consume(contextLocal);
            Resources resources = (Resources) composerImpl.consume(AndroidLocals.localResources);
            // The state is created only on the first composition, so a later change of minTextSize
            // does not reset the current size.
            Object rememberedSize = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.empty;
            if (rememberedSize == empty) {
                rememberedSize = SnapshotStates.mutableStateOf(new TextSize(minTextSize));
                composerImpl.updateRememberedValue(rememberedSize);
            }
            Owner textSize = (Owner) rememberedSize;
            // The row fills the width at a fixed height taken from a dimension resource, with the
            // same padding resource on both horizontal ends and none vertically.
            Modifier rowModifier = PaddingModifiers.padding(ModifierCompanion.height(ModifierCompanion.fillMaxWidth, DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_font_item_height)), DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_font_item_padding), 0.0f, DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_font_item_padding), 0.0f, 10);
            RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(Arrangements.start, AlignmentConstants.centerVertically, composerImpl, 48);
            int hashCode = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifier.materializeModifier(composerImpl, rowModifier);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setMeasurePolicy, measurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setCompositionLocalMap, localMap);
            Integer valueOf = Integer.valueOf(hashCode);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setCompositeKeyHash, valueOf);
            ComposerSetter.updateCompositeKeyHash(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setModifier, materializedModifier);
            // The selected color is resolved from an attribute of the current context's theme
            // rather than from the composition color scheme.
            long themeColor = ColorUtils2.toColor(ThemeUtils.getThemeColor((Context) composerImpl.consume(contextLocal), 2130968848));
            long unspecified = Color2.unspecified;
            MaterialColorScheme colorScheme = ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.localColorTheme)).colorScheme;
            SelectionColors defaults = colorScheme.defaultSelectionColors;
            // The default selection colors are built once from scheme tokens, with the disabled
            // colors at 38% alpha, and stored on the scheme so later items reuse them.
            if (defaults == null) {
                defaults = new SelectionColors(ColorSchemeBuilder.fromToken(colorScheme, 25), ColorSchemeBuilder.fromToken(colorScheme, 18), Color2.withAlpha(ColorSchemeBuilder.fromToken(colorScheme, 17), 0.38f), Color2.withAlpha(ColorSchemeBuilder.fromToken(colorScheme, 17), 0.38f));
                colorScheme.defaultSelectionColors = defaults;
            }
            // A packed value of 16 marks an unspecified color, which falls back to the scheme defaults.
            long selectedColor = themeColor != 16L ? themeColor : defaults.selectedColor;
            long unselectedColor = unspecified != 16L ? unspecified : defaults.unselectedColor;
            long disabledSelectedColor = unspecified != 16L ? unspecified : defaults.disabledSelectedColor;
            long disabledUnselectedColor = unspecified != 16L ? unspecified : defaults.disabledUnselectedColor;
            // Shifting right by 3 and masking with 126 moves the flags of selected (bits 4–6) and
            // onClick (bits 7–9) to bits 1–6, the slots of the radio button's first two
            // parameters.
            RadioButtons.radioButton(selected, onClick, null, false, new SelectionColors(selectedColor, unselectedColor, disabledSelectedColor, disabledUnselectedColor), composerImpl, (dirty >> 3) & 126);
            // Copies the caller's style with the font size replaced by the current state value;
            // reading the state here is what ties recomposition to size updates.
            Shape2 sizedStyle = Shape2.copy(style, 0L, FontItem_rk5fRq4$lambda$1(textSize), null, null, null, 0L, null, 0L, null, 16777213);
            float textPadding = DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_font_item_text_padding);
            Modifier textModifier = PaddingModifiers.padding(EmptyModifierHolder.modifier, textPadding, 0.0f, 0.0f, 0.0f, 14);
            // The layout callback is rebuilt when minTextSize is marked changed (0x70000 bits
            // equal 4 << 15), maxTextSize is marked changed (0xe000 bits equal 4 << 12), or the
            // resources instance differs.
            boolean invalid = ((dirty & 0x70000) == 131072) | composerImpl.changedInstance(resources) | ((dirty & 0xe000) == 16384);
            Object onTextLayout = composerImpl.rememberedValue();
            if (invalid || onTextLayout == empty) {
                TextLayoutLambda layoutLambda = new TextLayoutLambda(resources, minTextSize, maxTextSize, textSize, (byte) 1);
                composerImpl.updateRememberedValue(layoutLambda);
                onTextLayout = layoutLambda;
            }
            // The remembered callback receives each layout result and may change the size state;
            // the style passed in already uses the current size.
            BasicText.text(text, textModifier, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0, (Function1) onTextLayout, sizedStyle, composerImpl, dirty & 14, 24576, 49148);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Reruns the item with its original arguments when the scope is invalidated.
            scope.updateBlock = (composerArg, changedArg) -> restartFontItem(text, selected, onClick, style, maxTextSize, minTextSize, changed, (Composer) composerArg, (Integer) changedArg);
        }
    }

    /**
     * Unwraps the packed size value held in the state.
     */
    private static final long FontItem_rk5fRq4$lambda$1(Owner textSize) {
        return ((TextSize) textSize.getValue()).packedValue;
    }

    /**
     * Wraps the packed value in a new TextSize before storing it in the state.
     */
    private static final void FontItem_rk5fRq4$lambda$2(Owner textSize, long value) {
        textSize.setValue(new TextSize(value));
    }

    // Shrinks the text size while the text is wider than the screen, or grows it while it is narrower.
    private static final Unit FontItem_rk5fRq4$lambda$3$0$0(Resources resources, long minTextSize, long maxTextSize, Owner textSize, TextLayoutInfo layoutInfo) {
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        long layoutSize = layoutInfo.size;
        // The upper 32 bits of the packed layout size hold the width.
        if (((int) (layoutSize >> 32)) > screenWidth) {
            // layoutSize is not measured again inside this loop, so within one callback the size
            // drops by 1 on each pass until it reaches minTextSize. For example, a size of 30 with
            // a minimum of 20 ends at 20.
            while (((int) (layoutSize >> 32)) > screenWidth) {
                long currentSize = FontItem_rk5fRq4$lambda$1(textSize);
                SheetUtils.checkSameType(currentSize, minTextSize);
                if (Float.compare(TextSize.value(currentSize), TextSize.value(minTextSize)) <= 0) {
                    break;
                }
                // Lowers the current size by 1.0 and packs it again before writing it back to the
                // state.
                FontItem_rk5fRq4$lambda$2(textSize, SheetUtils.packFloatBits(4294967296L, TextSize.value(FontItem_rk5fRq4$lambda$1(textSize)) - 1.0f));
            }
        } else if (((int) (layoutSize >> 32)) < screenWidth) {
            long currentSize = FontItem_rk5fRq4$lambda$1(textSize);
            SheetUtils.checkSameType(currentSize, maxTextSize);
            if (Float.compare(TextSize.value(currentSize), TextSize.value(maxTextSize)) < 0) {
                FontItem_rk5fRq4$lambda$2(textSize, SheetUtils.packFloatBits(4294967296L, TextSize.value(FontItem_rk5fRq4$lambda$1(textSize)) + 1.0f));
            }
        }
        return Unit.INSTANCE;
    }

    private static final Unit FontItem_rk5fRq4$lambda$4(String text, boolean selected, ComposeFunction1 onClick, Shape2 style, long maxTextSize, long minTextSize, int changed, Composer composer, int recomposeFlags) {
        // The force bit 1 makes the restarted call recompose even with unchanged arguments.
        FontItem_rk5fRq4(text, selected, onClick, style, maxTextSize, minTextSize, composer, IntBoxing.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit restartFontItem(String text, boolean selected, ComposeFunction1 onClick, Shape2 style, long maxTextSize, long minTextSize, int changed, Composer composer, int recomposeFlags) {
        return FontItem_rk5fRq4$lambda$4(text, selected, onClick, style, maxTextSize, minTextSize, changed, composer, recomposeFlags);
    }

    /**
     * Public entry for the remembered layout callback; it forwards all arguments to the
     * size-adjusting body.
     */
    public static Unit invokeTextLayout(Resources resources, long minTextSize, long maxTextSize, Owner textSize, TextLayoutInfo layoutInfo) {
        return FontItem_rk5fRq4$lambda$3$0$0(resources, minTextSize, maxTextSize, textSize, layoutInfo);
    }
}
