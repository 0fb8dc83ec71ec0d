/*
 * Holds three annotation callbacks (prepare-selection, selected, deselected), passing them to the
 * base listener's constructor and keeping its own final copies, which the getters expose. The
 * five-argument constructor reads a bitmask in which bits 1, 2 and 4 replace the matching callback
 * with null before it delegates to the three-argument constructor.
 */
package com.pspdfkit.jetpack.compose;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;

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
public final class AnnotationListener extends com.pspdfkit.jetpack.compose.interactors.AnnotationListener {
    public static final int $stable = 0;

    public final Function3 onPrepareAnnotationSelection;

    public final Function2 onAnnotationSelected;

    public final Function2 onAnnotationDeselected;

    public AnnotationListener() {
        // Mask 7 sets all three bits, so every callback starts out null.
        this(null, null, null, 7, null);
    }

    public AnnotationListener(Function3 onPrepareAnnotationSelection, Function2 onAnnotationSelected, Function2 onAnnotationDeselected) {
        super(onPrepareAnnotationSelection, onAnnotationSelected, onAnnotationDeselected);
        this.onPrepareAnnotationSelection = onPrepareAnnotationSelection;
        this.onAnnotationSelected = onAnnotationSelected;
        this.onAnnotationDeselected = onAnnotationDeselected;
    }

    public AnnotationListener(Function3 onPrepareAnnotationSelection, Function2 onAnnotationSelected, Function2 onAnnotationDeselected, int defaults, DefaultConstructorMarker marker) {
        // Example: defaults 5 (bits 1 and 4) nulls onPrepareAnnotationSelection and
        // onAnnotationDeselected and keeps the given onAnnotationSelected.
        this((defaults & 1) != 0 ? null : onPrepareAnnotationSelection, (defaults & 2) != 0 ? null : onAnnotationSelected, (defaults & 4) != 0 ? null : onAnnotationDeselected);
    }

    public final Function2 getOnAnnotationDeselected() {
        return this.onAnnotationDeselected;
    }

    public final Function2 getOnAnnotationSelected() {
        return this.onAnnotationSelected;
    }

    public final Function3 getOnPrepareAnnotationSelection() {
        return this.onPrepareAnnotationSelection;
    }
}
