/*
 * Contains only a private log tag string; no behavior lives here.
 */
package com.pspdfkit.internal.views.document;

public final class DocumentPopupToolbarCoordinatorKt {
    private static final String LOG_TAG = "Nutri.DocPopupToolbar";
}
