/*
 * Holds only a private log tag string constant and declares no methods or other state.
 */
package com.pspdfkit.internal.specialMode.handler;

public final class ContentEditingSpecialModeHandlerKt {
    private static final String LOG_TAG = "Nutri.CEditingSMHandler";
}
