/*
 * Shows the current document title as a full-width strip, driven by a ToolbarCoordinator whose
 * document-title-overlay flow is collected as Compose state. For view-based hosts,
 * nutrientDocumentTitleOverlayComposeView wraps it in a ComposeView. Its themed content collects
 * the coordinator's main toolbar colors into NutrientTheme, and composeOverlayContent then
 * composes NutrientDocumentTitleOverlay. That composable draws nothing while the overlay is hidden
 * or the title is blank. Otherwise it draws an elevated surface holding centered title text. The
 * public static methods at the end forward to the private bodies, and each restart path re-enters
 * its composable with the arguments it captured.
 */
package com.pspdfkit.compose.toolbar.composables;

import android.content.Context;

import androidx.compose.ui.platform.ComposeView;

import com.pspdfkit.R;
import com.pspdfkit.compose.theme.DocumentTitleOverlayColors;
import com.pspdfkit.compose.theme.NutrientTheme;
import com.pspdfkit.compose.theme.NutrientThemeKt;
import com.pspdfkit.compose.theme.UiColorScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.DocumentTitleOverlayState;

import unnamed.Alignments;
import unnamed.BoxMeasurer;
import unnamed.CollectedState;
import unnamed.ComposableLambdaHolder;
import unnamed.ComposableLambdas;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifiers;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.CompositionLocalMap;
import unnamed.CoordinatorMergedLambda;
import unnamed.CoordinatorModifierMergedLambda;
import unnamed.DimensionResources;
import unnamed.FlowStates;
import unnamed.FontWeight;
import unnamed.Function1;
import unnamed.IntMergedLambda;
import unnamed.MeasurePolicy;
import unnamed.MergedLambda;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.NodeUpdater;
import unnamed.PaddingModifiers;
import unnamed.PairMergedLambda;
import unnamed.PropertyReference;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.SemanticsProperties;
import unnamed.SemanticsPropertyKey;
import unnamed.SemanticsPropertyKeys;
import unnamed.SemanticsPropertyReceiver;
import unnamed.SemanticsProps;
import unnamed.SizeModifiers;
import unnamed.State;
import unnamed.StringChecks;
import unnamed.Surfaces;
import unnamed.TestTags;
import unnamed.TextAlign;
import unnamed.TextComposable;
import unnamed.TextUnits;
import unnamed.Unit;
import unnamed.ViewCompositionStrategies;

public final class NutrientDocumentTitleOverlayKt {

    /**
     * The text modifier in composeTitleText applies this same value as a literal, so the two must
     * change together for tests to keep finding the title.
     */
    public static final String DOCUMENT_TITLE_OVERLAY_TEST_TAG = "pspdf__document_title_overlay";

    /**
     * Unwraps the collected overlay state; the cast relies on the coordinator's flow emitting
     * DocumentTitleOverlayState values.
     */
    private static final DocumentTitleOverlayState NutrientDocumentTitleOverlay$lambda$0(State state) {
        return (DocumentTitleOverlayState) state.getValue();
    }

    /**
     * Remembers a coordinator and sets a sample title with visibility true on every execution, so
     * the overlay below always takes its drawing path.
     */
    private static final void NutrientDocumentTitleOverlayPreview(Composer composer, int changed) {
        ComposerImpl startRestartGroup = (ComposerImpl) composer;
        startRestartGroup.startRestartGroup(948935507);
        // Execution is requested whenever any bit of changed is set; otherwise the composer may
        // skip and keep the previous output.
        if (startRestartGroup.shouldExecute(changed & 1, changed != 0)) {
            ToolbarCoordinator rememberNutrientToolbarCoordinator = RememberToolbarCoordinatorKt.rememberNutrientToolbarCoordinator(startRestartGroup, 0);
            rememberNutrientToolbarCoordinator.setDocumentTitleOverlay("Document.pdf", true);
            // defaultFlags 2 marks the modifier as omitted, so the overlay substitutes the empty
            // Modifier itself.
            NutrientDocumentTitleOverlay(rememberNutrientToolbarCoordinator, null, startRestartGroup, ToolbarCoordinator.$stable, 2);
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        RecomposeScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block keeps the original changed value, so a later recomposition
            // re-enters through restartPreview with bit 0 forced.
            endRestartGroup.updateBlock = new IntMergedLambda(changed, (byte) 25);
        }
    }

    public static final ComposeView nutrientDocumentTitleOverlayComposeView(Context context, ToolbarCoordinator toolbarCoordinator) {
        ComposeView composeView = new ComposeView(context, null, 6);
        // The composition is released when the view tree's lifecycle owner is destroyed, not
        // merely when the view is detached, so reattaching keeps the collected state.
        composeView.setViewCompositionStrategy(ViewCompositionStrategies.DISPOSE_ON_VIEW_TREE_LIFECYCLE_DESTROYED);
        CoordinatorMergedLambda content = new CoordinatorMergedLambda(toolbarCoordinator, (byte) 2);
        composeView.setContent(new ComposableLambdaHolder(-1619528079, true, content));
        return composeView;
    }

    /**
     * Bits 2 and 4 of changed describe the coordinator and bits 16 and 32 describe the modifier;
     * bit 2 of defaultFlags means the caller omitted the modifier.
     */
    public static final void NutrientDocumentTitleOverlay(ToolbarCoordinator toolbarCoordinator, Modifier modifier, Composer composer, int changed, int defaultFlags) {
        ComposerImpl startRestartGroup = (ComposerImpl) composer;
        startRestartGroup.startRestartGroup(-1181675187);
        int dirty;
        if ((changed & 6) == 0) {
            // When the caller gave no stability information, the coordinator is compared with its
            // previous value, and bit 8 switches to an instance comparison; 4 means changed, 2
            // means unchanged.
            dirty = changed | (((changed & 8) == 0 ? startRestartGroup.changed(toolbarCoordinator) : startRestartGroup.changedInstance(toolbarCoordinator)) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int modifierDefault = defaultFlags & 2;
        Modifier currentModifier;
        if (modifierDefault != 0) {
            // An omitted modifier never counts as changed, so it can't force this call to run
            // again.
            dirty |= 48;
            currentModifier = modifier;
        } else if ((changed & 48) == 0) {
            currentModifier = modifier;
            dirty |= startRestartGroup.changed(modifier) ? 32 : 16;
        } else {
            currentModifier = modifier;
        }
        RecomposeScope endRestartGroup;
        CoordinatorModifierMergedLambda restartBlock;
        // 19 keeps the force bit plus the "unchanged" bits of both parameters; skipping is allowed
        // only when the result is 18. For example, dirty 2|16 gives 18 and may skip, while dirty
        // 4|16 gives 16 and runs.
        if (startRestartGroup.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            if (modifierDefault != 0) {
                // The empty Modifier replaces the omitted one only on the executing path; the
                // restart block still passes defaultFlags, so the same substitution happens on
                // re-entry.
                currentModifier = ModifierCompanion.INSTANCE;
            }
            // Each new emission from the overlay flow recomposes this call, which is how show,
            // hide and title changes reach the screen.
            CollectedState documentTitleState = FlowStates.collectAsState(toolbarCoordinator.getDocumentTitleOverlay(), startRestartGroup, 0);
            String title = NutrientDocumentTitleOverlay$lambda$0(documentTitleState).getTitle();
            // Nothing is drawn while the overlay is hidden or has no title to show.
            if (!NutrientDocumentTitleOverlay$lambda$0(documentTitleState).isVisible() || title == null || StringChecks.isBlank(title)) {
                // The early return still has to close the restart group and register a restart
                // block. Without that, the group would stay open and a later visible state would
                // never re-run this call.
                endRestartGroup = startRestartGroup.endRestartGroup();
                if (endRestartGroup != null) {
                    restartBlock = new CoordinatorModifierMergedLambda(toolbarCoordinator, currentModifier, changed, defaultFlags, (byte) 0);
                    endRestartGroup.updateBlock = restartBlock;
                    return;
                }
                return;
            }
            DocumentTitleOverlayColors documentTitleOverlay = NutrientTheme.INSTANCE.getColorScheme(startRestartGroup, 6).getMainToolbar().getDocumentTitleOverlay();
            // The surface fills the width with a fixed height and elevation from dimension
            // resources and takes its background from the theme's overlay colors. Its content
            // lambda is remembered with the current title and colors.
            Surfaces.surface(SizeModifiers.height(currentModifier.then(SizeModifiers.FILL_MAX_WIDTH), DimensionResources.dimensionResource(startRestartGroup, R.dimen.pspdf__document_title_overlay_height)), null, documentTitleOverlay.getBackgroundColor_0d7_KjU(), 0L, 0.0f, DimensionResources.dimensionResource(startRestartGroup, R.dimen.pspdf__document_title_overlay_elevation), null, ComposableLambdas.rememberComposableLambda(-1697107288, new PairMergedLambda(title, documentTitleOverlay, (byte) 26), startRestartGroup), startRestartGroup, 12582912, 90);
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        restartBlock = new CoordinatorModifierMergedLambda(toolbarCoordinator, currentModifier, changed, defaultFlags, (byte) 1);
        endRestartGroup.updateBlock = restartBlock;
    }

    private static final Unit NutrientDocumentTitleOverlay$lambda$1(ToolbarCoordinator toolbarCoordinator, Modifier modifier, int changed, int defaultFlags, Composer composer, int forceFlags) {
        // Entry point for restartAfterHiddenOverlay; OR-ing bit 0 into changed forces the body to
        // run instead of skipping.
        NutrientDocumentTitleOverlay(toolbarCoordinator, modifier, composer, RecomposeFlags.updateChangedFlags(changed | 1), defaultFlags);
        return Unit.INSTANCE;
    }

    private static final Unit NutrientDocumentTitleOverlay$lambda$3(ToolbarCoordinator toolbarCoordinator, Modifier modifier, int changed, int defaultFlags, Composer composer, int forceFlags) {
        // Entry point for restartAfterOverlay; it also forces bit 0 so the restarted call re-reads
        // the overlay state.
        NutrientDocumentTitleOverlay(toolbarCoordinator, modifier, composer, RecomposeFlags.updateChangedFlags(changed | 1), defaultFlags);
        return Unit.INSTANCE;
    }

    private static final Unit NutrientDocumentTitleOverlayPreview$lambda$0(int changed, Composer composer, int forceFlags) {
        NutrientDocumentTitleOverlayPreview(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit nutrientDocumentTitleOverlayComposeView$lambda$0$0(ToolbarCoordinator toolbarCoordinator, Composer composer, int changed) {
        // The body is skipped only when bit 2 is set without the force bit. For example, changed 2
        // skips and changed 3 runs.
        boolean shouldCompose = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldCompose)) {
            // The collected main toolbar colors feed NutrientTheme, so a color change in the
            // coordinator re-themes the overlay without recreating the view.
            NutrientThemeKt.NutrientTheme(nutrientDocumentTitleOverlayComposeView$lambda$0$0$0(FlowStates.collectAsState(toolbarCoordinator.getMainToolbarColors(), composerImpl, 0)), null, ComposableLambdas.rememberComposableLambda(-1030332250, new CoordinatorMergedLambda(toolbarCoordinator, (byte) 3), composerImpl), composerImpl, 384, 2);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final UiColorScheme nutrientDocumentTitleOverlayComposeView$lambda$0$0$0(State state) {
        return (UiColorScheme) state.getValue();
    }

    private static final Unit nutrientDocumentTitleOverlayComposeView$lambda$0$0$1(ToolbarCoordinator toolbarCoordinator, Composer composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldCompose)) {
            // No modifier is passed, and defaultFlags 2 tells the overlay to use the default one.
            NutrientDocumentTitleOverlay(toolbarCoordinator, null, composerImpl, ToolbarCoordinator.$stable, 2);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit NutrientDocumentTitleOverlay$lambda$2(String title, DocumentTitleOverlayColors colors, Composer composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldCompose)) {
            // Box layout node: measure policy, composition locals, key hash and modifier are applied to the node.
            MeasurePolicy measurePolicy = BoxMeasurer.measurePolicy(Alignments.CENTER, false);
            // The compound key hash is stored on the node so saved state can be tied to this
            // position in the composition.
            int hashCode = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifiers.materializeModifier(composerImpl, ModifierCompanion.INSTANCE);
            // When inserting, a new layout node is created; on recomposition the existing node is
            // reused and only changed properties are written.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.LAYOUT_NODE);
            } else {
                composerImpl.useNode();
            }
            NodeUpdater.set(composerImpl, ComposeNodeKeys.SET_MEASURE_POLICY, measurePolicy);
            NodeUpdater.set(composerImpl, ComposeNodeKeys.SET_RESOLVED_COMPOSITION_LOCALS, localMap);
            Integer keyHash = hashCode;
            NodeUpdater.set(composerImpl, ComposeNodeKeys.SET_COMPOSITE_KEY_HASH, keyHash);
            // Closes the updates to the node's own properties before the materialized modifier is
            // applied.
            NodeUpdater.finishNodeUpdate(composerImpl);
            NodeUpdater.set(composerImpl, ComposeNodeKeys.SET_MODIFIER, materializedModifier);
            long textColor_0d7_KjU = colors.getTextColor_0d7_KjU();
            long fontSize = TextUnits.sp(16);
            FontWeight fontWeight = FontWeight.TITLE;
            // Padding values 16 and 4 surround the full-width text, and the test tag lets UI tests
            // find it.
            Modifier textModifier = TestTags.testTag(PaddingModifiers.padding(SizeModifiers.FILL_MAX_WIDTH, 16.0f, 4.0f), "pspdf__document_title_overlay");
            // The EMPTY sentinel means the slot holds nothing yet, so the semantics lambda is
            // created on first composition and then reused, which keeps the modifier stable across
            // recompositions.
            Object semanticsBlock = composerImpl.rememberedValue();
            if (semanticsBlock == ComposerSentinel.EMPTY) {
                semanticsBlock = new MergedLambda((byte) 12);
                composerImpl.updateRememberedValue(semanticsBlock);
            }
            // The title is drawn at 16sp in the overlay's text color with the remembered semantics
            // block attached.
            TextComposable.text(title, SemanticsProps.semantics(textModifier, false, (Function1) semanticsBlock), textColor_0d7_KjU, fontSize, null, fontWeight, null, 0L, new TextAlign(3), 0L, 2, false, 2, 0, null, null, composerImpl, 1597440, 24960, 240552);
            // Closes the layout node opened by startReusableNode; the two calls must stay paired
            // or later node writes would target the wrong node.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Sets INVISIBLE_TO_USER on the title text's semantics; the test tag from composeTitleText is
     * still applied.
     */
    private static final Unit NutrientDocumentTitleOverlay$lambda$2$0$0$0(SemanticsPropertyReceiver semanticsPropertyReceiver) {
        PropertyReference[] delegatedProperties = SemanticsProperties.DELEGATED_PROPERTIES;
        SemanticsPropertyKey key = SemanticsPropertyKeys.INVISIBLE_TO_USER;
        Unit unit = Unit.INSTANCE;
        semanticsPropertyReceiver.set(key, unit);
        return unit;
    }

    /**
     * Public forwarders let the merged lambda objects reach the private bodies; each passes its
     * arguments through unchanged.
     */
    public static Unit restartAfterOverlay(ToolbarCoordinator toolbarCoordinator, Modifier modifier, int changed, int defaultFlags, Composer composer, int forceFlags) {
        return NutrientDocumentTitleOverlay$lambda$3(toolbarCoordinator, modifier, changed, defaultFlags, composer, forceFlags);
    }

    public static Unit applyTitleSemantics(SemanticsPropertyReceiver semanticsPropertyReceiver) {
        return NutrientDocumentTitleOverlay$lambda$2$0$0$0(semanticsPropertyReceiver);
    }

    public static Unit composeOverlayContent(ToolbarCoordinator toolbarCoordinator, Composer composer, int changed) {
        return nutrientDocumentTitleOverlayComposeView$lambda$0$0$1(toolbarCoordinator, composer, changed);
    }

    public static Unit restartAfterHiddenOverlay(ToolbarCoordinator toolbarCoordinator, Modifier modifier, int changed, int defaultFlags, Composer composer, int forceFlags) {
        return NutrientDocumentTitleOverlay$lambda$1(toolbarCoordinator, modifier, changed, defaultFlags, composer, forceFlags);
    }

    public static Unit composeThemedOverlay(ToolbarCoordinator toolbarCoordinator, Composer composer, int changed) {
        return nutrientDocumentTitleOverlayComposeView$lambda$0$0(toolbarCoordinator, composer, changed);
    }

    public static Unit restartPreview(int changed, Composer composer, int forceFlags) {
        return NutrientDocumentTitleOverlayPreview$lambda$0(changed, composer, forceFlags);
    }

    public static Unit composeTitleText(String title, DocumentTitleOverlayColors colors, Composer composer, int changed) {
        return NutrientDocumentTitleOverlay$lambda$2(title, colors, composer, changed);
    }
}
