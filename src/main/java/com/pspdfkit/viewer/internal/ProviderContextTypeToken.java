/*
 * Type token RenderedDocumentCoverProviderFactory uses to build its Context lookup key.
 */
package com.pspdfkit.viewer.internal;

import android.content.Context;

import com.b.a.a.g;

public final class ProviderContextTypeToken extends g<Context> {
    ProviderContextTypeToken() throws Throwable {
        super();
    }
}
