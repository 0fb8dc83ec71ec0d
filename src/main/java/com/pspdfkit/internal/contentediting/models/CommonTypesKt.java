/*
 * Holds CLUSTER_END, the shared -1 value used by content-editing models.
 */
package com.pspdfkit.internal.contentediting.models;

public final class CommonTypesKt {
    public static final int CLUSTER_END = -1;
}
