/*
 * Holds one private string constant that serves as a log tag.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

public final class ImageElectronicSignatureLayoutKt {
    private static final String LOG_TAG = "Nutri.ImageESignLayout";
}
