package com.pspdfkit.viewer.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.InputStream;

import unnamed.ComponentRegistry;
import unnamed.ImageLoaderModule;

public final class ViewerGlideModule extends ImageLoaderModule {
    /**
     * Turns off scanning the manifest for Glide modules.
     */
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, ComponentRegistry registry) {
        // Lets Glide load a FileWithCover model as an InputStream through DocumentCoverLoader.
        registry.registerLoader(FileWithCover.class, InputStream.class, new DocumentCoverLoader.Factory());
    }
}
