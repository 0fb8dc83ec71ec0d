/*
 * Declares only a private log tag constant, with no methods.
 */
package com.pspdfkit.internal.ui;

public final class DocumentSavingFlowKt {
    private static final String LOG_TAG = "Nutri.DocumentSaving";
}
