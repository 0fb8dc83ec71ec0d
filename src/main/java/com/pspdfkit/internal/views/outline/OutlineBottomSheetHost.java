/*
 * Renders a caller-supplied View inside a modal outline sheet, drawn by a full-size compose view
 * that the constructor adds to the given container. Visibility, maximum width and presentation
 * mode live in state holders: show, hide, setMaxWidth and setPresentationMode write them, and the
 * render methods read them. The content view and the two listeners are plain fields. renderHost
 * draws the sheet only when it is visible and a content view is set; it wraps the sheet in
 * NutrientTheme and hands off to renderModalSheet, which passes width, mode, view and two
 * remembered callbacks to OutlineModalSheet. Those callbacks come back through invokeDismissed and
 * invokeContentReleased to run the registered Runnables.
 */
package com.pspdfkit.internal.views.outline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.compose.theme.NutrientThemeKt;
import com.pspdfkit.compose.theme.UiColorScheme;
import com.pspdfkit.compose.theme.UiIconScheme;
import com.pspdfkit.internal.ui.composables.ComposeViewUtilKt;

import io.nutrient.internal.ui.sheets.SheetPresentation;

import unnamed.ActionCallback;
import unnamed.ComposableContent;
import unnamed.ComposableLambdaFactory;
import unnamed.ComposableLambdaHolder;
import unnamed.ComposerHandle;
import unnamed.ComposerRuntime;
import unnamed.ComposerSlots;
import unnamed.EmptySlot;
import unnamed.HostCallbackDispatcher;
import unnamed.HostContentLambda;
import unnamed.IntStateHolder;
import unnamed.MutableIntValue;
import unnamed.MutableValueState;
import unnamed.SheetContentLambda;
import unnamed.SnapshotStates;
import unnamed.UnitResult;

public final class OutlineBottomSheetHost {
    public static final int $stable = 8;
    /**
     * Read only when renderHost runs; null keeps the sheet out of the composition even while
     * visibleState is true.
     */
    private View contentView;
    private Runnable onContentReleasedListener;
    private Runnable onDismissedListener;
    /**
     * Starts false, so nothing is shown until show is called; only show and hide write it.
     */
    private final MutableValueState visibleState;
    /**
     * Starts at -1 and keeps that value until setMaxWidth stores a pixel width.
     */
    private final IntStateHolder maxWidthPxState;
    private final MutableValueState presentationState;

    public OutlineBottomSheetHost(ViewGroup container) {
        visibleState = SnapshotStates.createMutableState(Boolean.FALSE);
        maxWidthPxState = new MutableIntValue(-1);
        // Defaults to SheetPresentation.Auto until setPresentationMode is called.
        presentationState = SnapshotStates.createMutableState(SheetPresentation.Auto);
        Context context = container.getContext();
        // Composable entry that renders the sheet while it is visible.
        HostContentLambda content = new HostContentLambda(this, (byte) 3);
        // Both LayoutParams values are MATCH_PARENT, so the compose view fills the container.
        container.addView(ComposeViewUtilKt.createComposeView(context, new ComposableLambdaHolder(1495267616, true, content)),
                new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Reads the three state holders and the content view on each run; bit 0 of changedFlags forces
     * a run.
     */
    private static final UnitResult renderHost(OutlineBottomSheetHost host, ComposerHandle composerHandle, int changedFlags) {
        // Skipping is possible only when the low two bits are exactly 2. For example, flags 2 with
        // no forced run may let skipToGroupEnd keep the previous output, while flags 0 or 3 run
        // the body.
        boolean changed = (changedFlags & 3) != 2;
        int force = changedFlags & 1;
        ComposerRuntime composer = (ComposerRuntime) composerHandle;
        if (composer.shouldExecute(force, changed)) {
            MutableValueState visibleState = host.visibleState;
            IntStateHolder maxWidthPxState = host.maxWidthPxState;
            MutableValueState presentationState = host.presentationState;
            View contentView = host.contentView;
            // Both conditions are required; a visible host without content renders nothing.
            if (isVisible(visibleState) && contentView != null) {
                composer.startReplaceGroup(-1882993421);
                NutrientThemeKt.NutrientTheme((UiColorScheme) null, (UiIconScheme) null,
                        (ComposableContent) ComposableLambdaFactory.rememberLambda(-1870574032,
                        new SheetContentLambda(contentView, host, maxWidthPxState, presentationState, (byte) 5), composer),
                        (ComposerHandle) composer, 384, 3);
                composer.endGroup(false);
            } else {
                // The hidden branch still opens and closes its own empty group, so the two
                // outcomes keep separate group keys.
                composer.startReplaceGroup(-1882548478);
                composer.endGroup(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        return UnitResult.VALUE;
    }

    // Entry points used by the generated lambda classes.
    public static UnitResult invokeContentReleased(OutlineBottomSheetHost host) {
        return notifyContentReleased(host);
    }

    public static UnitResult invokeDismissed(OutlineBottomSheetHost host) {
        return notifyDismissed(host);
    }

    public static UnitResult invokeRenderHost(OutlineBottomSheetHost host, ComposerHandle composerHandle, int changedFlags) {
        return renderHost(host, composerHandle, changedFlags);
    }

    public static UnitResult invokeRenderModalSheet(View view, OutlineBottomSheetHost host, IntStateHolder maxWidthPxState,
            MutableValueState presentationState, ComposerHandle composerHandle, int changedFlags) {
        return renderModalSheet(view, host, maxWidthPxState, presentationState, composerHandle, changedFlags);
    }

    private static final boolean isVisible(MutableValueState visibleState) {
        return (Boolean) visibleState.getValue();
    }

    private static final int readMaxWidth(IntStateHolder maxWidthPxState) {
        return ((MutableIntValue) maxWidthPxState).getIntValue();
    }

    private static final SheetPresentation readPresentation(MutableValueState presentationState) {
        return (SheetPresentation) presentationState.getValue();
    }

    /**
     * Reads width and mode, then builds or reuses the dismiss and release callbacks before
     * delegating to OutlineModalSheet.
     */
    private static final UnitResult renderModalSheet(View sheetContentView, OutlineBottomSheetHost host,
            IntStateHolder maxWidthPxState, MutableValueState presentationState, ComposerHandle composerHandle,
            int changedFlags) {
        boolean changed = (changedFlags & 3) != 2;
        int force = changedFlags & 1;
        ComposerRuntime composer = (ComposerRuntime) composerHandle;
        if (composer.shouldExecute(force, changed)) {
            int maxWidthPx = readMaxWidth(maxWidthPxState);
            SheetPresentation presentation = readPresentation(presentationState);
            boolean hostChanged = composer.changedInstance(host);
            // Each callback is recreated only when the host instance differs from the last run or
            // nothing has been remembered yet. OutlineModalSheet therefore receives the same
            // callback objects across runs, and its changedInstance checks report no change.
            Object dismissCallback = composer.rememberedValue();
            EmptySlot empty = ComposerSlots.EMPTY;
            if (hostChanged || dismissCallback == empty) {
                dismissCallback = new HostCallbackDispatcher(host, (byte) 0);
                composer.updateRememberedValue(dismissCallback);
            }
            ActionCallback onDismissRequest = (ActionCallback) dismissCallback;
            boolean hostChanged1 = composer.changedInstance(host);
            // This second rememberedValue read takes the slot after the dismiss callback, so the
            // two blocks must stay in this order.
            Object releaseCallback = composer.rememberedValue();
            if (hostChanged1 || releaseCallback == empty) {
                releaseCallback = new HostCallbackDispatcher(host, (byte) 1);
                composer.updateRememberedValue(releaseCallback);
            }
            OutlineBottomSheetHostKt.OutlineModalSheet(maxWidthPx, presentation, sheetContentView, onDismissRequest,
                    (ActionCallback) releaseCallback, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return UnitResult.VALUE;
    }

    /**
     * A null listener is ignored; visibleState is left untouched here, and only hide sets it back
     * to false.
     */
    private static final UnitResult notifyDismissed(OutlineBottomSheetHost host) {
        Runnable runnable = host.onDismissedListener;
        if (runnable != null) {
            runnable.run();
        }
        return UnitResult.VALUE;
    }

    /**
     * A null listener is ignored.
     */
    private static final UnitResult notifyContentReleased(OutlineBottomSheetHost host) {
        Runnable runnable = host.onContentReleasedListener;
        if (runnable != null) {
            runnable.run();
        }
        return UnitResult.VALUE;
    }

    public final void hide() {
        this.visibleState.setValue(Boolean.FALSE);
    }

    /**
     * This is not a state write; the new view takes effect the next time renderHost runs.
     */
    public final void setContent(View contentView) {
        this.contentView = contentView;
    }

    /**
     * The width is in pixels, and OutlineModalSheet divides it by display density, so 720 at
     * density 2.0 gives a 360 dp sheet.
     */
    public final void setMaxWidth(int maxWidthPx) {
        ((MutableIntValue) this.maxWidthPxState).setIntValue(maxWidthPx);
    }

    public final void setOnContentReleasedListener(Runnable runnable) {
        this.onContentReleasedListener = runnable;
    }

    public final void setOnDismissedListener(Runnable runnable) {
        this.onDismissedListener = runnable;
    }

    /**
     * mode is an attribute value; it is converted before storage so readers of presentationState
     * get a SheetPresentation.
     */
    public final void setPresentationMode(int mode) {
        this.presentationState.setValue(SheetPresentation.Companion.fromAttributeValue(mode));
    }

    /**
     * This has a visible effect only once setContent has supplied a view.
     */
    public final void show() {
        this.visibleState.setValue(Boolean.TRUE);
    }
}
