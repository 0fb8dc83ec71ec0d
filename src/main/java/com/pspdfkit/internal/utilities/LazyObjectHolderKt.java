/*
 * Holds only a log tag constant and declares no methods.
 */
package com.pspdfkit.internal.utilities;

public final class LazyObjectHolderKt {
    private static final String LOG_TAG = "Nutri.LazyObjectHolder";
}
