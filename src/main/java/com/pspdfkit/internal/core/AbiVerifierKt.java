/*
 * Holds only a logging tag constant; the class declares no methods.
 */
package com.pspdfkit.internal.core;

public final class AbiVerifierKt {
    private static final String LOG_TAG = "Nutri.AbiVerifier";
}
