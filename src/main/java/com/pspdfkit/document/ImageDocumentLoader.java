package com.pspdfkit.document;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.TabBarHidingMode;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;

/** Opens images (JPEG, PNG) as one-page documents. */
public final class ImageDocumentLoader {
    private ImageDocumentLoader() {}

    /**
     * The given configuration fit for an image: one page, so no thumbnails, page editing, outline
     * or bookmarks, and no tab bar.
     */
    @NonNull
    public static PdfActivityConfiguration getDefaultImageDocumentActivityConfiguration(@NonNull PdfActivityConfiguration configuration) {
        return new PdfActivityConfiguration.Builder(configuration)
                .setThumbnailBarMode(ThumbnailBarMode.THUMBNAIL_BAR_MODE_NONE)
                .thumbnailGridEnabled(false)
                .documentEditorEnabled(false)
                .outlineEnabled(false)
                .bookmarkListEnabled(false)
                .setTabBarHidingMode(TabBarHidingMode.HIDE)
                .page(0)
                .build();
    }
}
