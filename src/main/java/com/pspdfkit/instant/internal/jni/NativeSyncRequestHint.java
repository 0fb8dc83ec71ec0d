/*
 * The hint given to startSyncingWithHint, naming the cycle to start.
 */
package com.pspdfkit.instant.internal.jni;

public enum NativeSyncRequestHint {
    FETCH_UPDATES, PUSH_CHANGES, LISTEN_FOR_UPDATES
}
