package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.Nutrient;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.TabBarHidingMode;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Opens images (JPEG, PNG) as one-page documents. */
public final class ImageDocumentLoader {
    private ImageDocumentLoader() {}

    /**
     * Opens the JPEG or PNG image of {@code source} as a one-page document of the image's size. The
     * document is made in the app's cache folder; the image itself is left as it is.
     *
     * @throws com.pspdfkit.exceptions.NutrientNotInitializedException if the SDK isn't initialised.
     * @throws IOException if the image can't be read or is neither JPEG nor PNG.
     */
    @NonNull
    public static ImageDocument openDocument(@NonNull Context context, @NonNull DocumentSource source) throws IOException {
        Nutrient.ensureInitialized();
        byte[] pdf = engine.Engine.imageToPdf(readImage(context, source));
        File file = File.createTempFile("image", ".pdf", context.getCacheDir());
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pdf);
        }
        InternalPdfDocument document = InternalPdfDocument.open(new DocumentSource(Uri.fromFile(file)));
        document.setImageDocumentSource(source);
        return new ImageDocument(document);
    }

    @NonNull
    private static byte[] readImage(@NonNull Context context, @NonNull DocumentSource source) throws IOException {
        Uri uri = source.getFileUri();
        if (uri == null) {
            DataProvider provider = source.getDataProvider();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            long size = provider.getSize();
            while (size == DataProvider.FILE_SIZE_UNKNOWN || out.size() < size) {
                long left = size == DataProvider.FILE_SIZE_UNKNOWN ? 65536 : Math.min(65536, size - out.size());
                byte[] chunk = provider.read(left, out.size());
                if (chunk.length == 0) break;
                out.write(chunk);
            }
            return out.toByteArray();
        }
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("The image could not be opened: " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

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
