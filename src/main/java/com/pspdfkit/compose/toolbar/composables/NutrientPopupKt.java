/*
 * Shows a Compose popup placed by a NutrientPopupPositionProvider built from an offset, with its
 * content drawn on a themed surface. NutrientPopup_49G2kSo works out changed flags for its four
 * parameters, fills in defaults for the modifier and the offset, and remembers the position
 * provider keyed on the offset. It then hands Popup a remembered composable lambda that draws the
 * content through popupContent. When only this function recomposes, the restart group's block
 * calls it again through recomposePopup with the same arguments.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.theme.NutrientTheme;

import unnamed.ComposableLambdas;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.DocumentViewStateKt;
import unnamed.EmptyModifierHolder;
import unnamed.Function0;
import unnamed.Function2;
import unnamed.Modifier;
import unnamed.NutrientColorTheme;
import unnamed.PopupContentFunction;
import unnamed.PopupKt;
import unnamed.PopupProperties;
import unnamed.RecomposeKt;
import unnamed.RecomposeScope;
import unnamed.SurfaceKt;
import unnamed.Unit;

public final class NutrientPopupKt {
    /**
     * Popup placed by a {@link NutrientPopupPositionProvider} at the given offset, drawn on a surface with the main
     * toolbar's popup background color.
     */
    public static final void NutrientPopup_49G2kSo(Function0 function0, Modifier modifier, long j, Function2 function2, Composer composer, int i, int i2) {
        int i3 = i;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1651269627);
        // Each parameter has three flag bits: 6 for function0, 48 for modifier, 384 for the offset
        // and 3072 for function2. When the caller leaves a slot at zero, the composer decides it:
        // 4 means changed and 2 means unchanged.
        if ((i & 6) == 0) {
            i3 = (composerImpl.changedInstance(function0) ? 4 : 2) | i;
        }
        // Bit 2 of i2 marks an omitted modifier, which is flagged static (48) rather than
        // compared.
        int modifierDefault = i2 & 2;
        if (modifierDefault != 0) {
            i3 |= 48;
        } else if ((i & 48) == 0) {
            i3 |= composerImpl.changed(modifier) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            i3 |= (i2 & 4) == 0 && composerImpl.changed(j) ? 256 : 128;
        }
        if ((i & 3072) == 0) {
            i3 |= composerImpl.changedInstance(function2) ? 2048 : 1024;
        }
        // The body is skipped only when all four parameters report unchanged (2+16+128+1024 =
        // 1170) and bit 0 is clear.
        if (composerImpl.shouldExecute(i3 & 1, (i3 & 0x493) != 1170)) {
            composerImpl.startDefaults();
            if ((i & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                if ((i2 & 4) != 0) {
                    // The offset flags are dropped when the offset was defaulted, so a later
                    // changed(j) check decides instead.
                    i3 &= ~0x380;
                }
            } else {
                if (modifierDefault != 0) {
                    modifier = EmptyModifierHolder.Empty;
                }
                if ((i2 & 4) != 0) {
                    i3 &= ~0x380;
                    j = 0L;
                }
            }
            composerImpl.endDefaults();
            // If the offset flags are 0 (unknown) or 512, the composer compares j. Flag 256 forces
            // a rebuild. Flag 128 skips the rebuild: 128^384 = 256, which is not above 256.
            boolean offsetChanged = ((i3 & 0x380) ^ 0x180) > 256 && composerImpl.changed(j) || (i3 & 0x180) == 256;
            Object rememberedValue = composerImpl.rememberedValue();
            if (offsetChanged || rememberedValue == ComposerSentinel.Empty) {
                rememberedValue = new NutrientPopupPositionProvider(j, null);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            // Shifting by 3 moves function0's flag bits (mask 14) into mask 112, because function0
            // is Popup's second parameter.
            PopupKt.Popup((NutrientPopupPositionProvider) rememberedValue, function0, new PopupProperties(true, 30), ComposableLambdas.rememberComposableLambda(1214294695, new PopupContentFunction(modifier, function2), composerImpl), composerImpl, ((i3 << 3) & 112) | 0xd80, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        final Modifier modifier3 = modifier;
        RecomposeScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            final long j2 = j;
            // The final copies keep the modifier and offset as resolved, defaults included, so the
            // restart block can capture them in its lambda.
            endRestartGroup.block = (composer2, num) -> recomposePopup(function0, modifier3, j2, function2, i, i2, (Composer) composer2, (Integer) num);
        }
    }

    private static final Unit popupContent(Modifier modifier, Function2 function2, Composer composer, int i) {
        // The content is skipped only when the flags mark it unchanged (bit 1 set, bit 0 clear).
        boolean shouldCompose = (i & 3) != 2;
        int forceFlag = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(forceFlag, shouldCompose)) {
            SurfaceKt.Surface(modifier, ((NutrientColorTheme) composerImpl.consume(DocumentViewStateKt.DocumentStateLocal)).shapes.medium,
                    NutrientTheme.INSTANCE.getColorScheme(composerImpl, 6).getMainToolbar().getPopup()
                    .getBackgroundColor_0d7_KjU(), 0L, 3.0f, 3.0f, null, function2, composerImpl, 221184, 72);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit NutrientPopup_49G2kSo$lambda$2(Function0 function0, Modifier modifier, long j, Function2 function2, int i, int i2, Composer composer, int i3) {
        // Or-ing in bit 0 forces the re-entered call to run its body instead of skipping.
        NutrientPopup_49G2kSo(function0, modifier, j, function2, composer, RecomposeKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }

    public static Unit renderPopupContent(Modifier modifier, Function2 function2, Composer composer, int i) {
        return popupContent(modifier, function2, composer, i);
    }

    public static Unit recomposePopup(Function0 function0, Modifier modifier, long j, Function2 function2, int i, int i2, Composer composer, int i3) {
        return NutrientPopup_49G2kSo$lambda$2(function0, modifier, j, function2, i, i2, composer, i3);
    }
}
