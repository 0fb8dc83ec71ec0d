/*
 * Holds two private constants: a five-second timeout for applying changes and a log tag.
 */
package com.pspdfkit.internal.instant.client;

public final class InstantDocumentDelegateKt {
    private static final long APPLY_CHANGES_TIMEOUT_MS = 5000L;
    private static final String LOG_TAG = "Nutri.InstDocDelegate";
}
