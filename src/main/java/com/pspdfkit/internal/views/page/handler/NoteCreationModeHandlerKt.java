/*
 * Holds only a private log tag string and has no methods.
 */
package com.pspdfkit.internal.views.page.handler;

public final class NoteCreationModeHandlerKt {
    private static final String LOG_TAG = "Example.NoteAnnotMHandler";
}
