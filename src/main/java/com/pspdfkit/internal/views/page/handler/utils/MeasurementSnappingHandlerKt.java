/*
 * Holds only a log tag constant.
 */
package com.pspdfkit.internal.views.page.handler.utils;

public final class MeasurementSnappingHandlerKt {
    private static final String LOG_TAG = "Nutri.MeasureSnapHand";
}
