/*
 * Type token DatabaseDocumentStoreFactory uses to build its Context lookup key.
 */
package com.pspdfkit.viewer.internal;

import android.content.Context;

import com.b.a.a.g;

public final class StoreContextTypeToken extends g<Context> {
    StoreContextTypeToken() throws Throwable {
        super();
    }
}
