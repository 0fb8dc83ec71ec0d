/*
 * Shows a toggleable save-signature chip inside an animated-visibility container, visible only
 * while the first boolean is true. The container's content lambda holds the second boolean and the
 * callback. It hosts an Android SaveSignatureChip created by a remembered factory, with its
 * selected state set from that boolean. A click flips the chip's selection and reports the new
 * value through the callback.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import android.content.Context;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.internal.ui.dialog.signatures.SaveSignatureChip;

import unnamed.AlignmentConstants;
import unnamed.BoxMeasurer;
import unnamed.ComposableLambdas;
import unnamed.ComposeNodeFactory;
import unnamed.ComposeNodeKeys;
import unnamed.ComposedModifier;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerInternals;
import unnamed.ComposerSentinel;
import unnamed.ComposerSetter;
import unnamed.CompositionLocalMap;
import unnamed.DialogClickAction;
import unnamed.FabKt;
import unnamed.FabScope;
import unnamed.Function1;
import unnamed.IntBoxing;
import unnamed.MeasurePolicy;
import unnamed.Modifier;
import unnamed.ModifierHolder;
import unnamed.RecomposeScope;
import unnamed.SaveSignatureAction;
import unnamed.SaveSignatureContent;
import unnamed.SurfaceKt;
import unnamed.Unit;

public final class SaveSignatureKt {
    /**
     * scrollState carries the caller's change flags rather than a scroll position. Bit 0 forces a
     * run, then three bits each for the two booleans, the callback and the modifier.
     */
    public static final void SaveSignature(boolean saveSignatureSelected,
                                            boolean saveSignatureEnabled,
                                            Function1 onSaveSignatureSelected,
                                            Modifier modifier,
                                            Composer composer,
                                            int scrollState) {
        onSaveSignatureSelected.getClass();
        modifier.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-2104872988);
        // Each parameter's slot is compared only when the caller left its state bits at zero. It
        // records 4/2 for the first boolean, 32/16 for the second, 256/128 for the callback and
        // 2048/1024 for the modifier.
        int orvalue = (scrollState & 6) == 0 ? scrollState | (composerImpl.changedBoolean(saveSignatureSelected) ? 4 : 2) : scrollState;
        if ((orvalue & 48) == 0) {
            orvalue |= composerImpl.changedBoolean(saveSignatureEnabled) ? 32 : 16;
        }
        if ((orvalue & 384) == 0) {
            orvalue |= composerImpl.changedInstance(onSaveSignatureSelected) ? 256 : 128;
        }
        if ((orvalue & 3072) == 0) {
            orvalue |= composerImpl.changed(modifier) ? 2048 : 1024;
        }
        // 1170 is the "same" bit of all four slots. Adding bit 0 gives 1171, so the body is
        // skipped only when nothing changed and no forced run was asked.
        boolean shouldSkip = (orvalue & 1171) != 1170;
        if (composerImpl.shouldExecute(orvalue & 1, shouldSkip)) {
            // Visibility uses the first boolean's slot (orvalue & 14). The modifier's slot moves
            // from bits 10–12 to the callee's slot 1 via >> 6, so 2048 becomes 32. 196608 marks
            // the content lambda as static.
            FabKt.animatedVisibility(saveSignatureSelected, modifier, null, null, null,
                    ComposableLambdas.rememberComposableLambda(-460521972,
                            new SaveSignatureContent(saveSignatureEnabled, onSaveSignatureSelected, (byte) 1),
                            composerImpl),
                    composerImpl, (orvalue & 14) | 196608 | ((orvalue >> 6) & 112), 28);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // When the composer returns a scope, the function can restart on its own with its original
        // arguments and a forced flag.
        RecomposeScope recomposeScope = composerImpl.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.updateBlock = (composer2, changed) ->
                    SaveSignature$lambda$1(saveSignatureSelected, saveSignatureEnabled, onSaveSignatureSelected, modifier, scrollState, (Composer) composer2, (Integer) changed);
        }
    }

    /**
     * Box content of the animated container. It emits a TOP_START box node and places the Android
     * chip host inside it.
     */
    private static final Unit SaveSignature$lambda$0(boolean saveSignatureSelected, Function1 onSaveSignatureSelected, FabScope fabScope, Composer composer, int scrollState) {
        fabScope.getClass();
        // 0x11 keeps bit 0 and bit 4, so the content is skipped only when the flags report no
        // change and no forced run.
        boolean shouldSkip = (scrollState & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(scrollState & 1, shouldSkip)) {
            MeasurePolicy measurePolicy = BoxMeasurer.boxMeasurePolicy(AlignmentConstants.TOP_START, false);

            int compoundKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap composition = composerImpl.currentCompositionLocalMap();

            Modifier hModifier = ModifierHolder.INSTANCE;
            Modifier modifier = ComposedModifier.materializeModifier(composerImpl, hModifier);

            ComposerInternals.COMPANION.getClass();
            ComposerImpl composerImpl2 = composerImpl;
            composerImpl2.startReusableNode();

            if (composerImpl2.inserting) {
                composerImpl2.createNode(ComposeNodeFactory.nodeConstructor);
            } else {
                composerImpl2.useNode();
            }

            ComposerSetter.set(composerImpl2, ComposeNodeKeys.setMeasurePolicy, measurePolicy);
            ComposerSetter.set(composerImpl2, ComposeNodeKeys.setCompositionLocalMap, composition);
            Integer compoundKeyValue = compoundKeyHash;
            ComposerSetter.set(composerImpl2, ComposeNodeKeys.setCompositeKeyHash, compoundKeyValue);
            ComposerSetter.updateKeyHash(composerImpl2);
            ComposerSetter.set(composerImpl2, ComposeNodeKeys.setModifier, modifier);

            // Both checks run through the non-short-circuit | so each consumes its slot on every
            // pass. The chip factory is replaced when the flag or the callback changes.
            boolean changedSelected = composerImpl2.changedBoolean(saveSignatureSelected);
            boolean changedCallback = composerImpl2.changed(onSaveSignatureSelected);
            Object cached = composerImpl2.rememberedValue();
            if (changedSelected | changedCallback || cached == ComposerSentinel.EMPTY) {
                cached = new SaveSignatureAction(saveSignatureSelected, onSaveSignatureSelected, (byte) 4);
                composerImpl2.updateRememberedValue(cached);
            }
            Function1 factory = (Function1) cached;

            // Default mask 6 leaves the host's modifier and update arguments at their defaults, so
            // only the factory is supplied.
            SurfaceKt.androidView(factory, null, null, composerImpl2, 0, 6);
            composerImpl2.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    /**
     * The factory builds a new chip with the localized label. It sets its initial selection from
     * the flag and wires a click action that captures the chip and the callback.
     */
    private static final SaveSignatureChip SaveSignature$lambda$0$0$0$0(boolean saveSignatureSelected, Function1 onSaveSignatureSelected, Context context) {
        context.getClass();
        SaveSignatureChip chip = new SaveSignatureChip(context);
        chip.setText(context.getString(R.string.pspdf__electronic_signature_save_signature));
        chip.setSelected(saveSignatureSelected);
        chip.setOnClickListener(new DialogClickAction(chip, onSaveSignatureSelected, (byte) 12));
        return chip;
    }

    /**
     * Selection is flipped before the callback runs, so the callback receives the new state. For
     * example, an unselected chip becomes selected and the callback is invoked with true.
     */
    private static final void SaveSignature$lambda$0$0$0$0$0$0(SaveSignatureChip chip, Function1 onSaveSignatureSelected, View it) {
        chip.setSelected(!chip.isSelected());
        onSaveSignatureSelected.invoke(chip.isSelected());
    }

    /**
     * Restart body: it sets force bit 1 so the re-run does not skip, and the changed argument is
     * unused.
     */
    private static final Unit SaveSignature$lambda$1(boolean saveSignatureSelected, boolean saveSignatureEnabled, Function1 onSaveSignatureSelected, Modifier modifier, int scrollState, Composer composer, int changed) {
        SaveSignature(saveSignatureSelected, saveSignatureEnabled, onSaveSignatureSelected, modifier, composer, IntBoxing.updateChangedFlags(scrollState | 1));
        return Unit.INSTANCE;
    }

    // Entry points used by the lambda classes of this composable.
    public static Unit saveSignatureContent(boolean saveSignatureSelected, Function1 onSaveSignatureSelected, FabScope fabScope, Composer composer, int scrollState) {
        return SaveSignature$lambda$0(saveSignatureSelected, onSaveSignatureSelected, fabScope, composer, scrollState);
    }

    public static void onChipClicked(SaveSignatureChip chip, Function1 onSaveSignatureSelected, View it) {
        SaveSignature$lambda$0$0$0$0$0$0(chip, onSaveSignatureSelected, it);
    }

    /**
     * Factory target used for the chip host. It returns a fresh chip each time it is called.
     */
    public static SaveSignatureChip createChip(boolean saveSignatureSelected, Function1 onSaveSignatureSelected, Context context) {
        return SaveSignature$lambda$0$0$0$0(saveSignatureSelected, onSaveSignatureSelected, context);
    }
}
