package com.pspdfkit.jetpack.compose.interactors;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;

/**
 * Creates the listeners of a document view of the fragment form, filling the callbacks that are not
 * given (each set bit of the defaults) with ones that let the event through and do nothing else.
 */
public final class DefaultListeners {
    public static final int $stable = 0;

    public static final DefaultListeners INSTANCE = new DefaultListeners();

    /** The document listener of the view of the Uri ({@code jetpack.compose}), whose defaults it takes. */
    public final DocumentListener documentListeners(Function1 onDocumentLoaded, Function1 onDocumentLoadFailed, Function2 onDocumentSave, Function1 onDocumentSaveCancelled, Function2 onDocumentSaveFailed, Function1 onDocumentSaved, Function5 onPageClick, Function0 onDocumentClick, Function2 onPageChanged, Function3 onDocumentZoomed, Function2 onPageUpdated, Composer composer, int changed, int changed1, int defaults) {
        return com.pspdfkit.jetpack.compose.DefaultListeners.INSTANCE.documentListeners(onDocumentLoaded, onDocumentLoadFailed, onDocumentSave, onDocumentSaveCancelled, onDocumentSaveFailed, onDocumentSaved, onPageClick, onDocumentClick, onPageChanged, onDocumentZoomed, onPageUpdated, composer, changed, changed1, defaults);
    }

    /** Bits 1, 2, 4 and 8: prepare (lets the selection happen), selected, deselected, selection finished. */
    public final AnnotationListener annotationListeners(Function3 onPrepareAnnotationSelection, Function2 onAnnotationSelected, Function2 onAnnotationDeselected, Function2 onAnnotationSelectionFinished, Composer composer, int changed, int defaults) {
        composer.startReplaceGroup(-1283637611);
        AnnotationListener listener = new AnnotationListener(
                (defaults & 1) != 0 ? (controller, annotation, created) -> true : onPrepareAnnotationSelection,
                (defaults & 2) != 0 ? (annotation, created) -> Unit.INSTANCE : onAnnotationSelected,
                (defaults & 4) != 0 ? (annotation, reselected) -> Unit.INSTANCE : onAnnotationDeselected,
                (defaults & 8) != 0 ? (annotations, aborted) -> Unit.INSTANCE : onAnnotationSelectionFinished);
        composer.endReplaceGroup();
        return listener;
    }

    /** Bits 1 and 2: scrolled, scroll state changed. */
    public final UiListener uiListeners(Function6 onDocumentScrolled, Function1 onScrollStateChanged, Composer composer, int changed, int defaults) {
        composer.startReplaceGroup(1407946013);
        UiListener listener = new UiListener(
                (defaults & 1) != 0 ? (currentX, currentY, maxX, maxY, extentX, extentY) -> Unit.INSTANCE : onDocumentScrolled,
                (defaults & 2) != 0 ? state -> Unit.INSTANCE : onScrollStateChanged);
        composer.endReplaceGroup();
        return listener;
    }

    /**
     * Bits in the order of the form listener's callbacks, 1 clicked (not consumed), 2 clickable (yes),
     * 4 prepare selection (yes), and so on up to 2048 exit editing mode; the rest do nothing.
     */
    public final FormListener formListeners(Function1 onFormElementClicked, Function1 isFormElementClickable, Function1 onPrepareFormElementSelection, Function1 onFormElementSelected, Function2 onFormElementDeselected, Function1 onFormElementUpdated, Function1 onFormElementValidationSuccess, Function2 onFormElementValidationFailed, Function1 onFormElementViewUpdated, Function1 onEnterFormElementEditingMode, Function1 onChangeFormElementEditingMode, Function1 onExitFormElementEditingMode, Composer composer, int changed, int changed1, int defaults) {
        composer.startReplaceGroup(-372226101);
        Function1 nothing = value -> Unit.INSTANCE;
        FormListener listener = new FormListener(
                (defaults & 1) != 0 ? element -> false : onFormElementClicked,
                (defaults & 2) != 0 ? element -> true : isFormElementClickable,
                (defaults & 4) != 0 ? element -> true : onPrepareFormElementSelection,
                (defaults & 8) != 0 ? nothing : onFormElementSelected,
                (defaults & 16) != 0 ? (element, reselected) -> Unit.INSTANCE : onFormElementDeselected,
                (defaults & 32) != 0 ? nothing : onFormElementUpdated,
                (defaults & 64) != 0 ? nothing : onFormElementValidationSuccess,
                (defaults & 128) != 0 ? (element, error) -> Unit.INSTANCE : onFormElementValidationFailed,
                (defaults & 256) != 0 ? nothing : onFormElementViewUpdated,
                (defaults & 512) != 0 ? nothing : onEnterFormElementEditingMode,
                (defaults & 1024) != 0 ? nothing : onChangeFormElementEditingMode,
                (defaults & 2048) != 0 ? nothing : onExitFormElementEditingMode);
        composer.endReplaceGroup();
        return listener;
    }

    /** The collaboration listener: it holds no callbacks (see {@link InstantDocumentListener}). */
    public final InstantDocumentListener instantListeners(Object callback1, Object callback2, Object callback3, Object callback4, Object callback5, Object callback6, Object callback7, Composer composer, int changed, int defaults) {
        return new InstantDocumentListener();
    }
}
