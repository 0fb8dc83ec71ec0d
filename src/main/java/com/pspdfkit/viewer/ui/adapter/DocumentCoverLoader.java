/*
 * Creates a DocumentDataFetcher for each requested model and size, passing along the CoverProvider
 * fixed at construction.
 */
package com.pspdfkit.viewer.ui.adapter;

import com.a.a.d.a.c_2;
import com.a.a.d.c.b.d_2;
import com.pspdfkit.viewer.internal.CoverProvider;

import java.io.InputStream;

/**
 * Coordinates loading covers from our {@link CoverProvider}
 */
public final class DocumentCoverLoader implements d_2<com.a.a.d.c.d_2> {

    private final CoverProvider coverProvider;

    @Override
    public c_2<InputStream> getResourceFetcher(com.a.a.d.c.d_2 model, int width, int height) {
        // A null model yields no fetcher at all, rather than a fetcher that would have to handle
        // null.
        if (model == null) {
            return null;
        }
        return new DocumentDataFetcher(coverProvider, model, width, height);
    }

    public DocumentCoverLoader(CoverProvider coverProvider) {
        super();
        this.coverProvider = coverProvider;
    }

    public final CoverProvider getCoverProvider() {
        return coverProvider;
    }
}
