/*
 * Composes the adaptive sheet that hosts a plain Android View. OutlineModalSheet folds
 * per-argument change checks into a dirty mask and converts the pixel width to dp. It takes
 * background and text colors from the theme's outline scheme and passes a remembered body to
 * NutrientAdaptiveSheet_SQJrT4g. The body embeds the view through androidView, using a factory
 * that detaches the view from any previous parent and a release hook that runs onContentReleased.
 * After each run, a restart block is stored so the sheet can be run again on its own with its last
 * arguments.
 */
package com.pspdfkit.internal.views.outline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pspdfkit.compose.theme.NutrientTheme;

import io.nutrient.internal.ui.sheets.NutrientAdaptiveSheetKt;
import io.nutrient.internal.ui.sheets.SheetPresentation;

import unnamed.ActionCallback;
import unnamed.AndroidViewComposables;
import unnamed.ComposableLambdaFactory;
import unnamed.ComposerHandle;
import unnamed.ComposerRuntime;
import unnamed.ComposerSlots;
import unnamed.CompositionLocalRegistry;
import unnamed.DensityConverter;
import unnamed.EmptySlot;
import unnamed.ModifierChain;
import unnamed.ModifierRoot;
import unnamed.OutlineModalSheetUpdate;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScopeHandle;
import unnamed.ReleaseLambda;
import unnamed.SheetBodyLambda;
import unnamed.SheetScope;
import unnamed.SingleArgFunction;
import unnamed.UnitResult;
import unnamed.ViewFactoryLambda;
import unnamed.WeightModifier;

public final class OutlineBottomSheetHostKt {
    /**
     * Each argument owns a two-bit slot in changedFlags, starting at bit 1 for maxWidthPx and
     * moving three bits per argument. When the caller leaves a slot empty, the code asks the
     * composer and sets the higher bit for changed or the lower bit for unchanged. For example,
     * flags 0 with only the width changed gives dirty bits 4, 16, 128, 1024 and 8192.
     */
    static final void OutlineModalSheet(int maxWidthPx, SheetPresentation sheetPresentation, View view,
            ActionCallback onDismissRequest, ActionCallback onContentReleased, ComposerHandle composerHandle,
            int changedFlags) {
        ComposerRuntime composer = (ComposerRuntime) composerHandle;
        composer.startRestartGroup(-1524070302);
        int dirty;
        if ((changedFlags & 6) == 0) {
            dirty = (composer.changed(maxWidthPx) ? 4 : 2) | changedFlags;
        } else {
            dirty = changedFlags;
        }
        if ((changedFlags & 48) == 0) {
            // Presentation is compared by ordinal, so a different enum constant counts as a
            // change.
            dirty |= composer.changed(sheetPresentation.ordinal()) ? 32 : 16;
        }
        if ((changedFlags & 384) == 0) {
            dirty |= composer.changedInstance(view) ? 256 : 128;
        }
        if ((changedFlags & 3072) == 0) {
            dirty |= composer.changedInstance(onDismissRequest) ? 2048 : 1024;
        }
        if ((changedFlags & 24576) == 0) {
            dirty |= composer.changedInstance(onContentReleased) ? 16384 : 8192;
        }
        // The mask 9363 covers bit 0 and each argument's lower bit. The result equals 9362 when
        // every argument reports unchanged and bit 0 is clear; any other value runs the body.
        if (composer.shouldExecute(dirty & 1, (dirty & 9363) != 9362)) {
            // maxWidthPx is divided by the display density to give the sheet width in dp.
            float maxWidth = maxWidthPx / view.getResources().getDisplayMetrics().density;
            NutrientTheme nutrientTheme = NutrientTheme.INSTANCE;
            // getColorScheme is looked up twice, once for each color, and both colors come from
            // the outline part of the scheme.
            long backgroundColor_0d7_KjU = nutrientTheme.getColorScheme(composer, 6).getOutline().getBackgroundColor_0d7_KjU();
            long textColor_0d7_KjU = nutrientTheme.getColorScheme(composer, 6).getOutline().getTextColor_0d7_KjU();
            // The body lambda is remembered together with the view and release callback it was
            // created with.
            Object sheetBody = ComposableLambdaFactory.rememberLambda(239846945,
                    new SheetBodyLambda(view, onContentReleased, (byte) 9), composer);
            // The flag argument shifts presentation's change bits down three into the first
            // position and onDismissRequest's bits up three into the fifth, matching where those
            // values sit in this call.
            NutrientAdaptiveSheetKt.NutrientAdaptiveSheet_SQJrT4g(sheetPresentation, maxWidth, backgroundColor_0d7_KjU,
                    textColor_0d7_KjU, onDismissRequest, 0.0f, sheetBody, composer,
                    dirty >> 3 & 14 | 1572864 | dirty << 3 & 57344, 32);
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup can return null, in which case no update block is stored.
        RecomposeScopeHandle endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateBlock = new OutlineModalSheetUpdate(maxWidthPx, sheetPresentation, view, onDismissRequest,
                    onContentReleased, changedFlags);
        }
    }

    /**
     * Computes the scope's change bit when the caller did not supply one, then builds the
     * androidView with a remembered factory and release hook.
     */
    private static final UnitResult sheetBody(View view, ActionCallback onContentReleased, SheetScope scope,
            ComposerHandle composerHandle, int changedFlags) {
        if ((changedFlags & 6) == 0) {
            changedFlags |= ((ComposerRuntime) composerHandle).changedValue(scope) ? 4 : 2;
        }
        // The mask 19 covers bit 0 and the lower bits of the first two slots; the body can be
        // skipped only when the result is exactly 18.
        boolean changed = (changedFlags & 19) != 18;
        int force = changedFlags & 1;
        ComposerRuntime composer = (ComposerRuntime) composerHandle;
        if (composer.shouldExecute(force, changed)) {
            boolean viewChanged = composer.changedInstance(view);
            Object factory = composer.rememberedValue();
            EmptySlot empty = ComposerSlots.EMPTY;
            // The factory is rebuilt when a different view instance arrives. The release hook
            // below is instead rebuilt when onContentReleased differs by changedValue, not by
            // instance.
            if (viewChanged || factory == empty) {
                factory = new ViewFactoryLambda(view, (byte) 16);
                composer.updateRememberedValue(factory);
            }
            SingleArgFunction viewFactory = (SingleArgFunction) factory;
            ModifierChain modifier = ModifierRoot.INSTANCE.then(new WeightModifier(1.0F, true));
            boolean callbackChanged = composer.changedValue(onContentReleased);
            Object release = composer.rememberedValue();
            if (callbackChanged || release == empty) {
                release = new ReleaseLambda(onContentReleased, (byte) 4);
                composer.updateRememberedValue(release);
            }
            AndroidViewComposables.androidView(viewFactory, modifier, (SingleArgFunction) release, null, composer, 0, 20);
        } else {
            composer.skipToGroupEnd();
        }
        return UnitResult.VALUE;
    }

    // Removes the view from its current parent so it can be attached to the sheet.
    private static final View detachView(View view, Context context) {
        // A missing or non-ViewGroup parent leaves the view where it is, and the same instance is
        // returned. Android rejects adding a child that still has a parent, which is why the
        // removal has to happen first.
        ViewParent parent = view.getParent();
        ViewGroup viewGroup;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        } else {
            viewGroup = null;
        }
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    /**
     * Only forwards to onContentReleased, so the owner is told when the embedded view leaves the
     * sheet.
     */
    private static final UnitResult releaseView(ActionCallback onContentReleased, View view) {
        onContentReleased.invoke();
        return UnitResult.VALUE;
    }

    /**
     * ORs bit 0 into the stored flags so the new run counts as forced, then passes them through
     * RecomposeFlags.updateChangedFlags.
     */
    private static final UnitResult restartOutlineModalSheet(int maxWidthPx, SheetPresentation sheetPresentation,
            View view, ActionCallback onDismissRequest, ActionCallback onContentReleased, int changedFlags,
            ComposerHandle composerHandle, int unusedFlags) {
        OutlineModalSheet(maxWidthPx, sheetPresentation, view, onDismissRequest, onContentReleased, composerHandle,
                RecomposeFlags.updateChangedFlags(changedFlags | 1));
        return UnitResult.VALUE;
    }

    // Entry points used by the generated lambda classes.
    public static UnitResult invokeRestart(int maxWidthPx, SheetPresentation sheetPresentation, View view,
            ActionCallback onDismissRequest, ActionCallback onContentReleased, int changedFlags,
            ComposerHandle composerHandle, int unusedFlags) {
        return restartOutlineModalSheet(maxWidthPx, sheetPresentation, view, onDismissRequest, onContentReleased,
                changedFlags, composerHandle, unusedFlags);
    }

    public static View invokeViewFactory(Context context, View view) {
        return detachView(view, context);
    }

    public static UnitResult invokeSheetBody(View view, ActionCallback onContentReleased, SheetScope scope,
            ComposerHandle composerHandle, int changedFlags) {
        return sheetBody(view, onContentReleased, scope, composerHandle, changedFlags);
    }

    public static UnitResult invokeRelease(ActionCallback onContentReleased, View view) {
        return releaseView(onContentReleased, view);
    }
}
