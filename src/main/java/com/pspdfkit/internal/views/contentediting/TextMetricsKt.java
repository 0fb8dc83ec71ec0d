/*
 * Holds only a private log tag string, with no methods or state.
 */
package com.pspdfkit.internal.views.contentediting;

public final class TextMetricsKt {
    private static final String LOG_TAG = "Nutri.TextMetrics";
}
