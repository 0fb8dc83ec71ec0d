/*
 * Holds a private log tag constant for the annotation sync manager.
 */
package com.pspdfkit.internal.instant.client;

public final class InstantAnnotationSyncManagerKt {
    private static final String LOG_TAG = "Nutri.InstAnnotSyncMgr";
}
