package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.Nutrient;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.IOException;

/** Opens PDF documents. The SDK must be initialised first. */
public final class PdfDocumentLoader {
    private PdfDocumentLoader() {}

    @NonNull
    public static PdfDocument openDocument(@NonNull Context context, @NonNull Uri uri) throws IOException {
        return openDocument(context, new DocumentSource(uri));
    }

    @NonNull
    public static PdfDocument openDocument(@NonNull Context context, @NonNull Uri uri, @Nullable String password) throws IOException {
        return openDocument(context, new DocumentSource(uri, password));
    }

    /**
     * Opens the document of {@code source}.
     *
     * @throws com.pspdfkit.exceptions.NutrientNotInitializedException if the SDK isn't initialised.
     * @throws com.pspdfkit.exceptions.InvalidPasswordException if the password is missing or wrong.
     * @throws IOException if the document can't be read.
     */
    @NonNull
    public static PdfDocument openDocument(@NonNull Context context, @NonNull DocumentSource source) throws IOException {
        Nutrient.ensureInitialized();
        return InternalPdfDocument.open(source);
    }

}
