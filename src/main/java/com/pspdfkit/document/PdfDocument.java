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

    /** The files embedded in the document. */
    @NonNull com.pspdfkit.document.files.EmbeddedFilesProvider getEmbeddedFilesProvider();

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

    /**
     * The rectangles, in PDF coordinates, of the page's characters that a rectangle (PDF coordinates)
     * touches; with {@code fullWords}, of the whole words that it touches, with {@code fullLines}, of
     * the whole lines.
     */
    @NonNull
    default List<RectF> getPageTextRects(int pageIndex, @NonNull RectF rect, boolean fullWords, boolean fullLines) {
        String text = getPageText(pageIndex);
        RectF area = new RectF(rect);
        area.sort();
        List<RectF> rects = new java.util.ArrayList<>();
        int index = 0;
        while (index < text.length()) {
            List<RectF> characterRects = getPageTextRects(pageIndex, index, 1);
            RectF character = characterRects.isEmpty() ? new RectF() : new RectF(characterRects.get(0));
            character.sort();
            if (character.isEmpty() || !RectF.intersects(character, area)) {
                index++;
                continue;
            }
            int start = index;
            int end = index + 1;
            while (fullLines ? start > 0 && text.charAt(start - 1) != '\n' : fullWords && start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) start--;
            while (fullLines ? end < text.length() && text.charAt(end) != '\n' : fullWords && end < text.length() && Character.isLetterOrDigit(text.charAt(end))) end++;
            rects.addAll(getPageTextRects(pageIndex, start, end - start));
            index = end;
        }
        return rects;
    }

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
