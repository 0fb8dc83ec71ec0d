/*
 * The kind of request that didBeginTransfer reports a transfer makes.
 */
package com.pspdfkit.instant.internal.jni;

public enum NativeSyncRequestType {
    LISTEN_FOR_CHANGES, FETCH_CHANGES, PUSH_CHANGES
}
