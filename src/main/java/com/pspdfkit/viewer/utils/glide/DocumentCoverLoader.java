package com.pspdfkit.viewer.utils.glide;

import unnamed.CacheKey;
import unnamed.LoadOptions;
import unnamed.LoaderData;
import unnamed.LoaderFactoryRegistry;
import unnamed.ResourceLoader;
import unnamed.ResourceLoaderFactory;

public final class DocumentCoverLoader implements ResourceLoader {
    public LoaderData buildLoadData(FileWithCover model, int width, int height, LoadOptions options) {
        // The cache key joins identifier, last modified time and size, e.g. "doc-1700-2048", so a
        // changed file gets a new key.
        return new LoaderData(new CacheKey(model.getIdentifier() + "-" + model.getLastModified() + "-" + model.getSize()), new DocumentDataFetcher(model, width, height));
    }

    @Override
    public LoaderData buildLoadData(Object model, int width, int height, LoadOptions options) {
        return buildLoadData((FileWithCover) model, width, height, options);
    }

    /**
     * Every FileWithCover is accepted; there is no filtering by model.
     */
    public boolean handles(FileWithCover model) {
        return true;
    }

    @Override
    public boolean handles(Object model) {
        return handles((FileWithCover) model);
    }

    public static final class Factory implements ResourceLoaderFactory {
        @Override
        public ResourceLoader build(LoaderFactoryRegistry multiFactory) {
            return new DocumentCoverLoader();
        }

        public void teardown() {
        }
    }
}
