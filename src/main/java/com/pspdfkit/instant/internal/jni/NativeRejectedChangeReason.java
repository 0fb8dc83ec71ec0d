/*
 * Reason categories attached to a rejected change: not allowed, or unknown.
 */
package com.pspdfkit.instant.internal.jni;

public enum NativeRejectedChangeReason {
  NOT_ALLOWED,
  UNKNOWN
}
