/*
 * Contains only a private log tag constant and nothing else.
 */
package com.pspdfkit.internal.ui.javascript;

public final class PdfFragmentJsPlatformDelegateKt {
    private static final String LOG_TAG = "Nutri.PdfFragJsPlatDel";
}
