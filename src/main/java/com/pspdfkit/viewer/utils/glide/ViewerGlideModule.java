/*
 * App-wide Glide module that registers DocumentCoverLoader, so Glide can load FileWithCover models
 * as input streams.
 */
package com.pspdfkit.viewer.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public final class ViewerGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to look for modules declared in the manifest.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(FileWithCover.class, InputStream.class, new DocumentCoverLoader.Factory());
    }
}
