/*
 * Edges on which a document's pages can be bound, with UNKNOWN first.
 */
package com.pspdfkit.internal.jni;

public enum NativePageBinding {
    UNKNOWN, LEFTEDGE, RIGHTEDGE
}
