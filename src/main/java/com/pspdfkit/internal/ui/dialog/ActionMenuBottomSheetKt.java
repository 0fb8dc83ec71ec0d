/*
 * Builds an action menu as a bottom sheet. The entry function splits the items into fixed and
 * standard groups, keeps that split until the items change, and wraps the sheet in a surface theme
 * built from the given colors. The sheet holds a scrollable column with an optional title, a grid
 * of fixed items on their own panel, and a grid of standard items. Each grid works out its column
 * count from its width and fills short rows with spacers. Each composable gathers per-argument
 * change bits into a dirty mask, runs or skips its body, and stores a restart block that calls it
 * again.
 */
package com.pspdfkit.internal.ui.dialog;

import com.pspdfkit.compose.theme.ActionMenuColors;
import com.pspdfkit.compose.theme.NutrientMaterialThemeKt;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;
import com.pspdfkit.ui.actionmenu.FixedActionMenuItem;

import io.nutrient.internal.ui.utils.compose.DrawablePainter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.AlignmentConstants;
import unnamed.AlignmentHolder;
import unnamed.AlphaModifiers;
import unnamed.ArgumentChecks;
import unnamed.Arrangements;
import unnamed.BackgroundModifier;
import unnamed.BasicText;
import unnamed.BoxMeasurer;
import unnamed.BoxMeasurer2;
import unnamed.CellClickLambda;
import unnamed.CellLongClickLambda;
import unnamed.ChangedFlags;
import unnamed.CircleShapes;
import unnamed.CollectionHelpers;
import unnamed.ColumnHelper;
import unnamed.ColumnHelper2;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeFunction3;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKey;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.ConstraintsScopeImpl;
import unnamed.DocumentViewStateKt;
import unnamed.EmptyComposerValue;
import unnamed.FillModifier;
import unnamed.Function1;
import unnamed.Function2;
import unnamed.GridConstraints;
import unnamed.GridContentLambda;
import unnamed.HorizontalAlignment;
import unnamed.IconHelper;
import unnamed.LazyGridScopeHelper;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NodeConstructor;
import unnamed.NutrientColorTheme;
import unnamed.PaddingModifiers;
import unnamed.Pair2;
import unnamed.RecomposeScope;
import unnamed.RestartLambda;
import unnamed.RowHelper;
import unnamed.RowMeasurePolicy;
import unnamed.Shape2;
import unnamed.ShapeDefaults;
import unnamed.SheetContentLambda;
import unnamed.SheetScope;
import unnamed.SheetState;
import unnamed.SheetUtils;
import unnamed.SizeModifiers;
import unnamed.SpacedArrangement;
import unnamed.SpacerHelper;
import unnamed.SpacingAlignmentLambda;
import unnamed.TestTagModifiers;
import unnamed.TextAlign;
import unnamed.TintColorFilter;
import unnamed.Unit;
import unnamed.WeightModifier;

public final class ActionMenuBottomSheetKt {
    /**
     * Lower bound for the grid's column count, so a narrow sheet still lays out this many columns
     * and the cells shrink to fit.
     */
    private static final int MIN_GRID_COLUMNS = 3;
    /**
     * Divisor for the column count: the grid's max width divided by this value, truncated, gives
     * the count before MIN_GRID_COLUMNS is applied as a floor.
     */
    private static final float MENU_ITEM_WIDTH = 120.0f;

    /**
     * Takes the title (null leaves the title out), the items, colors, sheet elevation, the select
     * and click callbacks, the dismiss callback, the composer and the caller's change bits. Each
     * argument owns a 3-bit slot in changed, starting at bit 1. When a slot is zero its state is
     * worked out here: the low value of the slot (2, 16, 128 and so on) means unchanged and the
     * next value (4, 32, 256) means changed.
     */
    public static final void ActionMenuBottomSheet_jIwJxvA(String title, List<? extends ActionMenuItem> items,
            ActionMenuColors colors, float elevation, Function1 onSelectItem, Function1 onClickItem,
            ComposeFunction1 onDismiss, Composer composer, int changed) {
        int dirty = changed;
        ComposerImpl $composer = (ComposerImpl) composer;
        // Opens the restart group that endRestartGroup closes further down; everything emitted in
        // between belongs to this call.
        $composer.startRestartGroup(324287539);
        if ((changed & 6) == 0) {
            dirty = ($composer.changed(title) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            // Bit 64 is the third bit of the items slot. When it is set, the list is checked with
            // changedInstance instead of changed.
            dirty |= ((changed & 64) == 0 ? $composer.changed(items) : $composer.changedInstance(items)) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= $composer.changed(colors) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= $composer.changed(elevation) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= $composer.changedInstance(onSelectItem) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= $composer.changedInstance(onClickItem) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= $composer.changedInstance(onDismiss) ? 1048576 : 524288;
        }
        // 599186 is the sum of the unchanged values 2, 16, 128, 1024, 8192, 65536 and 524288 ORed
        // in above, and 599187 adds bit 0. So the masked test equals 599186 only when all seven
        // arguments report unchanged and bit 0 is clear; bit 0 is also handed to shouldExecute on
        // its own.
        if ($composer.shouldExecute(dirty & 1, (599187 & dirty) != 599186)) {
            // True when the items slot reads 32 (changed, with bit 64 clear), or when bit 64 is
            // set and the composer sees a different list now. In every other case the remembered
            // split is reused and the loop below does not run.
            boolean itemsChanged = (dirty & 112) == 32 || ((dirty & 64) != 0 && $composer.changed(items));
            Object grouped = $composer.rememberedValue();
            // The empty sentinel means nothing has been remembered in this slot yet, as on the
            // first pass. The split is then built even though itemsChanged may be false.
            if (itemsChanged || grouped == ComposerSentinel.empty) {
                // Split the items into fixed and standard groups, keeping their order.
                ArrayList fixedItems = new ArrayList();
                ArrayList standardItems = new ArrayList();
                for (Object item : items) {
                    if (((ActionMenuItem) item).getItemType() == ActionMenuItem.MenuItemType.FIXED) {
                        fixedItems.add(item);
                    } else {
                        standardItems.add(item);
                    }
                }
                // first holds the fixed items and second holds the rest, each in input order. An
                // empty input gives two empty lists, and then neither grid is drawn.
                Pair2 pair = new Pair2(fixedItems, standardItems);
                $composer.updateRememberedValue(pair);
                grouped = pair;
            }
            Pair2 pair2 = (Pair2) grouped;
            List fixedList = (List) pair2.first;
            List standardList = (List) pair2.second;
            // The theme gets the background color, the fixed icon background color and the label
            // color. Its content lambda is remembered under a fixed key and draws the sheet
            // through bottomSheetSurface with the split lists.
            long backgroundColor = colors.getBackgroundColor_0d7_KjU();
            long labelColor_0d7_KjU = colors.getLabelColor_0d7_KjU();
            NutrientMaterialThemeKt.SurfaceMaterialTheme_g9RBwZg(backgroundColor,
                    colors.getFixedActionsIconBackgroundColor_0d7_KjU(), labelColor_0d7_KjU,
                    ComposableLambdas.rememberComposableLambda(-1074347378,
                    (Function2) (innerComposer, innerChanged) -> bottomSheetSurface(colors, onDismiss, elevation, title,
                    fixedList, onSelectItem, onClickItem, standardList, (Composer) innerComposer,
                    (Integer) innerChanged), $composer), $composer, 3072, 0);
        } else {
            $composer.skipToGroupEnd();
        }
        // When a scope comes back, its block calls this function again with the original arguments
        // and the original changed bits with bit 0 set. This lets this part of the tree recompose
        // by itself.
        RecomposeScope recomposeScope = $composer.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.block = (scopeComposer, force) -> bottomSheetRestart(title, items, colors, elevation,
                    onSelectItem, onClickItem, onDismiss, changed, (Composer) scopeComposer, (Integer) force);
        }
    }

    /**
     * Surface content: takes the sheet state and draws the sheet with the dismiss callback, the
     * elevation and the background color, tagged ActionMenu_Sheet. The title, both groups, the
     * colors and the callbacks go to the sheet content lambda.
     */
    private static final Unit ActionMenuBottomSheet_jIwJxvA$lambda$1(ActionMenuColors colors,
            ComposeFunction1 onDismiss, float elevation, String title, List fixedItems, Function1 onSelectItem,
            Function1 onClickItem, List standardItems, Composer composer, int changed) {
        // The body is skipped only when the two low bits read exactly 2, meaning bit 1 is set and
        // bit 0 is clear. Every other combination runs it.
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl $composer = (ComposerImpl) composer;
        if ($composer.shouldExecute(forceFlag, shouldRun)) {
            SheetState sheetState = SheetUtils.rememberSheetState($composer);
            long backgroundColor = colors.getBackgroundColor_0d7_KjU();
            SheetUtils.drawSheet(onDismiss, TestTagModifiers.testTag(ModifierCompanion.INSTANCE, "ActionMenu_Sheet"),
                    sheetState, elevation, false, null, backgroundColor, 0L, 0L, null, null, null,
                    ComposableLambdas.rememberComposableLambda(558105968,
                    new SheetContentLambda(title, fixedItems, colors, onSelectItem, onClickItem, standardItems),
                    $composer), $composer, 48, 3072, 8112);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Sheet body: a vertically scrolling column with the optional title, then the fixed grid, then
     * the standard grid, in that order. Each section is left out on its own when its value is null
     * or empty.
     */
    private static final Unit ActionMenuBottomSheet_jIwJxvA$lambda$1$0(String title, List fixedItems,
            ActionMenuColors colors, Function1 onSelectItem, Function1 onClickItem, List standardItems,
            SheetScope sheetScope, Composer composer, int changed) {
        // The body is skipped only when bit 4 is set and bit 0 is clear. The sheet scope argument
        // is not read here.
        boolean shouldRun = (changed & 17) != 16;
        int forceFlag = changed & 1;
        ComposerImpl $composer = (ComposerImpl) composer;
        if ($composer.shouldExecute(forceFlag, shouldRun)) {
            // The scroll state is kept across passes and given to verticalScroll, so the scroll
            // position survives recomposition of this body.
            BoxMeasurer scrollState = ColumnHelper.rememberScrollState($composer);
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            Modifier scrollModifier = ColumnHelper.verticalScroll(companion, scrollState, false, 14);
            ComposeFunction3 columnPolicy = ColumnHelper2.columnMeasurePolicy(Arrangements.top,
                    AlignmentConstants.start, $composer, 0);
            // The key hash, the locals map and the materialized modifier are all read before the
            // node is started, then written into the node below.
            int keyHash = Long.hashCode($composer.compositeKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize($composer, scrollModifier);
            // Node setup order: start the reusable node, create it when inserting or reuse the
            // existing one, set the measure policy, locals and key hash, apply pending changes,
            // and set the modifier last. The end(true) at the bottom closes this node.
            $composer.startReusableNode();
            if ($composer.inserting) {
                $composer.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                $composer.useNode();
            }
            ComposerSetter.set($composer, ComposeNodeKeys.setMeasurePolicy, columnPolicy);
            ComposerSetter.set($composer, ComposeNodeKeys.setCompositionLocals, localMap);
            ComposerSetter.set($composer, ComposeNodeKeys.setCompositeKeyHash, keyHash);
            ComposerSetter.applyPending($composer);
            ComposerSetter.set($composer, ComposeNodeKeys.setModifier, materialized);
            // Each branch opens a replace group with its own key, even the empty one. Showing or
            // hiding the title therefore swaps one group for another instead of shifting the
            // groups that follow.
            if (title == null) {
                $composer.startReplaceGroup(469582301);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(469582302);
                // The title style comes from the theme read through localTheme. The color is the
                // menu's label color, the same one the item labels use.
                Shape2 titleStyle = ((NutrientColorTheme) $composer.consume(DocumentViewStateKt.localTheme))
                        .typography.titleStyle;
                long labelColor = colors.getLabelColor_0d7_KjU();
                BasicText.text(title, TestTagModifiers.testTag(
                        PaddingModifiers.paddingSides(companion, 16.0f, 0.0f, 16.0f, 8.0f, 2), "ActionMenu_Title"),
                        labelColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, titleStyle, $composer,
                        48, 0, 131064);
                $composer.end(false);
            }
            // An empty fixed list emits only an empty group, so no panel background is drawn for
            // it.
            if (fixedItems.isEmpty()) {
                $composer.startReplaceGroup(470583292);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(470043210);
                // 384 sets both bits of the areFixedItems slot, so ActionMenuItemGrid treats that
                // flag as given and does not compare it. The panel fills the width with the fixed
                // panel color on a rectangle.
                ActionMenuItemGrid(fixedItems, colors, true, onSelectItem, onClickItem,
                        TestTagModifiers.testTag(BackgroundModifier.background(SizeModifiers.fillMaxWidth,
                        colors.getFixedActionsPanelBackgroundColor_0d7_KjU(), ShapeDefaults.rectangle),
                        "ActionMenu_FixedItems"), $composer, 384, 0);
                $composer.end(false);
            }
            if (standardItems.isEmpty()) {
                $composer.startReplaceGroup(471115996);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(470647028);
                // 196992 is 384 plus 196608, so both the boolean slot and the modifier slot arrive
                // already set. The standard grid has no background of its own.
                ActionMenuItemGrid(standardItems, colors, false, onSelectItem, onClickItem,
                        TestTagModifiers.testTag(SizeModifiers.fillMaxWidth, "ActionMenu_StandardItems"), $composer,
                        196992, 0);
                $composer.end(false);
            }
            // Closes the column node opened above; any group left open before this would make the
            // node structure mismatch.
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit ActionMenuBottomSheet_jIwJxvA$lambda$2(String title, List items,
            ActionMenuColors colors, float elevation, Function1 onSelectItem, Function1 onClickItem,
            ComposeFunction1 onDismiss, int changed, Composer composer, int force) {
        ActionMenuBottomSheet_jIwJxvA(title, items, colors, elevation, onSelectItem, onClickItem, onDismiss, composer,
                ChangedFlags.update(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * One grid cell: a clickable column with the icon above the label, 8 apart and centered
     * horizontally. Bit 32 of defaults means no modifier was given, and Modifier companion is used
     * in its place.
     */
    private static final void ActionMenuItemCell(ActionMenuItem item, ActionMenuColors colors, boolean isFixed,
            Function1 onSelectItem, Function1 onClickItem, Modifier modifier, Composer composer, int changed,
            int defaults) {
        ComposerImpl $composer = (ComposerImpl) composer;
        $composer.startRestartGroup(204660686);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = ($composer.changedInstance(item) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= $composer.changed(colors) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= $composer.changed(isFixed) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= $composer.changedInstance(onSelectItem) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= $composer.changedInstance(onClickItem) ? 16384 : 8192;
        }
        // With the modifier defaulted, its slot is set to 196608, both bits, so it counts as known
        // and no comparison is made.
        int modifierDefault = defaults & 32;
        if (modifierDefault != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= $composer.changed(modifier) ? 131072 : 65536;
        }
        Modifier modifier2;
        // 74898 sums the unchanged values of the six slots (2, 16, 128, 1024, 8192, 65536), and
        // 74899 adds bit 0. The body is skipped only when all six report unchanged and bit 0 is
        // clear.
        if ($composer.shouldExecute(dirty & 1, (dirty & 74899) != 74898)) {
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            if (modifierDefault != 0) {
                modifier2 = companion;
            } else {
                modifier2 = modifier;
            }
            // A print item always gets the print tag, whatever isFixed says. Every other item is
            // tagged fixed or standard according to isFixed.
            String testTag = item.isPrintItem() ? "ActionMenu_PrintItem"
                    : isFixed ? "ActionMenu_FixedItem" : "ActionMenu_StandardItem";
            // The painter is rebuilt only when the icon differs from the last pass. requireNonNull
            // throws when getIcon returns null, so every item reaching a cell must carry an icon.
            boolean iconChanged = $composer.changed(item.getIcon());
            Object painterValue = $composer.rememberedValue();
            EmptyComposerValue emptyComposerValue = ComposerSentinel.empty;
            if (iconChanged || painterValue == emptyComposerValue) {
                painterValue = new DrawablePainter(Objects.requireNonNull(item.getIcon()));
                $composer.updateRememberedValue(painterValue);
            }
            DrawablePainter drawablePainter = (DrawablePainter) painterValue;
            HorizontalAlignment horizontalAlignment = AlignmentConstants.centerHorizontally;
            SpacedArrangement arrangement = new SpacedArrangement(8.0f, new SpacingAlignmentLambda((byte) 2));
            Modifier taggedModifier = TestTagModifiers.testTag(modifier2, testTag);
            boolean enabled = item.isEnabled();
            // 57344 masks the onClickItem slot, and 16384 there means that callback changed. The
            // non-short-circuit | calls changedInstance(item) on every pass whatever the left side
            // is, so the composer receives the same sequence of calls each time.
            boolean clickInputsChanged = (57344 & dirty) == 16384 | $composer.changedInstance(item);
            int selectDirty = dirty & 7168;
            // 7168 masks the onSelectItem slot, and 2048 there means it changed. The click handler
            // is rebuilt when either callback or the item changed.
            boolean clickChanged = clickInputsChanged | selectDirty == 2048;
            Object clickValue = $composer.rememberedValue();
            if (clickChanged || clickValue == emptyComposerValue) {
                clickValue = new CellClickLambda(onClickItem, item, onSelectItem);
                $composer.updateRememberedValue(clickValue);
            }
            ComposeFunction1 onClick = (ComposeFunction1) clickValue;
            // The long-press handler depends only on onSelectItem and the item, so a new
            // onClickItem alone leaves it in place.
            boolean longClickChanged = selectDirty == 2048 | $composer.changedInstance(item);
            Object longClickValue = $composer.rememberedValue();
            if (longClickChanged || longClickValue == emptyComposerValue) {
                longClickValue = new CellLongClickLambda(onSelectItem, item, (byte) 0);
                $composer.updateRememberedValue(longClickValue);
            }
            // Disabled items are dimmed and ignore clicks.
            Modifier contentModifier = AlphaModifiers.alpha(PaddingModifiers.padding(
                    GridConstraints.combinedClickable(taggedModifier, enabled, onClick,
                    (ComposeFunction1) longClickValue, 238), 16.0f), item.isEnabled() ? 1.0f : 0.5f);
            ComposeFunction3 columnPolicy = ColumnHelper2.columnMeasurePolicy(arrangement, horizontalAlignment,
                    $composer, 54);
            int keyHash = Long.hashCode($composer.compositeKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize($composer, contentModifier);
            // Same node setup order as the sheet column: create or reuse, set the measure policy,
            // locals and key hash, apply pending changes, then set the modifier.
            $composer.startReusableNode();
            boolean inserting = $composer.inserting;
            NodeConstructor nodeConstructor = ComposeNodeFactory.nodeConstructor;
            if (inserting) {
                $composer.createNode(nodeConstructor);
            } else {
                $composer.useNode();
            }
            ComposeNodeKey setMeasurePolicy = ComposeNodeKeys.setMeasurePolicy;
            ComposerSetter.set($composer, setMeasurePolicy, columnPolicy);
            ComposeNodeKey setCompositionLocals = ComposeNodeKeys.setCompositionLocals;
            ComposerSetter.set($composer, setCompositionLocals, localMap);
            ComposeNodeKey setCompositeKeyHash = ComposeNodeKeys.setCompositeKeyHash;
            ComposerSetter.set($composer, setCompositeKeyHash, keyHash);
            ComposerSetter.applyPending($composer);
            ComposeNodeKey setModifier = ComposeNodeKeys.setModifier;
            ComposerSetter.set($composer, setModifier, materialized);
            // Fixed items draw the icon at 32 inside a 48 circle filled with the fixed icon
            // background color. Standard items draw the bare icon at 48 with no filter.
            if (isFixed) {
                $composer.startReplaceGroup(-661007839);
                AlignmentHolder center = AlignmentConstants.center;
                Modifier iconBackground = BackgroundModifier.background(SizeModifiers.size(companion, 48.0f),
                        colors.getFixedActionsIconBackgroundColor_0d7_KjU(), CircleShapes.circle);
                MeasurePolicy boxPolicy = BoxMeasurer2.boxMeasurePolicy(center, false);
                int boxKeyHash = Long.hashCode($composer.compositeKeyHash);
                CompositionLocalMap boxLocalMap = $composer.currentCompositionLocalMap();
                Modifier boxMaterialized = ComposedModifier.materialize($composer, iconBackground);
                $composer.startReusableNode();
                if ($composer.inserting) {
                    $composer.createNode(nodeConstructor);
                } else {
                    $composer.useNode();
                }
                ComposerSetter.set($composer, setMeasurePolicy, boxPolicy);
                ComposerSetter.set($composer, setCompositionLocals, boxLocalMap);
                ComposerSetterHelper.setCompositeKeyHash(boxKeyHash, $composer, setCompositeKeyHash, $composer);
                ComposerSetter.set($composer, setModifier, boxMaterialized);
                Modifier iconModifier = SizeModifiers.size(companion, 32.0f);
                // Only a FixedActionMenuItem whose tintsIcon() returns true gets a tint, in the
                // fixed icon color. Any other item in the fixed grid keeps a null color filter.
                boolean isFixedActionMenuItem = item instanceof FixedActionMenuItem;
                TintColorFilter colorFilter = null;
                FixedActionMenuItem fixedActionMenuItem;
                if (isFixedActionMenuItem) {
                    fixedActionMenuItem = (FixedActionMenuItem) item;
                } else {
                    fixedActionMenuItem = null;
                }
                if (fixedActionMenuItem != null && fixedActionMenuItem.tintsIcon()) {
                    long iconColor = colors.getFixedActionsIconColor_0d7_KjU();
                    colorFilter = new TintColorFilter(iconColor, 5);
                }
                IconHelper.image(drawablePainter, null, iconModifier, null, null, 0.0f, colorFilter, $composer,
                        DrawablePainter.$stable | 432, 56);
                // The first end closes the circle box node and the second closes the replace group
                // opened for the fixed branch.
                $composer.end(true);
                $composer.end(false);
            } else {
                $composer.startReplaceGroup(-660149666);
                IconHelper.image(drawablePainter, null, SizeModifiers.size(companion, 48.0f), null, null, 0.0f, null,
                        $composer, DrawablePainter.$stable | 432, 120);
                $composer.end(false);
            }
            // The label is drawn the same way for fixed and standard cells, in the label color at
            // size SheetUtils.sp(12).
            String label = item.getLabel();
            BasicText.text(label, null, colors.getLabelColor_0d7_KjU(), SheetUtils.sp(12), null, null, null, 0L,
                    new TextAlign(3), 0L, 2, false, 2, 0, null, null, $composer, 24576, 24960, 240618);
            // Closes the cell's column node. The icon and the label are its only children.
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
            // On a skip the given modifier is kept as it is. The restart block stores it together
            // with defaults, so a defaulted modifier is resolved again on the next run.
            modifier2 = modifier;
        }
        RecomposeScope recomposeScope = $composer.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.block = new RestartLambda(item, colors, isFixed, onSelectItem, onClickItem, modifier2,
                    changed, defaults, (byte) 1);
        }
    }

    /**
     * Click handler body: handler receives the item and returns a Boolean. Only when it returns
     * false is fallback called with the same item, so returning true stops the fallback.
     */
    private static final Unit ActionMenuItemCell$lambda$1$0(Function1 handler, ActionMenuItem item,
            Function1 fallback) {
        if (!(Boolean) handler.invoke(item)) {
            fallback.invoke(item);
        }
        return Unit.INSTANCE;
    }

    /**
     * Long-press body: passes the item to handler and ignores whatever it returns.
     */
    private static final Unit ActionMenuItemCell$lambda$2$0(Function1 handler, ActionMenuItem item) {
        handler.invoke(item);
        return Unit.INSTANCE;
    }

    /**
     * Restart body for a cell: calls ActionMenuItemCell again with the stored arguments, changed
     * with bit 0 set, and the same defaults.
     */
    private static final Unit ActionMenuItemCell$lambda$4(ActionMenuItem item, ActionMenuColors colors,
            boolean isFixed, Function1 onSelectItem, Function1 onClickItem, Modifier modifier, int changed,
            int defaults, Composer composer, int force) {
        ActionMenuItemCell(item, colors, isFixed, onSelectItem, onClickItem, modifier, composer,
                ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Lays items out as a grid of equal-width cells inside a constraints box, so the content can
     * read the width the box receives. The slot layout matches the cell's, except that bit 8 of
     * changed picks changedInstance for items.
     */
    private static final void ActionMenuItemGrid(List<? extends ActionMenuItem> items, ActionMenuColors colors,
            boolean areFixedItems, Function1 onSelectItem, Function1 onClickItem, Modifier modifier,
            Composer composer, int changed, int defaults) {
        ComposerImpl $composer = (ComposerImpl) composer;
        $composer.startRestartGroup(-1930628804);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? $composer.changed(items) : $composer.changedInstance(items)) ? 4 : 2)
                    | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= $composer.changed(colors) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= $composer.changed(areFixedItems) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= $composer.changedInstance(onSelectItem) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= $composer.changedInstance(onClickItem) ? 16384 : 8192;
        }
        // As in the cell, bit 32 of defaults means no modifier was given. It is replaced with
        // Modifier companion only when the body runs.
        int modifierDefault = defaults & 32;
        Modifier modifier2 = modifier;
        if (modifierDefault != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= $composer.changed(modifier) ? 131072 : 65536;
        }
        if ($composer.shouldExecute(dirty & 1, (dirty & 74899) != 74898)) {
            if (modifierDefault != 0) {
                modifier2 = ModifierCompanion.INSTANCE;
            }
            // ((dirty >> 15) & 14) moves the modifier slot down into the first slot: 131072
            // becomes 4 and 65536 becomes 2. The box thereby learns whether its modifier changed,
            // and 3072 is ORed in beside it.
            GridConstraints.boxWithConstraints(modifier2, null, ComposableLambdas.rememberComposableLambda(1092357926,
                    new GridContentLambda(items, colors, areFixedItems, onSelectItem, onClickItem), $composer),
                    $composer, ((dirty >> 15) & 14) | 3072);
        } else {
            $composer.skipToGroupEnd();
        }
        RecomposeScope recomposeScope = $composer.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.block = new RestartLambda(items, colors, areFixedItems, onSelectItem, onClickItem,
                    modifier2, changed, defaults, (byte) 0);
        }
    }

    /**
     * Grid content, run with the box's constraints as scope: picks the column count, then emits a
     * column of full-width rows, one row per chunk of items.
     */
    private static final Unit ActionMenuItemGrid$lambda$0(List items, ActionMenuColors colors,
            boolean areFixedItems, Function1 onSelectItem, Function1 onClickItem, LazyGridScopeHelper scope,
            Composer composer, int changed) {
        ComposeNodeKey setModifier = ComposeNodeKeys.setModifier;
        ComposeNodeKey setCompositeKeyHash = ComposeNodeKeys.setCompositeKeyHash;
        ComposeNodeKey setCompositionLocals = ComposeNodeKeys.setCompositionLocals;
        ComposeNodeKey setMeasurePolicy = ComposeNodeKeys.setMeasurePolicy;
        // The scope's slot is filled here, 4 if the composer sees a new scope and 2 if not, before
        // the skip test reads it.
        if ((changed & 6) == 0) {
            changed |= ((ComposerImpl) composer).changed(scope) ? 4 : 2;
        }
        // The body is skipped only when bits 1 and 4 are set and bit 0 is clear.
        boolean shouldRun = (changed & 19) != 18;
        int forceFlag = changed & 1;
        ComposerImpl $composer = (ComposerImpl) composer;
        if ($composer.shouldExecute(forceFlag, shouldRun)) {
            // The column count grows with the available width but never drops below the minimum.
            int columns = Math.max(MIN_GRID_COLUMNS,
                    (int) (((ConstraintsScopeImpl) scope).getMaxWidth() / MENU_ITEM_WIDTH));
            // For the count above: a max width of 600 gives 5, while 300 gives 2, which is raised
            // to 3. The cast truncates, so 479 also gives 3.
            ComposeFunction3 columnPolicy = ColumnHelper2.columnMeasurePolicy(Arrangements.top,
                    AlignmentConstants.start, $composer, 0);
            int keyHash = Long.hashCode($composer.compositeKeyHash);
            CompositionLocalMap localMap = $composer.currentCompositionLocalMap();
            Modifier materialized = ComposedModifier.materialize($composer, ModifierCompanion.INSTANCE);
            $composer.startReusableNode();
            boolean inserting = $composer.inserting;
            NodeConstructor nodeConstructor = ComposeNodeFactory.nodeConstructor;
            if (inserting) {
                $composer.createNode(nodeConstructor);
            } else {
                $composer.useNode();
            }
            ComposerSetter.set($composer, setMeasurePolicy, columnPolicy);
            ComposerSetter.set($composer, setCompositionLocals, localMap);
            ComposerSetter.set($composer, setCompositeKeyHash, keyHash);
            ComposerSetter.applyPending($composer);
            ComposerSetter.set($composer, setModifier, materialized);
            $composer.startReplaceGroup(1752845146);
            // Rows come from CollectionHelpers.chunked with the column count. Each row is emitted
            // below as its own full-width row node, using the same node setup order.
            ArrayList rows = CollectionHelpers.chunked(columns, items);
            int rowCount = rows.size();
            int rowIndex = 0;
            while (rowIndex < rowCount) {
                Object rowValue = rows.get(rowIndex);
                rowIndex++;
                List row = (List) rowValue;
                FillModifier fillMaxWidth = SizeModifiers.fillMaxWidth;
                RowMeasurePolicy rowPolicy = RowHelper.rowMeasurePolicy(Arrangements.start, AlignmentConstants.top,
                        $composer, 0);
                int rowKeyHash = Long.hashCode($composer.compositeKeyHash);
                CompositionLocalMap rowLocalMap = $composer.currentCompositionLocalMap();
                Modifier rowMaterialized = ComposedModifier.materialize($composer, fillMaxWidth);
                $composer.startReusableNode();
                if ($composer.inserting) {
                    $composer.createNode(nodeConstructor);
                } else {
                    $composer.useNode();
                }
                ComposerSetter.set($composer, setMeasurePolicy, rowPolicy);
                ComposerSetter.set($composer, setCompositionLocals, rowLocalMap);
                ComposerSetter.set($composer, setCompositeKeyHash, rowKeyHash);
                ComposerSetter.applyPending($composer);
                ComposerSetter.set($composer, setModifier, rowMaterialized);
                // Each cell gets weight 1 with fill set, as each spacer does, so all of them share
                // the row width equally; with 4 columns each takes a quarter.
                $composer.startReplaceGroup(-43685847);
                Iterator it = row.iterator();
                while (it.hasNext()) {
                    ActionMenuItem item = (ActionMenuItem) it.next();
                    if (!(1.0f > 0.0)) {
                        ArgumentChecks.fail("invalid weight; must be greater than zero");
                    }
                    // Passing 0 and 0 gives no known change bits and no defaults, so each cell
                    // compares every argument itself and uses the given weight modifier.
                    ActionMenuItemCell(item, colors, areFixedItems, onSelectItem, onClickItem,
                            new WeightModifier(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0f, true), $composer, 0, 0);
                }
                $composer.end(false);
                $composer.startReplaceGroup(-43671603);
                // Fill the rest of a short row with spacers so every cell keeps the same width.
                int size = columns - row.size();
                for (int i = 0; i < size; i++) {
                    if (!(1.0f > 0.0)) {
                        ArgumentChecks.fail("invalid weight; must be greater than zero");
                    }
                    SpacerHelper.spacer($composer,
                            new WeightModifier(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0f, true));
                }
                $composer.end(false);
                // Closes this row's node. The two ends after the loop close the rows group and the
                // column node.
                $composer.end(true);
            }
            $composer.end(false);
            $composer.end(true);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Restart body for the grid: calls ActionMenuItemGrid again with the stored arguments, changed
     * with bit 0 set, and the same defaults.
     */
    private static final Unit ActionMenuItemGrid$lambda$1(List items, ActionMenuColors colors,
            boolean areFixedItems, Function1 onSelectItem, Function1 onClickItem, Modifier modifier, int changed,
            int defaults, Composer composer, int force) {
        ActionMenuItemGrid(items, colors, areFixedItems, onSelectItem, onClickItem, modifier, composer,
                ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Public forwarder to the private sheet body, with its arguments unchanged.
     */
    public static Unit sheetContent(String title, List fixedItems, ActionMenuColors colors, Function1 onSelectItem,
            Function1 onClickItem, List standardItems, SheetScope sheetScope, Composer composer, int changed) {
        return ActionMenuBottomSheet_jIwJxvA$lambda$1$0(title, fixedItems, colors, onSelectItem, onClickItem,
                standardItems, sheetScope, composer, changed);
    }

    /**
     * Public forwarder to the grid's restart body.
     */
    public static Unit itemGridRestart(List items, ActionMenuColors colors, boolean areFixedItems,
            Function1 onSelectItem, Function1 onClickItem, Modifier modifier, int changed, int defaults,
            Composer composer, int force) {
        return ActionMenuItemGrid$lambda$1(items, colors, areFixedItems, onSelectItem, onClickItem, modifier, changed,
                defaults, composer, force);
    }

    /**
     * Public forwarder to the entry function's restart body.
     */
    public static Unit bottomSheetRestart(String title, List items, ActionMenuColors colors, float elevation,
            Function1 onSelectItem, Function1 onClickItem, ComposeFunction1 onDismiss, int changed,
            Composer composer, int force) {
        return ActionMenuBottomSheet_jIwJxvA$lambda$2(title, items, colors, elevation, onSelectItem, onClickItem,
                onDismiss, changed, composer, force);
    }

    /**
     * Public forwarder to the long-press body.
     */
    public static Unit itemCellLongClick(Function1 handler, ActionMenuItem item) {
        return ActionMenuItemCell$lambda$2$0(handler, item);
    }

    /**
     * Public forwarder to the surface content body; the theme's content lambda calls it.
     */
    public static Unit bottomSheetSurface(ActionMenuColors colors, ComposeFunction1 onDismiss, float elevation,
            String title, List fixedItems, Function1 onSelectItem, Function1 onClickItem, List standardItems,
            Composer composer, int changed) {
        return ActionMenuBottomSheet_jIwJxvA$lambda$1(colors, onDismiss, elevation, title, fixedItems, onSelectItem,
                onClickItem, standardItems, composer, changed);
    }

    /**
     * Public forwarder to the grid content body.
     */
    public static Unit itemGridContent(List items, ActionMenuColors colors, boolean areFixedItems,
            Function1 onSelectItem, Function1 onClickItem, LazyGridScopeHelper scope, Composer composer,
            int changed) {
        return ActionMenuItemGrid$lambda$0(items, colors, areFixedItems, onSelectItem, onClickItem, scope, composer,
                changed);
    }

    /**
     * Public forwarder to the click body, which keeps its handled-or-fallback rule.
     */
    public static Unit itemCellClick(Function1 handler, ActionMenuItem item, Function1 fallback) {
        return ActionMenuItemCell$lambda$1$0(handler, item, fallback);
    }

    /**
     * Public forwarder to the cell's restart body.
     */
    public static Unit itemCellRestart(ActionMenuItem item, ActionMenuColors colors, boolean isFixed,
            Function1 onSelectItem, Function1 onClickItem, Modifier modifier, int changed, int defaults,
            Composer composer, int force) {
        return ActionMenuItemCell$lambda$4(item, colors, isFixed, onSelectItem, onClickItem, modifier, changed,
                defaults, composer, force);
    }
}
