/*
 * Holds one private constant, an animation duration of 300 milliseconds.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

public final class ElectronicSignatureControllerViewKt {
    private static final long COLOR_PICKER_EXPAND_ANIMATION_MS = 300L;
}
