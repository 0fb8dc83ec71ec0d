/*
 * Holds a single private log tag constant and nothing else.
 */
package com.pspdfkit.internal.analytics;

public final class AnalyticsDispatcherKt {
    private static final String LOG_TAG = "Nutri.AnalyticsDispatch";
}
