/*
 * Declares just one private log tag string constant, with no methods or other state.
 */
package com.pspdfkit.internal.specialMode.handler;

public final class TextSelectionSpecialModeHandlerKt {
    private static final String LOG_TAG = "Nutri.TextSelSMHandler";
}
