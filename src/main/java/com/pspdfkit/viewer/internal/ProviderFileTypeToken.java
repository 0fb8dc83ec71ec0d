/*
 * Type token RenderedDocumentCoverProviderFactory pairs with the CoverFolder tag to find the cover
 * folder.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

import java.io.File;

public final class ProviderFileTypeToken extends g<File> {
    ProviderFileTypeToken() throws Throwable {
        super();
    }
}
