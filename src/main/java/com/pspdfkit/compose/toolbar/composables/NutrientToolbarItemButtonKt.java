/*
 * Draws a single toolbar item as a clickable 48 by 48 button inside a tooltip box, using Compose's
 * lowered form: each composable tracks its parameters in change-flag bits and registers a restart
 * lambda. NutrientToolbarItemButton resolves the optional parameters. It then passes
 * ToolbarTooltipBox a remembered content lambda that calls ToolbarItemButtonContent, which builds
 * a centred box with semantics, clip, ripple, click and long-click handling and an optional
 * selection background. Inside the box the item appears as an icon alone or, for items that always
 * render as text, as a row of optional icon, spacer and label, with ToolbarItemIcon_RPmYEkk
 * drawing each ToolbarIcon variant. Every start of a restart, replace or node group is paired with
 * a matching end, so the order of these calls must be kept.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.theme.MainToolbarColors;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarPosition;

import unnamed.AlignmentConstants;
import unnamed.AlignmentVertical;
import unnamed.Arrangement;
import unnamed.BackgroundModifier;
import unnamed.BoxMeasurer;
import unnamed.ButtonContentRestartLambda;
import unnamed.ChangedFlags;
import unnamed.ClickableModifiers;
import unnamed.ClipModifier;
import unnamed.ColorValue;
import unnamed.ComposableLambdas;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeInitializer;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.ComposerSetterHelper;
import unnamed.CompositionLocalMap;
import unnamed.ExceptionThrower;
import unnamed.Function0;
import unnamed.Function1;
import unnamed.IconComposable;
import unnamed.IconPainter;
import unnamed.IconRestartLambda;
import unnamed.ImageVector;
import unnamed.Indication;
import unnamed.ItemButtonContentLambda;
import unnamed.ItemButtonRestartLambda;
import unnamed.ItemClickLambda;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.PaddingModifiers;
import unnamed.PainterResources;
import unnamed.RecomposeScope;
import unnamed.RippleIndication;
import unnamed.RowMeasurePolicies;
import unnamed.RowMeasurePolicy;
import unnamed.SizeModifiers;
import unnamed.Spacer;
import unnamed.TextComposable;
import unnamed.Unit;

public final class NutrientToolbarItemButtonKt {
    /**
     * Alpha of about 0.94 applied to the selected-icon colour when filling the selected item's
     * shape; over that fill the icon and label switch to the toolbar background colour.
     */
    private static final float SELECTION_BACKGROUND_ALPHA = 0.9411765f;

    /**
     * changed carries the caller's per-parameter change bits, and defaults has one bit for each
     * optional parameter left unset: 4 modifier, 8 onLongClick, 16 highlightSelection, 32
     * toolbarPosition, 64 toolbarItemIndication. item and onAction have no default bit.
     */
    public static final void NutrientToolbarItemButton(ToolbarItem item,
                                                       Function1<ToolbarAction, Unit> onAction, Modifier modifier, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarPosition toolbarPosition, ToolbarItemIndication toolbarItemIndication, Composer composer, int changed, int defaults) {
        ComposerImpl composerImplStartRestartGroup = (ComposerImpl) composer;
        composerImplStartRestartGroup.startRestartGroup(651760771);
        // Collect which parameters changed since the last composition.
        int dirty;
        // Each parameter owns a three-bit slot in dirty, here mask 6 for item; the composer check
        // writes 4 when it saw a new value and 2 when the value matches the stored one. A slot the
        // caller already filled is kept without asking the composer.
        if ((changed & 6) == 0) {
            dirty = changed | (composerImplStartRestartGroup.changed(item) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            // onAction is compared by instance, so a new lambda object counts as changed even if
            // it behaves the same.
            dirty |= composerImplStartRestartGroup.changedInstance(onAction) ? 32 : 16;
        }
        int modifierDefaulted = defaults & 4;
        Modifier modifier2;
        if (modifierDefaulted != 0) {
            // A defaulted parameter fills its whole slot (384 here), so it is never counted as
            // changed; the real default value is chosen later inside the defaults group.
            dirty |= 384;
            modifier2 = modifier;
        } else if ((changed & 384) == 0) {
            modifier2 = modifier;
            dirty |= composerImplStartRestartGroup.changed(modifier2) ? 256 : 128;
        } else {
            modifier2 = modifier;
        }
        int onLongClickDefaulted = defaults & 8;
        Function0<Unit> onLongClick2;
        if (onLongClickDefaulted != 0) {
            dirty |= 3072;
            onLongClick2 = onLongClick;
        } else if ((changed & 3072) == 0) {
            onLongClick2 = onLongClick;
            dirty |= composerImplStartRestartGroup.changedInstance(onLongClick2) ? 2048 : 1024;
        } else {
            onLongClick2 = onLongClick;
        }
        int highlightDefaulted = defaults & 16;
        if (highlightDefaulted != 0) {
            dirty |= 24576;
        } else if ((changed & 24576) == 0) {
            dirty |= composerImplStartRestartGroup.changedBoolean(highlightSelection) ? 16384 : 8192;
        }
        int positionDefaulted = defaults & 32;
        if (positionDefaulted != 0) {
            dirty |= 196608;
        } else if ((196608 & changed) == 0) {
            // Position is compared by ordinal, with null mapped to -1, so only a switch to another
            // constant marks it changed.
            dirty |= composerImplStartRestartGroup.changedInt(toolbarPosition == null ? -1 : toolbarPosition.ordinal()) ? 131072 : 65536;
        }
        ToolbarItemIndication toolbarItemIndication2 = toolbarItemIndication;
        if ((1572864 & changed) == 0) {
            // The indication slot reads changed only when the caller supplied the value and the
            // composer saw it differ; a defaulted indication is recorded as unchanged here.
            dirty |= (defaults & 64) == 0 && composerImplStartRestartGroup.changed(toolbarItemIndication) ? 1048576 : 524288;
        }
        ToolbarPosition toolbarPosition2;
        // Skipping is possible only when every slot reads exactly unchanged and bit 1 is clear.
        // 2+16+128+1024+8192+65536+524288 = 599186, and the mask 599187 adds bit 1, so any new
        // parameter or a forced call runs the body.
        if (composerImplStartRestartGroup.shouldExecute(dirty & 1, (599187 & dirty) != 599186)) {
            composerImplStartRestartGroup.startDefaults();
            // Bit 1 in changed marks a re-entry from the restart lambda. While the stored defaults
            // are still valid, the defaults group is skipped and the already resolved values that
            // lambda passed in are used.
            if ((changed & 1) != 0 && !composerImplStartRestartGroup.getDefaultsInvalid()) {
                composerImplStartRestartGroup.skipToGroupEnd();
                if ((defaults & 64) != 0) {
                    // -3670017 clears bits 19 to 21 (524288+1048576+2097152 = 3670016), the
                    // indication slot, because that value came from a composition local and not
                    // from the caller's flags.
                    dirty &= -3670017;
                }
                toolbarPosition2 = toolbarPosition;
            } else {
                // Defaults are an empty Modifier, no long-click handler, no selection highlight
                // and the Top position.
                modifier2 = modifierDefaulted != 0 ? ModifierCompanion.INSTANCE : modifier2;
                if (onLongClickDefaulted != 0) {
                    onLongClick2 = null;
                }
                if (highlightDefaulted != 0) {
                    highlightSelection = false;
                }
                if (positionDefaulted != 0) {
                    toolbarPosition2 = ToolbarPosition.Top;
                } else {
                    toolbarPosition2 = toolbarPosition;
                }
                if ((defaults & 64) != 0) {
                    // A defaulted indication is read from the LocalToolbarItemIndication
                    // composition local, so it follows whatever the surrounding tree provides.
                    toolbarItemIndication2 = (ToolbarItemIndication) composerImplStartRestartGroup.consume(ToolbarItemIndicationKt.getLocalToolbarItemIndication());
                    dirty &= -3670017;
                }
            }
            composerImplStartRestartGroup.endDefaults();
            // The tooltip is only shown when no long-click handler is set and the item is not rendered as text.
            boolean tooltipEnabled = onLongClick2 == null && item.getOverflowBehavior() != ToolbarItem.OverflowBehavior.AlwaysAsText;
            // The content description is both the tooltip text and, for items that always render
            // as text, the visible label.
            String contentDescription = item.getContentDescription();
            // The content lambda is remembered under a fixed key and captures the resolved
            // long-click, highlight and indication values. The flags pass the modifier slot
            // through in place and shift the position slot from bits 15-17 down to 3-5, matching
            // position as the callee's second argument.
            ToolbarTooltipKt.ToolbarTooltipBox(contentDescription, toolbarPosition2, modifier2, tooltipEnabled,
                    ComposableLambdas.rememberLambda(1720860431, new ItemButtonContentLambda(item, onAction, onLongClick2, highlightSelection, toolbarItemIndication2), composerImplStartRestartGroup),
                    composerImplStartRestartGroup, ((dirty >> 12) & 112) | 24576 | (dirty & 896), 0);
        } else {
            // Nothing changed, so the whole group is reused and the incoming position is kept for
            // the restart lambda.
            composerImplStartRestartGroup.skipToGroupEnd();
            toolbarPosition2 = toolbarPosition;
        }
        RecomposeScope scopeUpdateScopeEndRestartGroup = composerImplStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            // The restart lambda captures the resolved modifier and long-click values with the
            // original changed and defaults, so a later recomposition can re-run this call by
            // itself.
            scopeUpdateScopeEndRestartGroup.updateScope = new ItemButtonRestartLambda(item, onAction, modifier2, onLongClick2, highlightSelection, toolbarPosition2, toolbarItemIndication2, changed, defaults);
        }
    }

    private static final Unit NutrientToolbarItemButton$lambda$0(ToolbarItem item, Function1<ToolbarAction, Unit> onAction, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarItemIndication toolbarItemIndication, Composer composer, int changed) {
        // With only two flag bits here, (changed & 3) == 2 means the caller reports nothing
        // changed, and the call may then be skipped.
        boolean shouldRun = (changed & 3) != 2;
        int skipBit = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(skipBit, shouldRun)) {
            ToolbarItemButtonContent(item, onAction, onLongClick, highlightSelection, toolbarItemIndication, composerImpl, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit NutrientToolbarItemButton$lambda$1(ToolbarItem item, Function1<ToolbarAction, Unit> onAction, Modifier modifier, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarPosition toolbarPosition, ToolbarItemIndication toolbarItemIndication, int changed, int defaults, Composer composer, int ignoredChanged) {
        // Restart path: calls the composable again with bit 1 added to changed, which the defaults
        // block reads as a request to reuse the previous defaults while they are still valid.
        NutrientToolbarItemButton(item, onAction, modifier, onLongClick, highlightSelection, toolbarPosition, toolbarItemIndication, composer, ChangedFlags.update(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Builds the button's box. It has no optional parameters, so every slot comes either from
     * changed or from a composer comparison.
     */
    private static final void ToolbarItemButtonContent(ToolbarItem item, Function1<ToolbarAction, Unit> onAction, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarItemIndication toolbarItemIndication, Composer composer, int changed) {
        ComposerImpl composerImplStartRestartGroup = (ComposerImpl) composer;
        composerImplStartRestartGroup.startRestartGroup(150390656);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composerImplStartRestartGroup.changed(item) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImplStartRestartGroup.changedInstance(onAction) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImplStartRestartGroup.changedInstance(onLongClick) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImplStartRestartGroup.changedBoolean(highlightSelection) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImplStartRestartGroup.changed(toolbarItemIndication) ? 16384 : 8192;
        }
        // 9362 = 2+16+128+1024+8192, meaning all five slots are unchanged; the mask 9363 adds the
        // forced bit.
        if (composerImplStartRestartGroup.shouldExecute(dirty & 1, (dirty & 9363) != 9362)) {
            MainToolbarColors mainToolbar = NutrientTheme.INSTANCE.getColorScheme(composerImplStartRestartGroup, 6).getMainToolbar();
            // The filled selection background appears only when highlighting is requested and the
            // item is both selected and enabled; a selected but disabled item gets none.
            boolean showSelectionBackground = highlightSelection && item.getState().isSelected() && item.getState().isEnabled();
            // Colour precedence: disabled first, then the filled selection (icon in the toolbar
            // background colour), then plain selection, else the normal icon colour. For example,
            // a selected, enabled item with highlightSelection false takes the selected-icon
            // colour.
            long iconColor = !item.getState().isEnabled() ? mainToolbar.getIconDisabledColor_0d7_KjU() : showSelectionBackground ? mainToolbar.getBackgroundColor_0d7_KjU() : item.getState().isSelected() ? mainToolbar.getIconSelectedColor_0d7_KjU() : mainToolbar.getIconColor_0d7_KjU();
            ModifierCompanion companion = ModifierCompanion.INSTANCE;
            // Fixed 48 by 48 target with item semantics, clipped to the indication shape that the
            // selection background also uses. item's slot is shifted from bits 1-3 to 4-6 because
            // item is the semantics call's second argument.
            Modifier clip = ClipModifier.clip(SemanticsKt.toolbarItemSemantics(SizeModifiers.size(companion, 48.0f, 48.0f), item, composerImplStartRestartGroup, ((dirty << 3) & 112) | 6), toolbarItemIndication.getShape());
            // Ripple tinted with the indication's ripple colour.
            Indication ripple = RippleIndication.ripple(0.0f, 3, toolbarItemIndication.getRippleColor_0d7_KjU(), false);
            // Click and long click are both turned off whenever the item is disabled.
            boolean zEnabled = item.getState().isEnabled();
            // The remembered click handler is rebuilt only when item's slot reads 4 or onAction's
            // reads 32, that is, when either was seen as changed. onLongClick is passed straight
            // through instead.
            boolean zChanged = ((dirty & 14) == 4) | ((dirty & 112) == 32);
            Object objRememberedValue = composerImplStartRestartGroup.rememberedValue();
            // EMPTY marks the first composition, when nothing has been stored in this slot yet.
            if (zChanged || objRememberedValue == ComposerSentinel.EMPTY) {
                objRememberedValue = new ItemClickLambda(onAction, item, (byte) 1);
                composerImplStartRestartGroup.updateRememberedValue(objRememberedValue);
            }
            // The selection background is appended after the clip and the clickable, using the
            // same shape; when there is no selection, the companion modifier leaves the chain as
            // it is.
            Modifier modifierThen = ClickableModifiers.combinedClickable(clip, null, ripple, zEnabled, null, onLongClick, (Function0<Unit>) objRememberedValue, 440).then(showSelectionBackground ? BackgroundModifier.background(companion, ColorValue.withAlpha(mainToolbar.getIconSelectedColor_0d7_KjU(), SELECTION_BACKGROUND_ALPHA), toolbarItemIndication.getShape()) : companion);
            // Box policy that centres the content inside the 48 by 48 area.
            MeasurePolicy measurePolicy = BoxMeasurer.boxMeasurePolicy(AlignmentConstants.CENTER, false);
            // The key hash, current composition locals and materialised modifier are gathered
            // before the node group starts, then written to the node below.
            int iHashCode = Long.hashCode(composerImplStartRestartGroup.compositeKeyHash);
            CompositionLocalMap compositionLocalMapCurrentCompositionLocalScope = composerImplStartRestartGroup.currentCompositionLocalScope();
            Modifier materializedModifier = ComposedModifier.materialize(composerImplStartRestartGroup, modifierThen);
            composerImplStartRestartGroup.startReusableNode();
            boolean inserting = composerImplStartRestartGroup.inserting;
            ComposeNodeFactory constructor = ComposeNodeInitializer.CONSTRUCTOR;
            // A new layout node is created on first composition; on recomposition the existing
            // node is reused and only its properties are set again.
            if (inserting) {
                composerImplStartRestartGroup.createNode(constructor);
            } else {
                composerImplStartRestartGroup.useNode();
            }
            ComposerSetter setMeasurePolicy = ComposeNodeKeys.SET_MEASURE_POLICY;
            ComposerSetterHelper.set(composerImplStartRestartGroup, setMeasurePolicy, measurePolicy);
            ComposerSetter setResolvedCompositionLocals = ComposeNodeKeys.SET_RESOLVED_COMPOSITION_LOCALS;
            ComposerSetterHelper.set(composerImplStartRestartGroup, setResolvedCompositionLocals, compositionLocalMapCurrentCompositionLocalScope);
            Integer compositeKeyHash = iHashCode;
            ComposerSetter setCompositeKeyHash = ComposeNodeKeys.SET_COMPOSITE_KEY_HASH;
            ComposerSetterHelper.set(composerImplStartRestartGroup, setCompositeKeyHash, compositeKeyHash);
            ComposerSetterHelper.applyPendingUpdates(composerImplStartRestartGroup);
            ComposerSetter setModifier = ComposeNodeKeys.SET_MODIFIER;
            ComposerSetterHelper.set(composerImplStartRestartGroup, setModifier, materializedModifier);
            // Text-only items get a padded row holding an optional icon, an 8-wide spacer and the
            // label. Distinct replace-group keys keep the row and icon-only layouts in separate
            // slots when the overflow behaviour changes.
            if (item.getOverflowBehavior() == ToolbarItem.OverflowBehavior.AlwaysAsText) {
                composerImplStartRestartGroup.startReplaceGroup(-1883656039);
                // Over the selection background the text takes the toolbar background colour, like the icon.
                long textColor = !item.getState().isEnabled() ? mainToolbar.getIconDisabledColor_0d7_KjU() : showSelectionBackground ? mainToolbar.getBackgroundColor_0d7_KjU() : item.getState().isSelected() ? mainToolbar.getIconSelectedColor_0d7_KjU() : mainToolbar.getTextColor_0d7_KjU();
                Modifier paddedModifier = PaddingModifiers.padding(companion, 12.0f, 0.0f, 2);
                AlignmentVertical centerVertically = AlignmentConstants.CENTER_VERTICALLY;
                // The row places children from the start and centres them vertically.
                RowMeasurePolicy rowMeasurePolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangement.START, centerVertically, composerImplStartRestartGroup, 48);
                int iHashCode2 = Long.hashCode(composerImplStartRestartGroup.compositeKeyHash);
                CompositionLocalMap compositionLocalMapCurrentCompositionLocalScope2 = composerImplStartRestartGroup.currentCompositionLocalScope();
                Modifier materializedModifier2 = ComposedModifier.materialize(composerImplStartRestartGroup, paddedModifier);
                composerImplStartRestartGroup.startReusableNode();
                if (composerImplStartRestartGroup.inserting) {
                    composerImplStartRestartGroup.createNode(constructor);
                } else {
                    composerImplStartRestartGroup.useNode();
                }
                ComposerSetterHelper.set(composerImplStartRestartGroup, setMeasurePolicy, rowMeasurePolicy);
                ComposerSetterHelper.set(composerImplStartRestartGroup, setResolvedCompositionLocals, compositionLocalMapCurrentCompositionLocalScope2);
                ComposerInternals.updateCompositeKeyHash(iHashCode2, composerImplStartRestartGroup, setCompositeKeyHash, composerImplStartRestartGroup);
                ComposerSetterHelper.set(composerImplStartRestartGroup, setModifier, materializedModifier2);
                // With ToolbarIcon.None neither the icon nor the spacer is drawn, so the label
                // starts right at the padding; an empty replace group still keeps the group
                // structure consistent.
                if (!(item.getIcon() instanceof ToolbarIcon.None)) {
                    composerImplStartRestartGroup.startReplaceGroup(-1234687378);
                    // The row icon uses iconColor, which follows the same precedence as the label
                    // colour and differs only in its final fallback, the icon colour instead of
                    // the text colour.
                    ToolbarItemIcon_RPmYEkk(item.getIcon(), iconColor, composerImplStartRestartGroup, 0);
                    Spacer.spacer(composerImplStartRestartGroup, SizeModifiers.width(companion, 8.0f));
                    composerImplStartRestartGroup.end(false);
                } else {
                    composerImplStartRestartGroup.startReplaceGroup(-1234571097);
                    composerImplStartRestartGroup.end(false);
                }
                TextComposable.text(item.getContentDescription(), null, textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImplStartRestartGroup, 0, 0, 262138);
                // end(true) closes the row node and end(false) closes the text replace group; the
                // box node is closed after both branches.
                composerImplStartRestartGroup.end(true);
                composerImplStartRestartGroup.end(false);
            } else {
                composerImplStartRestartGroup.startReplaceGroup(-1883018896);
                // Ordinary items show only the icon, centred by the box policy.
                ToolbarItemIcon_RPmYEkk(item.getIcon(), iconColor, composerImplStartRestartGroup, 0);
                composerImplStartRestartGroup.end(false);
            }
            composerImplStartRestartGroup.end(true);
        } else {
            composerImplStartRestartGroup.skipToGroupEnd();
        }
        RecomposeScope scopeUpdateScopeEndRestartGroup = composerImplStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope = new ButtonContentRestartLambda(item, onAction, onLongClick, highlightSelection, toolbarItemIndication, changed);
        }
    }

    private static final Unit ToolbarItemButtonContent$lambda$0$0(Function1<ToolbarAction, Unit> onAction, ToolbarItem item) {
        // Click action: sends ItemClicked with the item's id through onAction.
        onAction.invoke(new ToolbarAction.ItemClicked(item.getId(), null, 2, null));
        return Unit.INSTANCE;
    }

    private static final Unit ToolbarItemButtonContent$lambda$2(ToolbarItem item, Function1<ToolbarAction, Unit> onAction, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarItemIndication toolbarItemIndication, int changed, Composer composer, int ignoredChanged) {
        // Restart path for the content box: runs it again with the original flags plus bit 1.
        ToolbarItemButtonContent(item, onAction, onLongClick, highlightSelection, toolbarItemIndication, composer, ChangedFlags.update(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Draws one ToolbarIcon variant in the given colour. A tint stored on a resource or vector
     * icon takes precedence over color, while a composed icon receives color and uses it as its
     * content decides.
     */
    public static final void ToolbarItemIcon_RPmYEkk(ToolbarIcon toolbarIcon, long color, Composer composer, int changed) {
        ComposerImpl composerImplStartRestartGroup = (ComposerImpl) composer;
        composerImplStartRestartGroup.startRestartGroup(111219324);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composerImplStartRestartGroup.changed(toolbarIcon) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImplStartRestartGroup.changedLong(color) ? 32 : 16;
        }
        // 18 = 2+16, meaning both slots are unchanged; the mask 19 adds the forced bit.
        if (composerImplStartRestartGroup.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            if (toolbarIcon instanceof ToolbarIcon.Resource) {
                composerImplStartRestartGroup.startReplaceGroup(-492408472);
                ToolbarIcon.Resource resource = (ToolbarIcon.Resource) toolbarIcon;
                IconPainter painter = PainterResources.painterResource(resource.getId(), composerImplStartRestartGroup, 0);
                ColorValue tint = resource.getTint_QN2ZGVo();
                // Example: a resource icon with a null tint is drawn in color; once a tint is set,
                // color is ignored.
                IconComposable.iconFromPainter(painter, null, null, tint != null ? tint.value : color, composerImplStartRestartGroup, IconPainter.$stable | 48, 4);
                composerImplStartRestartGroup.end(false);
            } else if (toolbarIcon instanceof ToolbarIcon.Vector) {
                composerImplStartRestartGroup.startReplaceGroup(-492402882);
                ToolbarIcon.Vector vector = (ToolbarIcon.Vector) toolbarIcon;
                ImageVector image = vector.getImage();
                ColorValue tint2 = vector.getTint_QN2ZGVo();
                IconComposable.iconFromVector(image, null, null, tint2 != null ? tint2.value : color, composerImplStartRestartGroup, 48, 4);
                composerImplStartRestartGroup.end(false);
            } else if (toolbarIcon instanceof ToolbarIcon.Composed) {
                composerImplStartRestartGroup.startReplaceGroup(-492397495);
                ((ToolbarIcon.Composed) toolbarIcon).getContent().invoke(new ColorValue(color), composerImplStartRestartGroup, (dirty >> 3) & 14);
                composerImplStartRestartGroup.end(false);
            } else if (toolbarIcon instanceof ToolbarIcon.None) {
                // None draws nothing but still opens and closes an empty replace group.
                composerImplStartRestartGroup.startReplaceGroup(1915592132);
                composerImplStartRestartGroup.end(false);
            } else {
                // Any other subtype closes its group before throwNoWhenBranchMatched is called.
                composerImplStartRestartGroup.startReplaceGroup(-492409730);
                composerImplStartRestartGroup.end(false);
                ExceptionThrower.throwNoWhenBranchMatched();
                return;
            }
        } else {
            composerImplStartRestartGroup.skipToGroupEnd();
        }
        RecomposeScope scopeUpdateScopeEndRestartGroup = composerImplStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope = new IconRestartLambda(toolbarIcon, color, changed, (byte) 0);
        }
    }

    private static final Unit ToolbarItemIcon_RPmYEkk$lambda$0(ToolbarIcon toolbarIcon, long color, int changed, Composer composer, int ignoredChanged) {
        // Restart path for the icon, run with the original flags plus bit 1.
        ToolbarItemIcon_RPmYEkk(toolbarIcon, color, composer, ChangedFlags.update(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public forwarders that pass their arguments unchanged to the private bodies above.
     */
    public static Unit restartToolbarItemButtonContent(ToolbarItem toolbarItem, Function1<ToolbarAction, Unit> onAction, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarItemIndication toolbarItemIndication, int changed, Composer composer, int ignoredChanged) {
        return ToolbarItemButtonContent$lambda$2(toolbarItem, onAction, onLongClick, highlightSelection, toolbarItemIndication, changed, composer, ignoredChanged);
    }

    /**
     * Public route to the click body that sends ItemClicked.
     */
    public static Unit onToolbarItemClick(Function1<ToolbarAction, Unit> onAction, ToolbarItem toolbarItem) {
        return ToolbarItemButtonContent$lambda$0$0(onAction, toolbarItem);
    }

    public static Unit invokeToolbarItemButtonContent(ToolbarItem toolbarItem, Function1<ToolbarAction, Unit> onAction, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarItemIndication toolbarItemIndication, Composer composer, int changed) {
        return NutrientToolbarItemButton$lambda$0(toolbarItem, onAction, onLongClick, highlightSelection, toolbarItemIndication, composer, changed);
    }

    /**
     * Public route to the outer composable's restart path.
     */
    public static Unit restartNutrientToolbarItemButton(ToolbarItem toolbarItem, Function1<ToolbarAction, Unit> onAction, Modifier modifier, Function0<Unit> onLongClick, boolean highlightSelection, ToolbarPosition toolbarPosition, ToolbarItemIndication toolbarItemIndication, int changed, int defaults, Composer composer, int ignoredChanged) {
        return NutrientToolbarItemButton$lambda$1(toolbarItem, onAction, modifier, onLongClick, highlightSelection, toolbarPosition, toolbarItemIndication, changed, defaults, composer, ignoredChanged);
    }

    /**
     * Public route to the icon's restart path.
     */
    public static Unit restartToolbarItemIcon(ToolbarIcon toolbarIcon, long color, int changed, Composer composer, int ignoredChanged) {
        return ToolbarItemIcon_RPmYEkk$lambda$0(toolbarIcon, color, changed, composer, ignoredChanged);
    }
}
