/*
 * Draws a full-size box filled with the given background color, with a circular progress indicator
 * centered in it. LoadingView_ek8zF_U works out change flags for the color. It emits one layout
 * node with the indicator as its child only when shouldExecute allows it. Otherwise it skips the
 * group, and in both cases it attaches a LoadingViewRestartLambda to the restart scope.
 * LoadingViewPreview calls it with white. restartLoadingView and restartLoadingViewPreview are
 * public ways into the private restart bodies, and each of them calls its composable again with
 * bit 0 of the original flags set.
 */
package io.nutrient.internal.ui.ai.ui;

import unnamed.AlignmentConstants;
import unnamed.BackgroundModifier;
import unnamed.BoxMeasurer;
import unnamed.CircularProgressIndicator;
import unnamed.Color2;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSetter;
import unnamed.ComposedModifier;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.CompositionLocalMap;
import unnamed.LoadingViewRestartLambda;
import unnamed.MeasurePolicyHolder;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.PreviewRestartLambda;
import unnamed.RecomposeFlags;
import unnamed.ScopeUpdateScope;
import unnamed.ShapeDefaults;
import unnamed.Unit;

public final class LoadingViewKt {
    public static final void LoadingView_ek8zF_U(final long backgroundColor, Composer composer, final int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-315259111);
        int dirty = changed;
        // Bits 1-2 of changed describe backgroundColor. If the caller left them 0, the composer's
        // comparison writes 4 when the color changed or 2 when it did not; otherwise the caller's
        // bits are kept.
        if ((dirty & 6) == 0) {
            dirty |= composerImpl.changed(backgroundColor) ? 4 : 2;
        }
        boolean noScope = true;
        int flags = dirty;
        // The second argument is false only for an unforced call with an unchanged color. For
        // example, dirty 2 gives 2 & 3 == 2, while dirty 4 or 3 does not.
        if (composerImpl.shouldExecute(flags & 1, (flags & 3) != 2)) {
            Modifier background = BackgroundModifier.background(ModifierCompanion.fillMaxSize, backgroundColor, ShapeDefaults.rectangleShape);
            MeasurePolicyHolder measurePolicy = BoxMeasurer.measurePolicy(AlignmentConstants.Center, false);
            int hashCode = Long.hashCode(composerImpl.compositeKeyHash);
            CompositionLocalMap currentCompositionLocalMap = composerImpl.currentCompositionLocalMap();
            Modifier materialize = ComposedModifier.materialize(composerImpl, background);
            ComposerInternals.lock.getClass();
            // Node setup runs in a fixed order: reuse or create the node, then set the measure
            // policy, the composition locals and the key hash, then initialize, and last the
            // materialized modifier. end(true) closes the node after its child indicator is
            // emitted.
            composerImpl.startReusableNode();
            // While the composer is inserting, a node is created from layoutNodeFactory; otherwise
            // useNode takes the node already in place.
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.layoutNodeFactory);
            } else {
                composerImpl.useNode();
            }
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetMeasurePolicy, measurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetResolvedCompositionLocals, currentCompositionLocalMap);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetCompositeKeyHash, Integer.valueOf(hashCode));
            ComposerSetter.initialize(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.SetModifier, materialize);
            // Null and zero are passed for every argument, so the spinner gets no explicit
            // modifier or color.
            CircularProgressIndicator.circularProgressIndicator(null, 0L, 0.0f, 0L, 0, 0.0f, composerImpl, 0, 63);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            noScope = false;
        }
        // The restart block captures the caller's original changed value, not dirty.
        if (!noScope) {
            endRestartGroup.block = new LoadingViewRestartLambda(backgroundColor, changed);
        }
    }

    public static final void LoadingViewPreview(Composer composer, final int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(2088076116);
        int dirty = changed;
        if (composerImpl.shouldExecute(dirty & 1, dirty != 0)) {
            // Passing 6 fills both low bits of the color slot, so the callee keeps them instead of
            // asking the composer. Since 6 & 3 is 2, the callee may skip unless the force bit is
            // set.
            LoadingView_ek8zF_U(Color2.White, composerImpl, 6);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new PreviewRestartLambda(changed, (byte) 21);
        }
    }

    private static final Unit LoadingViewPreview$lambda$0(int changed, Composer composer, int force) {
        LoadingViewPreview(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * ORs in force bit 0 and normalizes with updateChangedFlags before calling the composable
     * again; the force argument is not used.
     */
    private static final Unit LoadingView_ek8zF_U$lambda$1(long backgroundColor, int changed, Composer composer, int force) {
        LoadingView_ek8zF_U(backgroundColor, composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit restartLoadingViewPreview(int changed, Composer composer, int force) {
        return LoadingViewPreview$lambda$0(changed, composer, force);
    }

    /**
     * The argument order differs from the private body: changed comes before backgroundColor here.
     */
    public static Unit restartLoadingView(int changed, long backgroundColor, Composer composer, int force) {
        return LoadingView_ek8zF_U$lambda$1(backgroundColor, changed, composer, force);
    }
}
