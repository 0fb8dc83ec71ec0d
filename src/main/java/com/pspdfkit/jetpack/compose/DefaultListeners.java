package com.pspdfkit.jetpack.compose;

import composition.CompositionHandle;
import composition.CompositionHandleImpl;

import functions.FiveArgFunction;
import functions.NoArgFunction;
import functions.OneArgFunction;
import functions.ThreeArgFunction;
import functions.TwoArgFunction;

/**
 * Creates listeners, filling callbacks that are not given with defaults.
 */
public final class DefaultListeners {
    public static final int $stable = 0;

    public static final DefaultListeners INSTANCE = new DefaultListeners();

    /**
     * Builds an AnnotationListener in its own composer group; startGroup and endGroup must stay
     * paired on every path. Bits 1, 2 and 4 of defaults select the defaults. changed is not read.
     */
    public final AnnotationListener annotationListeners(ThreeArgFunction onPrepareAnnotationSelection, TwoArgFunction onAnnotationSelected, TwoArgFunction onAnnotationDeselected, CompositionHandle composer, int changed, int defaults) {
        CompositionHandleImpl composerImpl = (CompositionHandleImpl) composer;
        composerImpl.startGroup(1623390930);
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
        composerImpl.endGroup(false);
        return annotationListener;
    }

    /**
     * Bits in defaults follow the parameter order: 1 loaded, 2 load failed, 4 save, and so on up
     * to 1024 page updated. A mask of 2047 selects all eleven defaults. changed and changed1 are
     * not read.
     */
    public final DocumentListener documentListeners(OneArgFunction onDocumentLoaded, OneArgFunction onDocumentLoadFailed, TwoArgFunction onDocumentSave, OneArgFunction onDocumentSaveCancelled, TwoArgFunction onDocumentSaveFailed, OneArgFunction onDocumentSaved, FiveArgFunction onPageClick, NoArgFunction onDocumentClick, TwoArgFunction onPageChanged, ThreeArgFunction onDocumentZoomed, TwoArgFunction onPageUpdated, CompositionHandle composer, int changed, int changed1, int defaults) {
        CompositionHandleImpl composerImpl = (CompositionHandleImpl) composer;
        composerImpl.startGroup(-2000926681);
        // Each set bit in defaults selects the default for the matching parameter.
        OneArgFunction loaded = (defaults & 1) != 0 ? DefaultOnDocumentLoaded.INSTANCE : onDocumentLoaded;
        OneArgFunction loadFailed = (defaults & 2) != 0 ? DefaultOnDocumentLoadFailed.INSTANCE : onDocumentLoadFailed;
        TwoArgFunction save = (defaults & 4) != 0 ? DefaultOnDocumentSave.INSTANCE : onDocumentSave;
        OneArgFunction saveCancelled = (defaults & 8) != 0 ? DefaultOnDocumentSaveCancelled.INSTANCE : onDocumentSaveCancelled;
        TwoArgFunction saveFailed = (defaults & 16) != 0 ? DefaultOnDocumentSaveFailed.INSTANCE : onDocumentSaveFailed;
        OneArgFunction saved = (defaults & 32) != 0 ? DefaultOnDocumentSaved.INSTANCE : onDocumentSaved;
        FiveArgFunction pageClick = (defaults & 64) != 0 ? DefaultOnPageClick.INSTANCE : onPageClick;
        NoArgFunction documentClick = (defaults & 128) != 0 ? DefaultOnDocumentClick.INSTANCE : onDocumentClick;
        TwoArgFunction pageChanged = (defaults & 256) != 0 ? DefaultOnPageChanged.INSTANCE : onPageChanged;
        ThreeArgFunction zoomed = (defaults & 512) != 0 ? DefaultOnDocumentZoomed.INSTANCE : onDocumentZoomed;
        TwoArgFunction pageUpdated = (defaults & 1024) != 0 ? DefaultOnPageUpdated.INSTANCE : onPageUpdated;
        // The argument order must match the DocumentListener constructor. Swapping two callbacks
        // of the same function type still compiles but routes events to the wrong callback.
        DocumentListener documentListener = new DocumentListener(loaded, loadFailed, save, saveCancelled, saveFailed, saved, pageClick, documentClick, pageChanged, zoomed, pageUpdated);
        composerImpl.endGroup(false);
        return documentListener;
    }
}
