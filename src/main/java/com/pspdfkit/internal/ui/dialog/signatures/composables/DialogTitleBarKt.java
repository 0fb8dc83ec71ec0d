/*
 * Composes a dialog title row that holds a back or close icon and the title text, centered
 * vertically, with the title weighted to take the remaining width. The main function folds each
 * parameter's change state into a dirty mask and skips all work when nothing changed. Otherwise it
 * remembers a lambda that draws the clickable icon and emits the row node. It then invokes that
 * lambda before the title when showAction is true and after it otherwise, and finally registers a
 * block that reruns itself on recomposition. The public static methods at the end forward to the
 * private bodies.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import unnamed.AlignmentConstants;
import unnamed.Arrangements;
import unnamed.BackButtonLambda;
import unnamed.BasicText;
import unnamed.BrushHolder;
import unnamed.ClickLambda;
import unnamed.ClipModifiers;
import unnamed.ColorDefaults;
import unnamed.ComposableLambda3;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalMap;
import unnamed.IconComposable;
import unnamed.IntBoxing;
import unnamed.Modifier;
import unnamed.PainterResources;
import unnamed.RecomposeScope;
import unnamed.RowLayouts;
import unnamed.RowMeasurePolicy;
import unnamed.Shape2;
import unnamed.SurfaceHelper;
import unnamed.TestTagModifiers;
import unnamed.Unit;
import unnamed.WeightModifier;

public final class DialogTitleBarKt {
    public static final void DialogTitleBar_NpZTi58(String title, Shape2 style, Modifier modifier, int iconRes, long iconColor, boolean showAction, ComposeFunction1 onBackClick, Modifier backButtonModifier, Modifier titleModifier, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1759482508);
        // Each parameter has a 3-bit slot in changed, starting with title at bits 1–2 and style at
        // bits 4–6. A zero slot means unknown, so the composer is asked and 4 (changed) or 2
        // (same) is set in that slot; for example changed = 0 with a new title gives dirty = 4.
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty = changed | (composerImpl.changed(title) ? 4 : 2);
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(style) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.changed(modifier) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.changedInt(iconRes) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composerImpl.changedLong(iconColor) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= composerImpl.changedBoolean(showAction) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= composerImpl.changedInstance(onBackClick) ? 1048576 : 524288;
        }
        if ((12582912 & changed) == 0) {
            dirty |= composerImpl.changed(backButtonModifier) ? 8388608 : 4194304;
        }
        if ((changed & 100663296) == 0) {
            dirty |= composerImpl.changed(titleModifier) ? 67108864 : 33554432;
        }
        // 38347922 is the "same" bit 2 shifted into each of the nine slots (2+16+128+…+33554432).
        // The body runs unless every parameter reported unchanged and the force bit 1 is clear.
        if (composerImpl.shouldExecute(dirty & 1, (38347923 & dirty) != 38347922)) {
            // The icon content is remembered under a fixed key and captures the icon resource, its
            // modifier, its color and the click callback.
            ComposableLambda3 backButton = ComposableLambdas.rememberComposableLambda(-1975920601, new BackButtonLambda(iconRes, backButtonModifier, onBackClick, iconColor), composerImpl);
            RowMeasurePolicy measurePolicy = RowLayouts.rowMeasurePolicy(Arrangements.start, AlignmentConstants.centerVertically, composerImpl, 48);
            int hashCode = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            Modifier materializedModifier = ComposedModifier.materializeModifier(composerImpl, modifier);
            // While inserting, a new layout node is created; on later passes the existing node is
            // reused and only its properties are updated.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            // Measure policy, composition locals, key hash and modifier are written to the node
            // before its children are composed.
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setMeasurePolicy, measurePolicy);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setCompositionLocalMap, localMap);
            Integer valueOf = Integer.valueOf(hashCode);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setCompositeKeyHash, valueOf);
            ComposerSetter.updateCompositeKeyHash(composerImpl);
            ComposerSetter.set(composerImpl, ComposeNodeKeys.setModifier, materializedModifier);
            // The back button is placed before the title when showAction is set, after it otherwise.
            if (showAction) {
                // Both branches open a replace group with its own key, even when empty, so the
                // group structure stays consistent when showAction changes.
                composerImpl.startReplaceGroup(781366860);
                backButton.invoke(composerImpl, 6);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(781395690);
                composerImpl.end(false);
            }
            // The weight with fill set makes the title take all width the icon leaves free. dirty
            // & 14 passes on the title's flags, and the shift moves the style flags from bits 4–6
            // to bits 22–24 of the second flag word.
            BasicText.text(title, titleModifier.then(new WeightModifier(1.0f, true)), 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, style, composerImpl, dirty & 14, (dirty << 18) & 29360128, 131068);
            if (!showAction) {
                composerImpl.startReplaceGroup(781517644);
                backButton.invoke(composerImpl, 6);
                composerImpl.end(false);
            } else {
                composerImpl.startReplaceGroup(781546474);
                composerImpl.end(false);
            }
            // Closes the row node opened by startReusableNode.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // A scope is returned only when recomposition can restart this group; its block reruns the
        // function with the original arguments and changed flags.
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = (composerArg, changedArg) -> restartDialogTitleBar(title, style, modifier, iconRes, iconColor, showAction, onBackClick, backButtonModifier, titleModifier, changed, (Composer) composerArg, (Integer) changedArg);
        }
    }

    private static final Unit DialogTitleBar_NpZTi58$lambda$0(int iconRes, Modifier backButtonModifier, ComposeFunction1 onBackClick, long iconColor, Composer composer, int changed) {
        // Skips only when the flags are exactly 2, meaning unchanged and not forced.
        boolean shouldRender = (changed & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(changed & 1, shouldRender)) {
            BrushHolder painter = PainterResources.painterResource(iconRes, composerImpl, 0);
            // The circle clip is applied before the click modifier, so the click modifier sits
            // inside the circular clip.
            Modifier clippedModifier = ClipModifiers.clip(backButtonModifier, ColorDefaults.circleShape);
            // The click handler is rebuilt only when onBackClick changes or nothing has been
            // remembered yet; otherwise the same handler instance is reused across recompositions.
            boolean clickChanged = composerImpl.changed(onBackClick);
            Object clickHandler = composerImpl.rememberedValue();
            if (clickChanged || clickHandler == ComposerSentinel.empty) {
                clickHandler = new ClickLambda(onBackClick, (byte) 2);
                composerImpl.updateRememberedValue(clickHandler);
            }
            // The icon has an empty content description and carries a test tag, so UI tests can
            // find the back or close button.
            IconComposable.icon(painter, "", TestTagModifiers.testTag(SurfaceHelper.clickable(clippedModifier, false, null, (ComposeFunction1) clickHandler, 15), "PSPDF_DIALOG_TITLE_BACK_CLOSE"), iconColor, composerImpl, BrushHolder.$stable | 0x30, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit DialogTitleBar_NpZTi58$lambda$0$0$0(ComposeFunction1 onBackClick) {
        onBackClick.invoke();
        return Unit.INSTANCE;
    }

    private static final Unit DialogTitleBar_NpZTi58$lambda$2(String title, Shape2 style, Modifier modifier, int iconRes, long iconColor, boolean showAction, ComposeFunction1 onBackClick, Modifier backButtonModifier, Modifier titleModifier, int changed, Composer composer, int recomposeFlags) {
        // ORing in 1 sets the force bit, so the restarted call does not skip on unchanged
        // arguments.
        DialogTitleBar_NpZTi58(title, style, modifier, iconRes, iconColor, showAction, onBackClick, backButtonModifier, titleModifier, composer, IntBoxing.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit backButtonContent(int iconRes, Modifier backButtonModifier, ComposeFunction1 onBackClick, long iconColor, Composer composer, int changed) {
        return DialogTitleBar_NpZTi58$lambda$0(iconRes, backButtonModifier, onBackClick, iconColor, composer, changed);
    }

    public static Unit restartDialogTitleBar(String title, Shape2 style, Modifier modifier, int iconRes, long iconColor, boolean showAction, ComposeFunction1 onBackClick, Modifier backButtonModifier, Modifier titleModifier, int changed, Composer composer, int recomposeFlags) {
        return DialogTitleBar_NpZTi58$lambda$2(title, style, modifier, iconRes, iconColor, showAction, onBackClick, backButtonModifier, titleModifier, changed, composer, recomposeFlags);
    }

    public static Unit invokeBackClick(ComposeFunction1 onBackClick) {
        return DialogTitleBar_NpZTi58$lambda$0$0$0(onBackClick);
    }
}
