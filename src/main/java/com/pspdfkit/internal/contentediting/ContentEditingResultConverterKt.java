/*
 * Holds only a private log tag constant and declares no behaviour.
 */
package com.pspdfkit.internal.contentediting;

public final class ContentEditingResultConverterKt {
   private static final String LOG_TAG = "Acme.ContEditingResCon";
}
