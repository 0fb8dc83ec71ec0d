/*
 * Shows an image as a document in a fragment hosted by Compose, starting from a Uri or from a
 * prepared document state. The Uri overload remembers a document state built from the image and a
 * default image-document configuration, then delegates to the state overload. That overload keeps
 * a saveable fragment state and creates the fragment with the state's arguments. Through an update
 * callback it wires the manager's listeners and the state into the fragment. After each load the
 * state gets the fragment's toolbar coordinator and, via a scroll listener kept in a shared weak
 * map, the window position of the top page shown.
 */
package com.pspdfkit.jetpack.compose.views;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.ImageDocumentLoader;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.jetpack.compose.ComposePdfFragment;
import com.pspdfkit.jetpack.compose.toolbar.FragmentToolbarCoordinatorKt;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.listeners.scrolling.ScrollState;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.utils.Size;
import com.pspdfkit.jetpack.compose.interactors.DocumentManager;
import com.pspdfkit.jetpack.compose.interactors.DocumentManagerKt;
import com.pspdfkit.jetpack.compose.interactors.DocumentState;
import com.pspdfkit.jetpack.compose.interactors.DocumentStateKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.compose.AndroidFragmentKt;
import androidx.fragment.compose.FragmentState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.compose.LifecycleExtKt;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageDocumentViewKt {
    /** The scroll listener currently installed on each pdf fragment. */
    private static final Map<PdfFragment, DocumentScrollListener> scrollListeners = new WeakHashMap<>();
    /**
     * changed carries what the caller knows about each argument, three bits per parameter after
     * the force bit 0. defaults flag 2 marks an omitted modifier and flag 4 an omitted
     * documentManager. dirty adds the composer's own comparisons where the caller was unsure.
     */
    public static final void ImageDocumentView(Uri imageUri, Modifier modifier, DocumentManager documentManager, Composer composer, int changed, int defaults) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(1947739093);
        int dirty;
        // Bits 1 to 2 belong to imageUri: 4 means changed and 2 unchanged. The composer is asked
        // only when the caller left both bits clear.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changedInstance(imageUri) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        // An omitted modifier is flagged 48, a static value, so it cannot force a re-run by
        // itself.
        if (modifierDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(modifier) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            // An omitted manager is flagged unchanged (128); flag 512 from the caller switches the
            // comparison from equality to identity.
            dirty |= (defaults & 4) == 0 && ((changed & 512) == 0 ? composerImpl.changed(documentManager) : composerImpl.changedInstance(documentManager)) ? 256 : 128;
        }
        Modifier resolvedModifier;
        DocumentManager resolvedManager;
        // 147 selects the force bit and each parameter's unchanged bit. 146 means all three are
        // unchanged with no force, the only case that skips. Example: a new Uri sets 4 instead of
        // 2, so dirty & 147 becomes 144 and the body runs.
        if (composerImpl.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            composerImpl.startDefaults();
            // A forced restart with valid defaults keeps the values it was given, because the
            // restart scope passes the already resolved modifier and manager.
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    // -897 is ~896 and clears bits 7 to 9, the manager's flags, because the value
                    // came from defaults rather than from the caller.
                    dirty &= -897;
                }
                resolvedModifier = modifier;
                resolvedManager = documentManager;
            } else {
                if (modifierDefault != 0) {
                    modifier = Modifier.Companion;
                }
                if ((defaults & 4) != 0) {
                    documentManager = DocumentManagerKt.getDefaultDocumentManager(null, null, null, null, composerImpl, 0, 15);
                    dirty &= -897;
                }
                resolvedModifier = modifier;
                resolvedManager = documentManager;
            }
            composerImpl.endDefaults();
            // The configuration starts from the composition's context and is turned into the
            // image-document default. Only the Uri's flags are forwarded.
            DocumentState imageDocumentState = DocumentStateKt.rememberImageDocumentState(imageUri,
                    ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(new PdfActivityConfiguration.Builder(composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext())).build()),
                    composerImpl, (dirty & 14) | (PdfActivityConfiguration.$stable << 3), 0);
            // Modifier and manager flags keep their slots; the first slot carries only the
            // document state's stability value.
            ImageDocumentView(imageDocumentState, resolvedModifier, resolvedManager, composerImpl, DocumentState.$stable | (dirty & 112) | (dirty & 896), 0);
        } else {
            // Skipped: the earlier output stays, and the given values are kept for the restart
            // scope.
            composerImpl.skipToGroupEnd();
            resolvedModifier = modifier;
            resolvedManager = documentManager;
        }
        ScopeUpdateScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            final Modifier restartModifier = resolvedModifier;
            final DocumentManager restartManager = resolvedManager;
            // When this scope is invalidated, the runtime calls back with the same arguments and
            // the re-run sets the force bit.
            restartScope.updateScope((restartComposer, force) -> recomposeUriView(imageUri, restartModifier, restartManager, changed, defaults, restartComposer, force));
        }
    }

    /**
     * Hosts the fragment for a prepared state. The state supplies the fragment arguments and
     * receives the fragment connection, toolbar coordinator and page position.
     */
    public static final void ImageDocumentView(DocumentState documentState, Modifier modifier, DocumentManager documentManager, Composer composer, int changed, int defaults) {
        Modifier resolvedModifier = modifier;
        DocumentManager resolvedManager = documentManager;
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-1388906997);
        int dirty;
        // Flag 8 from the caller makes documentState compare by identity instead of equality; the
        // other flags follow the Uri overload.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composerImpl.changed(documentState) : composerImpl.changedInstance(documentState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        int modifierDefault = defaults & 2;
        if (modifierDefault != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composerImpl.changed(modifier) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= (defaults & 4) == 0 && ((changed & 512) == 0 ? composerImpl.changed(documentManager) : composerImpl.changedInstance(documentManager)) ? 256 : 128;
        }
        if (composerImpl.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            composerImpl.startDefaults();
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    dirty &= -897;
                }
            } else {
                resolvedModifier = modifierDefault != 0 ? Modifier.Companion : resolvedModifier;
                if ((defaults & 4) != 0) {
                    resolvedManager = DocumentManagerKt.getDefaultDocumentManager(null, null, null, null, composerImpl, 0, 15);
                    dirty &= -897;
                }
            }
            composerImpl.endDefaults();
            Object[] inputs = new Object[0];
            // Saving keeps only the fragment's saved state held by the fragment state.
            Function2<SaverScope, FragmentState, Fragment.SavedState> save = (scope, state) -> state.getState$fragment_compose_release().getValue();
            // Restoring wraps that saved state in a new observable holder, so the fragment state
            // after recreation carries the earlier saved state.
            Function1<Fragment.SavedState, FragmentState> restore = saved -> new FragmentState(SnapshotStateKt.mutableStateOf(saved, SnapshotStateKt.structuralEqualityPolicy()));
            Saver<FragmentState, Fragment.SavedState> saver = SaverKt.Saver(save, restore);
            // The initializer is remembered too, so rememberSaveable receives one lambda instance
            // across recompositions; it starts with no saved state.
            Object init = composerImpl.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (init == empty) {
                init = (Function0<FragmentState>) () -> new FragmentState(SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy()));
                composerImpl.updateRememberedValue(init);
            }
            // With no input keys, the fragment state is never reset by argument changes.
            FragmentState fragmentState = RememberSaveableKt.rememberSaveable(inputs, saver, (Function0<FragmentState>) init, composerImpl, 384);
            Bundle arguments = documentState.getArguments$sdk_nutrient();
            // Both checks are evaluated so each input is recorded by the composer.
            boolean managerChanged = (((dirty & 896) ^ 384) > 256 && composerImpl.changedInstance(resolvedManager)) || (dirty & 384) == 256;
            // State trace: after the check at the top the flags hold 2, 4 or a caller value. Only
            // 4 counts as changed, unless flag 8 asks the composer for an identity comparison.
            boolean stateChanged = (dirty & 14) == 4 || ((dirty & 8) != 0 && composerImpl.changedInstance(documentState));
            boolean inputsChanged = managerChanged | stateChanged;
            Object rememberedValue = composerImpl.rememberedValue();
            // Rebuilt on first composition or when the manager or state changed, so the fragment
            // is wired to the current pair without a new lambda on every pass.
            if (inputsChanged || rememberedValue == empty) {
                final DocumentManager manager = resolvedManager;
                rememberedValue = (Function1<ComposePdfFragment, Unit>) fragment -> setUpFragment(manager, documentState, fragment);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            Class<ComposePdfFragment> fragmentClass = ComposePdfFragment.class;
            Function1 onUpdate = (Function1) rememberedValue;
            Lifecycle.State lifecycleState = LifecycleExtKt.currentStateAsState(composerImpl.consume(LocalLifecycleOwnerKt.getLocalLifecycleOwner()).getLifecycle(), composerImpl, 0).getValue();
            // Only the modifier's flags are passed on, in this call's second slot.
            AndroidFragmentKt.AndroidFragment(fragmentClass, resolvedModifier, fragmentState, arguments, onUpdate, composerImpl,
                    (((dirty >> 3) & 14) << 3) & 112, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            final Modifier restartModifier = resolvedModifier;
            final DocumentManager restartManager = resolvedManager;
            restartScope.updateScope((restartComposer, force) -> recomposeStateView(documentState, restartModifier, restartManager, changed, defaults, restartComposer, force));
        }
    }

    /**
     * Restart body for the Uri overload; changed | 1 sets the force bit so the re-run cannot skip.
     */
    private static final Unit ImageDocumentView$lambda$0(Uri imageUri, Modifier modifier, DocumentManager documentManager, int changed, int defaults, Composer composer, int force) {
        ImageDocumentView(imageUri, modifier, documentManager, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Update callback. Both fragment callbacks are set before the loaded check at the end, so an
     * already open document still triggers them.
     */
    private static final Unit ImageDocumentView$lambda$1$0(DocumentManager documentManager, DocumentState documentState, ComposePdfFragment composePdfFragment) {
        composePdfFragment.setDocumentListener(documentManager.getDocumentListener());
        composePdfFragment.setAnnotationListener(documentManager.getAnnotationListener());
        composePdfFragment.setUiListener(documentManager.getUiListener());
        documentState.setDocumentConnection(composePdfFragment);
        documentState.setCustomPdfActions$sdk_nutrient(composePdfFragment);
        // The state's callback is looked up at each change, so one replaced later is still
        // reached.
        composePdfFragment.setInternalShowToolbarMenu$sdk_nutrient(visible -> notifyMenuVisible(documentState, (Boolean) visible));
        // Toolbar and scroll tracking are set up before the state's loaded callback runs, so that
        // callback already finds the toolbar coordinator.
        composePdfFragment.setOnDocumentLoadedCallback$sdk_nutrient(() -> {
            followToolbarsAndPages(documentState, composePdfFragment);
            return notifyDocumentLoaded(documentState);
        });
        // A document that loaded while the fragment's views were made, before these listeners were set, is reported to them now.
        PdfFragment pdfFragment = composePdfFragment.getPdfFragment();
        if (pdfFragment != null && pdfFragment.getDocument() != null) composePdfFragment.onDocumentLoaded(pdfFragment.getDocument());
        return Unit.INSTANCE;
    }

    /** Once the document shows, the state holds the fragment's toolbar coordinator and follows where its pages scroll. */
    private static void followToolbarsAndPages(DocumentState documentState, ComposePdfFragment composePdfFragment) {
        documentState.setToolbarCoordinator$sdk_nutrient(FragmentToolbarCoordinatorKt.nutrientToolbarCoordinator(composePdfFragment));
        PdfFragment pdfFragment = composePdfFragment.getPdfFragment();
        // Without an inner fragment only the coordinator is set; there is no view to measure or
        // scroll.
        if (pdfFragment == null) return;
        updateContentTop(documentState, pdfFragment);
        // Dropping the earlier listener keeps one per fragment when documents load more than once.
        DocumentScrollListener previous = scrollListeners.remove(pdfFragment);
        if (previous != null) pdfFragment.removeDocumentScrollListener(previous);
        // The fragment holds the listener strongly, so the listener refers to both only weakly. A
        // strong reference to its own map key would also keep the WeakHashMap entry alive.
        WeakReference<DocumentState> stateRef = new WeakReference<>(documentState);
        WeakReference<PdfFragment> fragmentRef = new WeakReference<>(pdfFragment);
        DocumentScrollListener listener = new DocumentScrollListener() {
            @Override
            public void onDocumentScrolled(int currentX, int currentY, int maxX, int maxY, int extentX, int extentY) {
                DocumentState state = stateRef.get();
                PdfFragment fragment = fragmentRef.get();
                // Once either target has been collected, scroll events are ignored.
                if (state != null && fragment != null) updateContentTop(state, fragment);
            }

            // Only positions matter; scroll-state changes are ignored.
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
            }
        };
        pdfFragment.addDocumentScrollListener(listener);
        scrollListeners.put(pdfFragment, listener);
    }

    /** The top of the first page shown, in the window's pixels, or null while the fragment shows none. */
    private static void updateContentTop(DocumentState documentState, PdfFragment pdfFragment) {
        PdfDocument document = pdfFragment.getDocument();
        View view = pdfFragment.getView();
        java.util.List<Integer> visiblePages = pdfFragment.getVisiblePages();
        // Example: visible pages [3, 4] give 3. An empty list falls back to the current page
        // index, which is checked below like any other.
        int page = visiblePages.isEmpty() ? pdfFragment.getPageIndex() : visiblePages.get(0);
        // No document, no view yet, or an index outside 0 to page count minus one sets the value
        // to null rather than leaving a stale one.
        if (document == null || view == null || page < 0 || page >= document.getPageCount()) {
            documentState.setContentTopInWindowPx$sdk_nutrient(null);
            return;
        }
        Size pageSize = document.getPageSize(page);
        // PDF page coordinates: the top is the page height, the bottom 0.
        RectF pageRect = new RectF(0, pageSize.height, pageSize.width, 0);
        // Rewrites pageRect in place into the fragment view's pixels for that page.
        pdfFragment.getViewProjection().toViewRect(pageRect, page);
        int[] viewInWindow = new int[2];
        view.getLocationInWindow(viewInWindow);
        // Example: a page top at 40.7 in the view and the view at y 200 in the window give 240,
        // with the fraction truncated.
        documentState.setContentTopInWindowPx$sdk_nutrient((int) (pageRect.top + viewInWindow[1]));
    }

    /**
     * Forwards the fragment's menu visibility to the callback the state holds at that moment.
     */
    private static final Unit ImageDocumentView$lambda$1$0$0$0(DocumentState documentState, boolean visible) {
        documentState.getOnMenuVisibleCallback$sdk_nutrient().invoke(visible);
        return Unit.INSTANCE;
    }

    private static final Unit ImageDocumentView$lambda$1$0$0$1(DocumentState documentState) {
        documentState.getOnDocumentLoadedCallback$sdk_nutrient().invoke();
        return Unit.INSTANCE;
    }

    /**
     * Restart body for the document state overload, with the same force-bit handling as the Uri
     * one.
     */
    private static final Unit ImageDocumentView$lambda$2(DocumentState documentState, Modifier modifier, DocumentManager documentManager, int changed, int defaults, Composer composer, int force) {
        ImageDocumentView(documentState, modifier, documentManager, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Entry points used by the shared lambda classes.
    public static Unit notifyDocumentLoaded(DocumentState documentState) {
        return ImageDocumentView$lambda$1$0$0$1(documentState);
    }

    public static Unit recomposeStateView(DocumentState documentState, Modifier modifier, DocumentManager documentManager, int changed, int defaults, Composer composer, int force) {
        return ImageDocumentView$lambda$2(documentState, modifier, documentManager, changed, defaults, composer, force);
    }

    public static Unit setUpFragment(DocumentManager documentManager, DocumentState documentState, ComposePdfFragment composePdfFragment) {
        return ImageDocumentView$lambda$1$0(documentManager, documentState, composePdfFragment);
    }

    public static Unit recomposeUriView(Uri imageUri, Modifier modifier, DocumentManager documentManager, int changed, int defaults, Composer composer, int force) {
        return ImageDocumentView$lambda$0(imageUri, modifier, documentManager, changed, defaults, composer, force);
    }

    public static Unit notifyMenuVisible(DocumentState documentState, boolean visible) {
        return ImageDocumentView$lambda$1$0$0$0(documentState, visible);
    }
}
