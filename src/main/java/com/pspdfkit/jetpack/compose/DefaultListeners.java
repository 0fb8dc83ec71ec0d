/*
 * Builds AnnotationListener and DocumentListener instances inside a Compose replace group. Each
 * callback whose bit is set in defaults is replaced with the shared DefaultOn* singleton. Each
 * builder opens its group before substituting and closes it after construction, so the start and
 * end calls stay paired on every path. getDefaultDocumentManager calls both builders with every
 * bit set to get a full default set.
 */
package com.pspdfkit.jetpack.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

/**
 * Creates listeners, filling callbacks that are not given with defaults.
 */
public final class DefaultListeners {
    public static final int $stable = 0;

    public static final DefaultListeners INSTANCE = new DefaultListeners();

    /**
     * Bits 1, 2 and 4 map to prepare-selection, selected and deselected. With defaults 7 all three
     * become default singletons; with 0 the caller's values are kept as given, including null.
     */
    public final AnnotationListener annotationListeners(Function3 onPrepareAnnotationSelection, Function2 onAnnotationSelected, Function2 onAnnotationDeselected, Composer composer, int changed, int defaults) {
        Composer composerImpl = composer;
        // The key opened here is closed by endReplaceGroup below; any new early return between the
        // two would leave the group unbalanced.
        composerImpl.startReplaceGroup(1623390930);
        // Each set bit in defaults selects the default for the matching parameter.
        if ((defaults & 1) != 0) {
            onPrepareAnnotationSelection = DefaultOnPrepareAnnotationSelection.INSTANCE;
        }
        if ((defaults & 2) != 0) {
            onAnnotationSelected = DefaultOnAnnotationSelected.INSTANCE;
        }
        if ((defaults & 4) != 0) {
            onAnnotationDeselected = DefaultOnAnnotationDeselected.INSTANCE;
        }
        AnnotationListener annotationListener = new AnnotationListener(onPrepareAnnotationSelection, onAnnotationSelected, onAnnotationDeselected);
        composerImpl.endReplaceGroup();
        return annotationListener;
    }

    /**
     * The eleven callbacks map to bits 1 through 1024 in parameter order. Defaults 2047, with all
     * eleven bits set, yields a listener made only of defaults; defaults 6 (bits 2 and 4) replaces
     * just loadFailed and save.
     */
    public final DocumentListener documentListeners(Function1 onDocumentLoaded, Function1 onDocumentLoadFailed, Function2 onDocumentSave, Function1 onDocumentSaveCancelled, Function2 onDocumentSaveFailed, Function1 onDocumentSaved, Function5 onPageClick, Function0 onDocumentClick, Function2 onPageChanged, Function3 onDocumentZoomed, Function2 onPageUpdated, Composer composer, int changed, int changed1, int defaults) {
        Composer composerImpl = composer;
        composerImpl.startReplaceGroup(-2000926681);
        // Each set bit in defaults selects the default for the matching parameter.
        Function1 loaded = (defaults & 1) != 0 ? DefaultOnDocumentLoaded.INSTANCE : onDocumentLoaded;
        Function1 loadFailed = (defaults & 2) != 0 ? DefaultOnDocumentLoadFailed.INSTANCE : onDocumentLoadFailed;
        Function2 save = (defaults & 4) != 0 ? DefaultOnDocumentSave.INSTANCE : onDocumentSave;
        Function1 saveCancelled = (defaults & 8) != 0 ? DefaultOnDocumentSaveCancelled.INSTANCE : onDocumentSaveCancelled;
        Function2 saveFailed = (defaults & 16) != 0 ? DefaultOnDocumentSaveFailed.INSTANCE : onDocumentSaveFailed;
        Function1 saved = (defaults & 32) != 0 ? DefaultOnDocumentSaved.INSTANCE : onDocumentSaved;
        // Bit 64 installs DefaultOnPageClick, whose result is Boolean.FALSE.
        Function5 pageClick = (defaults & 64) != 0 ? DefaultOnPageClick.INSTANCE : onPageClick;
        Function0 documentClick = (defaults & 128) != 0 ? DefaultOnDocumentClick.INSTANCE : onDocumentClick;
        Function2 pageChanged = (defaults & 256) != 0 ? DefaultOnPageChanged.INSTANCE : onPageChanged;
        Function3 zoomed = (defaults & 512) != 0 ? DefaultOnDocumentZoomed.INSTANCE : onDocumentZoomed;
        // 1024 is the highest bit read, so set bits above it have no effect.
        Function2 pageUpdated = (defaults & 1024) != 0 ? DefaultOnPageUpdated.INSTANCE : onPageUpdated;
        DocumentListener documentListener = new DocumentListener(loaded, loadFailed, save, saveCancelled, saveFailed, saved, pageClick, documentClick, pageChanged, zoomed, pageUpdated);
        // Closed after construction so the new listener is built inside the group.
        composerImpl.endReplaceGroup();
        return documentListener;
    }
}
