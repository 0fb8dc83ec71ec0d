package com.pspdfkit.jetpack.compose;

import functions.ThreeArgFunction;
import functions.TwoArgFunction;

import runtime.ConstructorMarker;

/**
 * Listens to annotation events as *side-effects*.
 *
 * You can specify callbacks on specific events
 * e.g.
 * ```
 * AnnotationListener(
 *    onAnnotationSelected = { annotation, _ ->
 *        // ...
 *    },
 *    onAnnotationDeselected = { annotation, _ ->
 *        // ...
 *    }
 * )
 * ```
 */
public final class AnnotationListener {
    public static final int $stable = 0;

    public final ThreeArgFunction onPrepareAnnotationSelection;

    public final TwoArgFunction onAnnotationSelected;

    public final TwoArgFunction onAnnotationDeselected;

    /**
     * Passes mask 7 (bits 1, 2 and 4), so all three callbacks end up null.
     */
    public AnnotationListener() {
        this(null, null, null, 7, null);
    }

    public AnnotationListener(ThreeArgFunction onPrepareAnnotationSelection, TwoArgFunction onAnnotationSelected, TwoArgFunction onAnnotationDeselected) {
        this.onPrepareAnnotationSelection = onPrepareAnnotationSelection;
        this.onAnnotationSelected = onAnnotationSelected;
        this.onAnnotationDeselected = onAnnotationDeselected;
    }

    /**
     * Each set bit in defaults replaces the matching argument with null: 1 for
     * onPrepareAnnotationSelection, 2 for onAnnotationSelected, 4 for onAnnotationDeselected. The
     * marker is never read.
     */
    public AnnotationListener(ThreeArgFunction onPrepareAnnotationSelection, TwoArgFunction onAnnotationSelected, TwoArgFunction onAnnotationDeselected, int defaults, ConstructorMarker marker) {
        this((defaults & 1) != 0 ? null : onPrepareAnnotationSelection, (defaults & 2) != 0 ? null : onAnnotationSelected, (defaults & 4) != 0 ? null : onAnnotationDeselected);
    }

    public final TwoArgFunction getOnAnnotationDeselected() {
        return this.onAnnotationDeselected;
    }

    public final TwoArgFunction getOnAnnotationSelected() {
        return this.onAnnotationSelected;
    }

    public final ThreeArgFunction getOnPrepareAnnotationSelection() {
        return this.onPrepareAnnotationSelection;
    }
}
