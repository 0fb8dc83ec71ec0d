/*
 * Type token giving the CoverProvider key that appDependencies binds to
 * RenderedDocumentCoverProviderFactory.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

public final class CoverProviderBindTypeToken extends g<CoverProvider> {
    CoverProviderBindTypeToken() throws Throwable {
        super();
    }
}
