/*
 * Glide model loader that turns a FileWithCover into a cover image stream. buildLoadData pairs a
 * cache key with a DocumentDataFetcher for the requested size, and the nested Factory creates
 * loaders when Glide's registry needs one.
 */
package com.pspdfkit.viewer.utils.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public final class DocumentCoverLoader implements ModelLoader<FileWithCover, InputStream> {
    @Override
    public LoadData<InputStream> buildLoadData(FileWithCover model, int width, int height, Options options) {
        // The key joins identifier, last-modified time and size, so a changed file gets a fresh
        // cache entry; width and height are not part of this key.
        return new LoadData<>(new ObjectKey(model.getIdentifier() + "-" + model.getLastModified() + "-" + model.getSize()), new DocumentDataFetcher(model, width, height));
    }

    @Override
    public boolean handles(FileWithCover model) {
        // Every FileWithCover model is accepted.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<FileWithCover, InputStream> {
        @Override
        public ModelLoader<FileWithCover, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new DocumentCoverLoader();
        }

        /**
         * Loaders hold no shared resources, so teardown has nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
