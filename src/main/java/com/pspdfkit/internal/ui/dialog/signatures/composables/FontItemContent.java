/*
 * Draws one row of the font list for a given index. It looks up the font, checks it against the
 * shared selected-font state, and renders the current preview text in that font with a strong or
 * faded colour, followed by a divider. It remembers one FontItemClickHandler per row, so a click
 * updates the shared selection and reports the font. The row is skipped when the composer flags
 * the scope and index as unchanged.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.graphics.Typeface;

import com.pspdfkit.ui.fonts.Font;

import java.util.List;

import unnamed.ColorUtils2;
import unnamed.ComposeFunction1;
import unnamed.ComposeFunction4;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ConfigurationComparison;
import unnamed.FontFamily;
import unnamed.FontFamilyConverter;
import unnamed.Function1;
import unnamed.HslColorUtils;
import unnamed.LazyGridComposable;
import unnamed.LazyItemScope;
import unnamed.Owner;
import unnamed.Shape2;
import unnamed.SheetUtils;
import unnamed.Unit;

public final class FontItemContent implements ComposeFunction4 {
    final List items;
    final Owner textState;
    final int fontColor;
    final int backgroundColor;
    final Function1 onFontSelected;
    final Owner selectedFontState;

    public FontItemContent(List items, Owner textState, int fontColor, int backgroundColor, Function1 onFontSelected, Owner selectedFontState) {
        this.items = items;
        this.textState = textState;
        this.fontColor = fontColor;
        this.backgroundColor = backgroundColor;
        this.onFontSelected = onFontSelected;
        this.selectedFontState = selectedFontState;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // Unboxes the generic arguments; the Number casts throw ClassCastException on other types.
        invoke((LazyItemScope) obj, ((Number) obj2).intValue(), (Composer) obj3, ((Number) obj4).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
        int dirty;
        // When the caller has not already flagged itemScope, composer.changed decides: 4 marks it
        // changed, 2 unchanged.
        if ((changed & 6) == 0) {
            dirty = changed | (((ComposerImpl) composer).changed(itemScope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Same check for index in its own slot: 32 means changed, 16 unchanged.
        if ((changed & 0x30) == 0) {
            dirty |= ((ComposerImpl) composer).changed(index) ? 32 : 16;
        }
        // Under mask 0x93 the flags equal 146 only when both arguments are marked unchanged and
        // force bit 1 is clear. shouldExecute then decides whether to skip.
        boolean shouldRun = (dirty & 0x93) != 146;
        int force = dirty & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            // Index must lie within items, or List.get throws.
            Font font = (Font) items.get(index);
            // The group opened here is closed by end(false) once the divider has been drawn.
            composerImpl.startReplaceGroup(696215483);
            // Compares by equality, so a font equal to the stored one is highlighted even if it is
            // a different instance.
            boolean selected = ConfigurationComparison.areEqual(FontListKt.getSelectedFont(selectedFontState), font);
            // Every row reads the same textState, so all rows preview the same string in different
            // fonts.
            String value = (String) textState.getValue();
            Typeface defaultTypeface = font.getDefaultTypeface();
            // A font without a default typeface gets a null family, and the style then carries no
            // font family.
            FontFamily fontFamily = defaultTypeface != null ? FontFamilyConverter.toFontFamily(defaultTypeface) : null;
            // Unselected fonts are drawn faded towards the background.
            long composeColor = selected
                    ? ColorUtils2.toComposeColor(fontColor)
                    : ColorUtils2.toComposeColor(HslColorUtils.blend(0.3F, backgroundColor, fontColor));
            Shape2 style = new Shape2(composeColor, 0L, null, fontFamily, 0L, 0, 0L, 16777182);
            long fontSize = SheetUtils.packInt(30);
            long padding = SheetUtils.packInt(12);
            boolean clickChanged = composerImpl.changedInstance(font) | composerImpl.changed(onFontSelected);
            Object rememberedValue = composerImpl.rememberedValue();
            // The handler is rebuilt only when the font instance or the callback changed, or when
            // nothing is stored yet. Otherwise the same instance is reused across recompositions.
            if (clickChanged || rememberedValue == ComposerSentinel.Empty) {
                rememberedValue = new FontItemClickHandler(font, onFontSelected, selectedFontState);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            FontItemKt.FontItem_rk5fRq4(value, selected, (ComposeFunction1) rememberedValue, style, fontSize, padding, composerImpl, 221184);
            // A divider follows every row, including the last.
            LazyGridComposable.divider(null, 0.0F, 0L, composerImpl, 0, 7);
            composerImpl.end(false);
            return;
        }
        // A skipped row keeps the output from its previous composition.
        composerImpl.skipToGroupEnd();
    }
}
