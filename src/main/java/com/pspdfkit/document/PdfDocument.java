package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.document.metadata.DocumentPdfMetadata;
import com.pspdfkit.utils.Size;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * A PDF document opened by {@link PdfDocumentLoader}: its pages, text, metadata, permissions, and
 * saving it back to its source or to another file.
 */
public interface PdfDocument {
    /** The annotations of the document. */
    @NonNull AnnotationProvider getAnnotationProvider();

    int getPageCount();

    /** The size of a page in PDF points, as it is shown (its rotation applied). */
    @NonNull Size getPageSize(int pageIndex);

    /** The rotation of a page in degrees: 0, 90, 180 or 270. */
    int getPageRotation(int pageIndex);

    /** The page's label; with {@code substituteWithPlainLabel}, its number when it has none. */
    @Nullable String getPageLabel(int pageIndex, boolean substituteWithPlainLabel);

    /** An identifier that stays the same for the same document. */
    @NonNull String getUid();

    /** The title in the metadata, or the file's name. */
    @Nullable String getTitle();

    /** The document's checkpointer; null, as the engine here keeps no checkpoints. */
    @Nullable
    default com.pspdfkit.document.checkpoint.PdfDocumentCheckpointer getCheckpointer() {
        return null;
    }

    @NonNull DocumentPdfMetadata getPdfMetadata();

    @NonNull PageBinding getPageBinding();

    void setPageBinding(@NonNull PageBinding pageBinding);

    @NonNull EnumSet<DocumentPermissions> getPermissions();

    boolean hasPermission(@NonNull DocumentPermissions permission);

    @NonNull PdfVersion getPdfVersion();

    /** The source of the first of the document's files. */
    /** The document's form. */
    @NonNull FormProvider getFormProvider();

    @NonNull DocumentSource getDocumentSource();

    @NonNull List<DocumentSource> getDocumentSources();

    /** The text of a page, in reading order. */
    @NonNull String getPageText(int pageIndex);

    /** The rectangles, in PDF coordinates, covering the whole text of a page. */
    @NonNull List<RectF> getPageTextRects(int pageIndex);

    /** The rectangles, in PDF coordinates, covering the given characters of a page's text. */
    @NonNull List<RectF> getPageTextRects(int pageIndex, int textIndex, int length);

    /** Renders a whole page, annotations included, into a new bitmap of the given size in pixels. */
    @NonNull Bitmap renderPageToBitmap(@NonNull Context context, int pageIndex, int width, int height,
                                       @NonNull PageRenderConfiguration configuration);

    /** Whether the document holds changes that weren't saved. */
    boolean wasModified();

    /** Whether the document can be saved to where it was opened from. */
    boolean isWritableAndCanSave();

    /** The options of a save that keeps the document's password, permissions and version. */
    @NonNull DocumentSaveOptions getDefaultDocumentSaveOptions();

    /** Saves to the document's source if it holds changes; whether it saved. */
    boolean saveIfModified() throws IOException;

    boolean saveIfModified(@NonNull DocumentSaveOptions saveOptions) throws IOException;

    @NonNull Single<Boolean> saveIfModifiedAsync();

    @NonNull Single<Boolean> saveIfModifiedAsync(@NonNull DocumentSaveOptions saveOptions);

    /** Writes the document, changes included, to a new file at {@code path}. */
    void save(@NonNull String path) throws IOException;

    void save(@NonNull String path, @NonNull DocumentSaveOptions saveOptions) throws IOException;

    @NonNull Completable saveAsync(@NonNull String path);

    @NonNull Completable saveAsync(@NonNull String path, @NonNull DocumentSaveOptions saveOptions);
}
