/*
 * Composes the list of fonts, each row previewing a text in that font. FontList remembers a
 * selected-font state seeded with the first item, and a text state holding the given text or the
 * localized signature title. It then builds a content lambda for LazyColumn. populateFontItems
 * registers one row per font, rendered by FontItemContent. The selected font is only read and
 * written through getSelectedFont and setSelectedFont, which every row and its click handler
 * share. When FontList ends, its recompose scope receives a FontListContent block that calls
 * FontList again with the same arguments.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle;
import com.pspdfkit.ui.fonts.Font;

import java.util.List;

import unnamed.BackgroundModifier;
import unnamed.CollectionHelpers;
import unnamed.ColorUtils2;
import unnamed.ComposableLambda3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocals;
import unnamed.DimensionResources;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.FontListContent;
import unnamed.FontListScopeContent;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.LazyColumnComposables;
import unnamed.LazyGridComposable;
import unnamed.LazyListScope;
import unnamed.LazyListScopeImpl;
import unnamed.LazyListState;
import unnamed.LazyListStates;
import unnamed.Modifier;
import unnamed.Owner;
import unnamed.PaddingModifiers;
import unnamed.RecomposeScope;
import unnamed.ShapeDefaults;
import unnamed.StringExtensions;
import unnamed.StringResources;
import unnamed.Unit;

public final class FontListKt {
    private static final float UNSELECTED_FONT_ALPHA = 0.3f;

    /**
     * changed carries per-parameter flags from the caller. Bit 4 of defaults means no modifier was
     * supplied.
     */
    public static final void FontList(List<? extends Font> items,
                                      Function1 onFontSelected,
                                      Modifier modifier,
                                      int fontColor,
                                      String text,
                                      SignatureLayoutStyle signatureLayoutStyle,
                                      Composer composer,
                                      int changed,
                                      int defaults) {
        // getClass throws NullPointerException at once if items, onFontSelected or
        // signatureLayoutStyle is null; text may be null.
        items.getClass();
        onFontSelected.getClass();
        signatureLayoutStyle.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // This restart group is closed by endRestartGroup below, on both the run and the skip
        // path.
        composerImpl.startRestartGroup(-1771320029);
        // Collect which parameters changed since the last composition.
        int dirty;
        // Bit 8 chooses an identity comparison (changedInstance) over equality (changed); 4 then
        // means changed and 2 unchanged. signatureLayoutStyle follows the same pattern with bit
        // 0x40000.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composerImpl.changed(items) : composerImpl.changedInstance(items)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changedInstance(onFontSelected) ? 32 : 16;
        }
        int modifierDefault = defaults & 4;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // A defaulted modifier sets both of its flag bits and is never compared.
            dirty |= 0x180;
            currentModifier = modifier;
        } else if ((changed & 0x180) == 0) {
            currentModifier = modifier;
            dirty |= composerImpl.changed(modifier) ? 256 : 128;
        } else {
            currentModifier = modifier;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changed(fontColor) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changed(text) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= ((0x40000 & changed) == 0 ? composerImpl.changed(signatureLayoutStyle) : composerImpl.changedInstance(signatureLayoutStyle)) ? 131072 : 65536;
        }
        // Mask 0x12493 covers the force bit and each parameter's unchanged bit. The flags equal
        // 74898 only when all six parameters are unchanged and force is clear, and only then may
        // the body be skipped.
        if (composerImpl.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            if (modifierDefault != 0) {
                currentModifier = EmptyModifierHolder.Empty;
            }
            // Remembered, so the scroll position survives recomposition.
            LazyListState rememberLazyListState = LazyListStates.rememberLazyListState(composerImpl);
            // Read from the current Context on every run. Rows blend unselected fonts towards this
            // colour.
            int backgroundColor = ((Context) composerImpl.consume(CompositionLocals.LocalContext)).getColor(R.color.pspdf__surfaceLight);
            Object selectedFontValue = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.Empty;
            // Created only on the first run, so a later change to items does not reset the
            // selection. An empty list seeds it with null.
            if (selectedFontValue == empty) {
                selectedFontValue = LazyGridComposable.mutableStateOf(CollectionHelpers.firstOrNull(items));
                composerImpl.updateRememberedValue(selectedFontValue);
            }
            Owner selectedFontState = (Owner) selectedFontValue;
            String title = StringResources.stringResource(composerImpl, R.string.pspdf__signature);
            // True when text was flagged changed (16384 in its slot) or when the title string
            // differs. For example, text "   " trims to empty and the state holds the title, while
            // "Hi" is kept as is.
            boolean textChanged = (dirty & 0xe000) == 16384 | composerImpl.changed(title);
            Object textValue = composerImpl.rememberedValue();
            if (textChanged || textValue == empty) {
                // Fall back to the default title when no text was entered.
                textValue = LazyGridComposable.mutableStateOf(text != null && StringExtensions.trim(text).toString().length() > 0 ? text : title);
                composerImpl.updateRememberedValue(textValue);
            }
            Owner textState = (Owner) textValue;
            // Paints the layout style's background in a rectangle, then adds only bottom padding
            // from a dimension resource; the other three sides get 0.
            Modifier listModifier = PaddingModifiers.padding(
                    BackgroundModifier.background(currentModifier, ColorUtils2.toComposeColor(signatureLayoutStyle.getBackgroundColor()), ShapeDefaults.RectangleShape),
                    0f, 0f, 0f,
                    DimensionResources.dimensionResource(composerImpl, R.dimen.pspdf__signatures_font_list_bottom_padding), 7);
            // The content lambda is rebuilt when items, textState, fontColor, backgroundColor or
            // onFontSelected changed. Non-short-circuit | keeps every changed() call running on
            // each pass, since each one records its value in the composer.
            boolean contentChanged = ((dirty & 0xe) == 4 || (dirty & 8) != 0 && composerImpl.changedInstance(items))
                    | composerImpl.changed(textState)
                    | (dirty & 0x1c00) == 2048
                    | composerImpl.changed(backgroundColor)
                    | (dirty & 0x70) == 32;
            Object content = composerImpl.rememberedValue();
            if (contentChanged || content == empty) {
                // Captures the current values and both states; LazyColumn invokes it with its list
                // scope.
                FontListScopeContent scopeContent = new FontListScopeContent(items, textState, fontColor, backgroundColor, onFontSelected, selectedFontState);
                composerImpl.updateRememberedValue(scopeContent);
                content = scopeContent;
            }
            LazyColumnComposables.LazyColumn(listModifier, rememberLazyListState, null, null, null, null, false, null, (Function1) content, composerImpl, 0, 508);
        } else {
            // Skipping keeps the list from its previous composition.
            composerImpl.skipToGroupEnd();
        }

        // endRestartGroup may return null, and then no restart block is stored.
        RecomposeScope recomposeScope = composerImpl.endRestartGroup();
        if (recomposeScope != null) {
            // Stores the caller's original changed and defaults, so the rerun evaluates its flags
            // the same way.
            recomposeScope.updateBlock = new FontListContent(items, onFontSelected, currentModifier, fontColor, text, signatureLayoutStyle, changed, defaults);
        }
    }

    /**
     * Returns null while the list was empty at first composition; the cast fails if the state
     * holds a non-Font.
     */
    static final Font getSelectedFont(Owner selectedFontState) {
        return (Font) selectedFontState.getValue();
    }

    /**
     * Every row reads this state to choose its colour, so writing it changes which row is
     * highlighted.
     */
    static final void setSelectedFont(Owner selectedFontState, Font font) {
        selectedFontState.setValue(font);
    }

    /**
     * Registers items.size() rows with no key function. NullContentType gives all of them one
     * content type, and each row's body is a FontItemContent.
     */
    private static final Unit populateFontItems(List items,
                                                Owner textState,
                                                int fontColor,
                                                int backgroundColor,
                                                Function1 onFontSelected,
                                                Owner selectedFontState,
                                                LazyListScope scope) {
        // Throws NullPointerException at once if scope is null.
        scope.getClass();
        NullContentType contentType = NullContentType.INSTANCE;
        int size = items.size();
        ContentTypeFunction contentTypeFunction = new ContentTypeFunction(contentType, items);
        FontItemContent itemContent = new FontItemContent(items, textState, fontColor, backgroundColor, onFontSelected, selectedFontState);
        // Wraps the row content in a ComposableLambda3 with tracking enabled, so the lazy list can
        // call it per index.
        ComposableLambda3 composableContent = new ComposableLambda3(802480018, true, itemContent);
        ((LazyListScopeImpl) scope).items(size, null, contentTypeFunction, composableContent);
        return Unit.INSTANCE;
    }

    /**
     * ORing 1 into changed sets the force bit, so the rerun executes FontList's body even when
     * every argument is unchanged.
     */
    private static final Unit callFontList(List list,
                                           Function1 onFontSelected,
                                           Modifier modifier,
                                           int fontColor,
                                           String text,
                                           SignatureLayoutStyle signatureLayoutStyle,
                                           int changed,
                                           int defaults,
                                           Composer composer,
                                           int force) {
        FontList(list, onFontSelected, modifier, fontColor, text, signatureLayoutStyle, composer, IntBoxing.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Public entry that delegates directly to populateFontItems.
     */
    public static Unit fontListContent(List list, Owner textState, int fontColor, int backgroundColor, Function1 onFontSelected,
                                       Owner selectedFontState, LazyListScope scope) {
        return populateFontItems(list, textState, fontColor, backgroundColor, onFontSelected, selectedFontState, scope);
    }

    /**
     * Public entry that delegates directly to callFontList, which recomposes FontList with the
     * force bit set.
     */
    public static Unit recomposeFontList(List list, Function1 onFontSelected, Modifier modifier, int fontColor, String text,
                                         SignatureLayoutStyle signatureLayoutStyle, int changed, int defaults, Composer composer,
                                         int force) {
        return callFontList(list, onFontSelected, modifier, fontColor, text, signatureLayoutStyle, changed, defaults, composer, force);
    }
}
