package com.pspdfkit.instant.internal.jni;

import java.util.HashSet;

/** What applying the server's changes did: the pages whose annotations changed, and the layer's capabilities. */
public final class NativeServerChangeApplicatorChanges {
    final HashSet<Integer> mInvalidatedPages;
    final HashSet<String> mCapabilities;

    public NativeServerChangeApplicatorChanges(HashSet<Integer> invalidatedPages, HashSet<String> capabilities) {
        this.mInvalidatedPages = invalidatedPages;
        this.mCapabilities = capabilities;
    }

    /** Null when no page changed. */
    public HashSet<Integer> getInvalidatedPages() {
        return mInvalidatedPages;
    }

    public HashSet<String> getCapabilities() {
        return mCapabilities;
    }
}
