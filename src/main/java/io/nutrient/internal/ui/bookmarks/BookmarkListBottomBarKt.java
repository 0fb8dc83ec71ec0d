/*
 * Renders the bookmark list's bottom bar. It is a column drawn in the styling background color,
 * holding a linear progress indicator and then a fixed-height row with up to two icon buttons, add
 * and edit. BookmarkListBottomBar folds per-parameter change bits into dirty. It then takes one of
 * three paths: emit nothing when both buttons are hidden, emit the nodes, or skip. Every path ends
 * the restart group and attaches a BookmarkBottomBarRestartLambda when a scope exists. The add
 * icon content swaps its icon for a small spinner while loading, and the edit icon dims to half
 * alpha when disabled. BookmarkListBottomBarPreview supplies resource-based styling and remembered
 * no-op actions, and the public static methods forward to the private lambda bodies.
 */
package io.nutrient.internal.ui.bookmarks;

import android.content.Context;

import com.pspdfkit.R;

import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import unnamed.AlignmentConstants;
import unnamed.Arrangement;
import unnamed.BackgroundModifier;
import unnamed.BookmarkBottomBarInvoker;
import unnamed.BookmarkBottomBarRestartLambda;
import unnamed.BrushHolder;
import unnamed.CircularProgressIndicator;
import unnamed.Color2;
import unnamed.ColorUtils2;
import unnamed.ColumnKt;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableLambda3;
import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.CompositionLocalMap;
import unnamed.CompositionLocals;
import unnamed.ComposedModifier;
import unnamed.Density;
import unnamed.EmptyComposerValue;
import unnamed.EmptyModifierHolder;
import unnamed.Function0;
import unnamed.IconButtonColors;
import unnamed.IconButtonDefaults;
import unnamed.IconButtonKt;
import unnamed.IconComposable;
import unnamed.LazyGridComposable;
import unnamed.LocalContextKt;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.PaddingModifiers;
import unnamed.PainterResources;
import unnamed.PreviewActionLambda;
import unnamed.PreviewRestartLambda;
import unnamed.RecomposeFlags;
import unnamed.RowKt;
import unnamed.RowMeasurePolicy;
import unnamed.ScopeUpdateScope;
import unnamed.ShapeDefaults;
import unnamed.StringResources;
import unnamed.Unit;

public final class BookmarkListBottomBarKt {
    /**
     * Alpha used for disabled states: it sets the add button's disabled content tint and tints the
     * edit icon when editEnabled is false.
     */
    private static final float DISABLED_ITEM_ALPHA_FLOAT = 0.5f;
    /**
     * Full alpha, applied to the edit icon when editEnabled is true.
     */
    private static final float ENABLED_ITEM_ALPHA_FLOAT = 1.0f;

    public static final void BookmarkListBottomBar(
            final BookmarkListBottomBarStyling styling,
            final Function0 onAddClick,
            final Function0 onEditClick,
            final boolean addEnabled,
            final boolean showAddButton,
            final boolean editEnabled,
            final boolean showEditButton,
            final boolean isLoading,
            final BookmarkListValues values,
            Modifier modifier,
            Composer composer,
            final int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-2018359690);
        int dirty = changed;
        // Each parameter owns three flag bits starting at bit 1: styling 1-3, onAddClick 4-6, and
        // so on up to modifier 28-30. When the caller left a slot's two low bits at 0, the
        // composer's comparison writes the slot's higher bit for changed or its lower bit for
        // unchanged, for example 4 or 2 for styling.
        if ((changed & 6) == 0) {
            dirty |= composerImpl.changed(styling) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            // Both callbacks are compared with changedInstance rather than changed.
            dirty |= composerImpl.changedInstance(onAddClick) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changedInstance(onEditClick) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changed(addEnabled) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.changed(showAddButton) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= composerImpl.changed(editEnabled) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= composerImpl.changed(showEditButton) ? 1048576 : 524288;
        }
        if ((12582912 & changed) == 0) {
            dirty |= composerImpl.changed(isLoading) ? 8388608 : 4194304;
        }
        if ((100663296 & changed) == 0) {
            // For values, bit 27 of the caller's flags picks the comparison: when it is clear,
            // changed is used; when it is set, changedInstance is used. The result writes 67108864
            // or 33554432.
            dirty |= ((134217728 & changed) == 0 ? composerImpl.changed(values) : composerImpl.changedInstance(values)) ? 67108864 : 33554432;
        }
        if ((changed & 805306368) == 0) {
            dirty |= composerImpl.changed(modifier) ? 536870912 : 268435456;
        }
        ScopeUpdateScope endRestartGroup;
        // 306783378 is the sum of every slot's unchanged code (2 + 16 + 128 + ... + 268435456).
        // The mask 306783379 keeps those bits plus bit 0, so the second argument is false only
        // when all ten parameters report unchanged and no force bit is set.
        if (composerImpl.shouldExecute(dirty & 1, (306783379 & dirty) != 306783378)) {
            // With both buttons hidden, the method emits no node, closes the restart group at once
            // and returns. Its restart block carries tag 0, not the tag 1 used at the end.
            if (!showAddButton && !showEditButton) {
                // Nothing to show: only register the restart lambda.
                endRestartGroup = composerImpl.endRestartGroup();
                if (endRestartGroup != null) {
                    endRestartGroup.block = new BookmarkBottomBarRestartLambda(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, changed, (byte) 0);
                }
                return;
            }
            // The caller's modifier is the base of the column, and the styling background is added
            // on top of it as a rectangle.
            Modifier background = BackgroundModifier.background(modifier, ColorUtils2.toComposeColorValue(styling.getBackgroundColor()), ShapeDefaults.rectangleShape);
            // Children are stacked from the top and centered horizontally.
            ColumnMeasurePolicy columnPolicy = ColumnKt.column(Arrangement.Top, AlignmentConstants.CenterHorizontally, composerImpl, 0);
            int hashCode = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalMap = composerImpl.currentCompositionLocalMap();
            Modifier materialize = ComposedModifier.materialize(composerImpl, background);
            ComposerInternals.lock.getClass();
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.layoutNodeFactory);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, columnPolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalMap);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetCompositeKeyHash, Integer.valueOf(hashCode));
            ComposerSetter.initialize(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize);
            // The linear indicator is the column's first child and is emitted whenever the bar is
            // composed. isLoading only affects the add icon content.
            LazyGridComposable.linearProgressIndicator(null, 0.0f, 0L, composerImpl, 0, 7);
            // The row height comes from BookmarkListValues, which already converted the bottom bar
            // dimension.
            Modifier height = ModifierCompanion.height(ModifierCompanion.companion, values.getBottomBarHeight_D9Ej5fM());
            Modifier padding = PaddingModifiers.padding(height, 8.0f, 0.0f, 2);
            RowMeasurePolicy rowPolicy = RowKt.row(Arrangement.Start, AlignmentConstants.CenterVertically, composerImpl, 54);
            int hashCode2 = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalMap2 = composerImpl.currentCompositionLocalMap();
            Modifier materialize2 = ComposedModifier.materialize(composerImpl, padding);
            // A second node nested inside the column holds the buttons; the first of the two
            // end(true) calls below closes it.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.layoutNodeFactory);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, rowPolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalMap2);
            ComposerSetterHelper.setCompositeKeyHash(hashCode2, composerImpl, ComposeNodeKeys.SetCompositeKeyHash, composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize2);
            EmptyModifierHolder emptyModifierHolder = EmptyModifierHolder.instance;
            // Each branch opens a replaceable group with its own key, and the hidden branch opens
            // an empty one. This way both outcomes occupy a keyed group at this position.
            if (showAddButton) {
                composerImpl.startReplaceableGroup(1465299658);
                Modifier modifier2 = null;
                // All four button colors are derived from the icon color: alpha 0.12, full, alpha
                // 0.06, and alpha DISABLED_ITEM_ALPHA_FLOAT.
                IconButtonColors iconButtonColors = IconButtonDefaults.iconButtonColors(Color2.withAlpha(ColorUtils2.toComposeColorValue(styling.getIconColor()), 0.12f), ColorUtils2.toComposeColorValue(styling.getIconColor()), Color2.withAlpha(ColorUtils2.toComposeColorValue(styling.getIconColor()), 0.06f), Color2.withAlpha(ColorUtils2.toComposeColorValue(styling.getIconColor()), DISABLED_ITEM_ALPHA_FLOAT), composerImpl);
                // The fixed tag strings label the two buttons through debugTestTag, and changing
                // them changes the tags the buttons carry.
                Modifier classNameTag = CustomisedDebugTagKt.debugTestTag(emptyModifierHolder, "Add Bookmark Button");
                ComposableLambda3 addIconContent = ComposableLambdas.composableLambda(-1093692063, new BookmarkBottomBarInvoker(isLoading, styling), composerImpl);
                // Forwards the parent's flags to iconButton. dirty >> 3 moves onAddClick's bits
                // 4-6 to 1-3 (mask 14, first argument) and addEnabled's bits 10-12 to 7-9 (mask
                // 896, third argument). For example, an unchanged onAddClick (16) becomes 2.
                int shifted = dirty >> 3;
                IconButtonKt.iconButton(onAddClick, classNameTag, addEnabled, modifier2, iconButtonColors, addIconContent, composerImpl, (shifted & 14) | 1572864 | (shifted & 896));
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceableGroup(1466551314);
                composerImpl.end(false);
            }
            if (showEditButton) {
                composerImpl.startReplaceableGroup(1466622862);
                // The edit button uses the same forwarding: dirty >> 6 brings onEditClick's bits
                // 7-9 to 1-3, and dirty >> 9 brings editEnabled's bits 16-18 to 7-9. The content
                // lambda captures editEnabled to choose its tint.
                IconButtonKt.iconButtonOutlined(onEditClick, CustomisedDebugTagKt.debugTestTag(emptyModifierHolder, "Edit Bookmark Button"), editEnabled, null, null, null, ComposableLambdas.composableLambda(769678528, new BookmarkBottomBarInvoker(styling, editEnabled), composerImpl), composerImpl, ((dirty >> 6) & 14) | 1572864 | ((dirty >> 9) & 896), 56);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceableGroup(1467255634);
                composerImpl.end(false);
            }
            // Closes the row node and then the column node, in reverse order of their
            // startReusableNode calls.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        // The block keeps the caller's original changed value, so a restart derives dirty again
        // from it.
        endRestartGroup.block = new BookmarkBottomBarRestartLambda(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, changed, (byte) 1);
    }

    /**
     * Reached through restartHiddenBookmarkListBottomBar; it calls the composable again with bit 0
     * of changed set, the same call that lambda$2 makes.
     */
    private static final Unit BookmarkListBottomBar$lambda$0(BookmarkListBottomBarStyling styling, Function0 onAddClick,
            Function0 onEditClick, boolean addEnabled, boolean showAddButton, boolean editEnabled, boolean showEditButton,
            boolean isLoading, BookmarkListValues values, Modifier modifier, int changed, Composer composer, int force) {
        BookmarkListBottomBar(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit BookmarkListBottomBar$lambda$1$0$0(boolean isLoading, BookmarkListBottomBarStyling styling,
            Composer composer, int changed) {
        // Content lambdas get their own flags and run unless the low two bits read 2, which means
        // an unforced call reporting no change.
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            // While loading, a 24-unit spinner in the icon color replaces the add icon. Each
            // branch sits in its own keyed group.
            if (isLoading) {
                composerImpl.startReplaceableGroup(-558289326);
                CircularProgressIndicator.circularProgressIndicator(ModifierCompanion.size(EmptyModifierHolder.instance, 24.0f), ColorUtils2.toComposeColorValue(styling.getIconColor()), 2.0f, 0L, 0, 0.0f, composerImpl, 390, 56);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceableGroup(-558015007);
                // The painter comes from styling's add icon resource id, and the content
                // description comes from the add-bookmark string.
                IconComposable.icon(PainterResources.painterResource(styling.getAddIcon(), composerImpl, 0), StringResources.stringResource(composerImpl, R.string.pspdf__add_bookmark), null, 0L, composerImpl, BrushHolder.$stable, 12);
                composerImpl.end(false);
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit BookmarkListBottomBar$lambda$1$0$1(BookmarkListBottomBarStyling styling, boolean enabled,
            Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(force, shouldRun)) {
            // The tint alpha follows enabled: the icon color at 1.0 when true and at 0.5 when
            // false. The description is the edit string whichever icon styling holds.
            IconComposable.icon(PainterResources.painterResource(styling.getEditingIcon(), composerImpl, 0), StringResources.stringResource(composerImpl, R.string.pspdf__edit), null, Color2.withAlpha(ColorUtils2.toComposeColorValue(styling.getIconColor()), enabled ? ENABLED_ITEM_ALPHA_FLOAT : DISABLED_ITEM_ALPHA_FLOAT), composerImpl, BrushHolder.$stable, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Reached through restartBookmarkListBottomBar; it makes the same call as lambda$0.
     */
    private static final Unit BookmarkListBottomBar$lambda$2(BookmarkListBottomBarStyling styling, Function0 onAddClick,
            Function0 onEditClick, boolean addEnabled, boolean showAddButton, boolean editEnabled, boolean showEditButton,
            boolean isLoading, BookmarkListValues values, Modifier modifier, int changed, Composer composer, int force) {
        BookmarkListBottomBar(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void BookmarkListBottomBarPreview(Composer composer, final int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(2083011793);
        int dirty = changed;
        // With no parameters, the second argument is just whether the caller passed any flag bits.
        if (composerImpl.shouldExecute(dirty & 1, dirty != 0)) {
            Context context = (Context) composerImpl.consume(LocalContextKt.LocalContext);
            // The arguments follow the same constructor order as getBookmarkListBottomBarStyling:
            // background color, add icon, editing icon, icon color. The preview uses the light
            // on-primary color as background and the light primary color for the icons.
            BookmarkListBottomBarStyling bookmarkListBottomBarStyling = new BookmarkListBottomBarStyling(context.getColor(R.color.pspdf__onPrimaryLight), R.drawable.pspdf__ic_add, R.drawable.pspdf__ic_edit, context.getColor(R.color.pspdf__primaryLight));
            // Two remembered slots are read in a fixed order. On first composition each holds the
            // empty sentinel and is filled with a no-op action. Later compositions get the same
            // instances back, so changedInstance on the callbacks sees no change.
            Object rememberedValue = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.empty;
            if (rememberedValue == empty) {
                rememberedValue = new PreviewActionLambda((byte) 6);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            Object rememberedValue2 = composerImpl.rememberedValue();
            if (rememberedValue2 == empty) {
                rememberedValue2 = new PreviewActionLambda((byte) 7);
                composerImpl.updateRememberedValue(rememberedValue2);
            }
            // All four show and enabled flags are true and isLoading is false.
            // BookmarkListValues.$stable is 0, so the shifted term adds no bits to the constant
            // flags.
            BookmarkListBottomBar(bookmarkListBottomBarStyling, function0, (Function0) rememberedValue2, true, true, true, true, false, new BookmarkListValues(context, (Density) composerImpl.consume(CompositionLocals.LocalDensity)), ModifierCompanion.companion, composerImpl, (BookmarkListValues.$stable << 24) | 0x30db6db0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new PreviewRestartLambda(changed, (byte) 10);
        }
    }

    /**
     * No-op add action kept by the preview.
     */
    private static final Unit BookmarkListBottomBarPreview$lambda$0$0() {
        return Unit.INSTANCE;
    }

    /**
     * No-op edit action kept by the preview.
     */
    private static final Unit BookmarkListBottomBarPreview$lambda$1$0() {
        return Unit.INSTANCE;
    }

    /**
     * ORs in bit 0 and normalizes with updateChangedFlags before running the preview again.
     */
    private static final Unit BookmarkListBottomBarPreview$lambda$2(int changed, Composer composer, int force) {
        BookmarkListBottomBarPreview(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit previewAddAction() {
        return BookmarkListBottomBarPreview$lambda$0$0();
    }

    public static Unit previewEditAction() {
        return BookmarkListBottomBarPreview$lambda$1$0();
    }

    public static Unit restartHiddenBookmarkListBottomBar(BookmarkListBottomBarStyling styling, Function0 onAddClick,
            Function0 onEditClick, boolean addEnabled, boolean showAddButton, boolean editEnabled, boolean showEditButton,
            boolean isLoading, BookmarkListValues values, Modifier modifier, int changed, Composer composer, int force) {
        return BookmarkListBottomBar$lambda$0(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, changed, composer, force);
    }

    /**
     * The parameter order differs from the private body, which takes isLoading first.
     */
    public static Unit addBookmarkIconContent(BookmarkListBottomBarStyling styling, boolean isLoading, Composer composer,
            int changed) {
        return BookmarkListBottomBar$lambda$1$0$0(isLoading, styling, composer, changed);
    }

    /**
     * The parameter order matches the private body.
     */
    public static Unit editBookmarkIconContent(BookmarkListBottomBarStyling styling, boolean enabled, Composer composer,
            int changed) {
        return BookmarkListBottomBar$lambda$1$0$1(styling, enabled, composer, changed);
    }

    public static Unit restartBookmarkListBottomBarPreview(int changed, Composer composer, int force) {
        return BookmarkListBottomBarPreview$lambda$2(changed, composer, force);
    }

    public static Unit restartBookmarkListBottomBar(BookmarkListBottomBarStyling styling, Function0 onAddClick,
            Function0 onEditClick, boolean addEnabled, boolean showAddButton, boolean editEnabled, boolean showEditButton,
            boolean isLoading, BookmarkListValues values, Modifier modifier, int changed, Composer composer, int force) {
        return BookmarkListBottomBar$lambda$2(styling, onAddClick, onEditClick, addEnabled, showAddButton, editEnabled, showEditButton, isLoading, values, modifier, changed, composer, force);
    }
}
