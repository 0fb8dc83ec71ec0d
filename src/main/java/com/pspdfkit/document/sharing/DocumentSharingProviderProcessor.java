package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.files.EmbeddedFile;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;

import java.io.File;
import java.io.IOException;

/** Writes documents into the sharing provider's folder and names them by their content Uri. */
public final class DocumentSharingProviderProcessor {
    /** A sound annotation can be shared once it holds its recording. */
    public static boolean soundAnnotationSupportsSharing(@NonNull SoundAnnotation annotation) {
        return annotation.hasAudioData();
    }

    private DocumentSharingProviderProcessor() {}

    /**
     * Writes the document, with its unsaved changes, to {@code targetName}.pdf in the shared folder.
     *
     * @return the content Uri that the sharing provider serves the copy under.
     */
    @NonNull
    public static Uri prepareDocumentForSharing(@NonNull Context context, @NonNull PdfDocument document, @NonNull String targetName)
            throws IOException {
        File file = new File(DocumentSharingProvider.getSharedFileDirectory(context), fileName(targetName));
        if (file.exists() && !file.delete()) throw new IOException("Could not replace " + file);
        document.save(file.getPath());
        return FileProvider.getUriForFile(context, DocumentSharingProvider.getAuthority(context), file);
    }

    /**
     * Writes the document that the processor task makes to {@code targetName}.pdf in the shared folder.
     *
     * @return the content Uri that the sharing provider serves the copy under.
     */
    @NonNull
    public static Uri prepareDocumentForSharing(@NonNull Context context, @NonNull PdfDocument document,
            @NonNull PdfProcessorTask task, @NonNull String targetName) throws IOException {
        File file = new File(DocumentSharingProvider.getSharedFileDirectory(context), fileName(targetName));
        if (file.exists() && !file.delete()) throw new IOException("Could not replace " + file);
        PdfProcessor.processDocument(task, file);
        return FileProvider.getUriForFile(context, DocumentSharingProvider.getAuthority(context), file);
    }

    /**
     * Writes the embedded file's content to its file name in the shared folder.
     *
     * @return the content Uri that the sharing provider serves the copy under.
     */
    @NonNull
    public static Uri prepareEmbeddedFileForSharing(@NonNull Context context, @NonNull EmbeddedFile embeddedFile) throws IOException {
        File file = new File(DocumentSharingProvider.getSharedFileDirectory(context), cleanedName(embeddedFile.getFileName()));
        try (java.io.FileOutputStream output = new java.io.FileOutputStream(file)) {
            output.write(embeddedFile.getFileData());
        }
        return FileProvider.getUriForFile(context, DocumentSharingProvider.getAuthority(context), file);
    }

    /** A name without the characters that file systems refuse, ending in .pdf. */
    @NonNull
    static String fileName(@NonNull String name) {
        String cleaned = name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
        if (cleaned.isEmpty()) cleaned = "Document";
        return cleaned.toLowerCase(java.util.Locale.ROOT).endsWith(".pdf") ? cleaned : cleaned + ".pdf";
    }

    /** A name without the characters that file systems refuse, keeping its own extension. */
    @NonNull
    private static String cleanedName(@NonNull String name) {
        String cleaned = name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
        return cleaned.isEmpty() ? "Document" : cleaned;
    }
}
