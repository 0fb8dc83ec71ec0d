/*
 * Describes one document through an immutable, non-empty list of sources and a fixed image flag,
 * plus two mutable fields: a custom title and the loaded document. Every static factory goes
 * through the private constructor, which checks and copies the sources. getUid and getTitle are
 * derived each time they are called, so they reflect later changes to the title or to the loaded
 * document. Parceling writes the sources, the flag and the custom title in that order, and CREATOR
 * reads them back in the same order. The loaded document is not parceled, so a restored descriptor
 * has none until setDocument is called.
 */
package com.pspdfkit.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.DataProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A document that a document screen shows: its sources, whether it is an image document, its title,
 * and the loaded document once the screen has loaded it. It travels in a fragment's arguments (the
 * loaded document stays behind).
 */
public final class DocumentDescriptor implements Parcelable {
    @NonNull private final List<DocumentSource> documentSources;
    private final boolean imageDocument;
    @Nullable private String customTitle;
    @Nullable private PdfDocument document;

    private DocumentDescriptor(@NonNull List<DocumentSource> documentSources, boolean imageDocument) {
        if (documentSources.isEmpty()) {
            throw new IllegalArgumentException("A document needs at least one source.");
        }
        // The copy keeps later changes to the caller's list from reaching the descriptor, and
        // wrapping it unmodifiable lets getDocumentSources return the field directly.
        this.documentSources = Collections.unmodifiableList(new ArrayList<>(documentSources));
        this.imageDocument = imageDocument;
    }

    @NonNull
    public static DocumentDescriptor fromDocumentSources(@NonNull List<DocumentSource> documentSources) {
        return new DocumentDescriptor(documentSources, false);
    }

    @NonNull
    public static DocumentDescriptor fromUri(@NonNull Uri uri) {
        return fromUri(uri, null);
    }

    @NonNull
    public static DocumentDescriptor fromUri(@NonNull Uri uri, @Nullable String password) {
        // A singleton list is fine here because the constructor copies it.
        return fromDocumentSources(Collections.singletonList(new DocumentSource(uri, password)));
    }

    @NonNull
    public static DocumentDescriptor fromDataProvider(@NonNull DataProvider dataProvider) {
        return fromDataProvider(dataProvider, null);
    }

    @NonNull
    public static DocumentDescriptor fromDataProvider(@NonNull DataProvider dataProvider, @Nullable String password) {
        return fromDocumentSources(Collections.singletonList(new DocumentSource(dataProvider, password)));
    }

    /** One document merged from several data providers, each with its password (or none). */
    @NonNull
    public static DocumentDescriptor fromDataProviders(@NonNull List<? extends DataProvider> dataProviders,
                                                       @NonNull List<String> passwords,
                                                       @NonNull List<String> contentSignatures) {
        // A provider without a matching password gets null: three providers with one password give
        // null for the second and third. Extra passwords are ignored, and an empty provider list
        // ends in the constructor's IllegalArgumentException.
        List<DocumentSource> sources = new ArrayList<>();
        for (int i = 0; i < dataProviders.size(); i++) {
            sources.add(new DocumentSource(dataProviders.get(i), i < passwords.size() ? passwords.get(i) : null));
        }
        return fromDocumentSources(sources);
    }

    @NonNull
    public static DocumentDescriptor imageDocumentFromUri(@NonNull Uri uri) {
        // Image sources are built without a password.
        return new DocumentDescriptor(Collections.singletonList(new DocumentSource(uri)), true);
    }

    @NonNull
    public static DocumentDescriptor imageDocumentFromDataProvider(@NonNull DataProvider dataProvider) {
        return new DocumentDescriptor(Collections.singletonList(new DocumentSource(dataProvider)), true);
    }

    /** The first (usually the only) source. */
    @NonNull
    public DocumentSource getDocumentSource() {
        // Index 0 always exists, because the constructor rejects an empty list.
        return documentSources.get(0);
    }

    @NonNull
    public List<DocumentSource> getDocumentSources() {
        return documentSources;
    }

    public boolean isImageDocument() {
        return imageDocument;
    }

    /** Names the document by its sources: the same file or provider gives the same uid. */
    @NonNull
    public String getUid() {
        // Per-source ids are joined with '|', so two providers with uids "a" and "b" give "a|b"; a
        // source without a provider uses String.valueOf of its file Uri.
        StringBuilder uid = new StringBuilder();
        for (DocumentSource source : documentSources) {
            if (uid.length() > 0) uid.append('|');
            uid.append(source.getDataProvider() != null ? source.getDataProvider().getUid() : String.valueOf(source.getFileUri()));
        }
        return uid.toString();
    }

    /** The loaded document, or null until the screen has loaded it. */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    public void setDocument(@Nullable PdfDocument document) {
        this.document = document;
    }

    /** The title set with {@link #setTitle}, or null. */
    @Nullable
    public String getCustomTitle() {
        return customTitle;
    }

    public void setTitle(@Nullable String title) {
        this.customTitle = title;
    }

    /** The title that tabs and toolbars show: the set title, else the document's or source's, else the file name. */
    @NonNull
    public String getTitle(@NonNull Context context) {
        // The custom title wins, then the loaded document's title, then the source's title, then
        // the provider's title, then the Uri's last path segment, and finally the localized
        // "untitled" string.
        if (customTitle != null) return customTitle;
        if (document != null && document.getTitle() != null) return document.getTitle();
        DocumentSource source = getDocumentSource();
        if (source.getTitle() != null) return source.getTitle();
        if (source.getDataProvider() != null && source.getDataProvider().getTitle() != null) {
            return source.getDataProvider().getTitle();
        }
        Uri uri = source.getFileUri();
        // For example, a Uri ending in "/docs/report.pdf" gives "report.pdf".
        if (uri != null && uri.getLastPathSegment() != null) return uri.getLastPathSegment();
        return context.getString(R.string.pspdf__document_title_untitled);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order (sources, then the flag as 1 or 0, then the title) must match the read
        // order in createFromParcel; document is deliberately not written.
        dest.writeTypedList(documentSources);
        dest.writeInt(imageDocument ? 1 : 0);
        dest.writeString(customTitle);
    }

    public static final Creator<DocumentDescriptor> CREATOR = new Creator<DocumentDescriptor>() {
        @Override
        public DocumentDescriptor createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the source list is read before the flag,
            // matching the write order; going through the constructor re-checks that the list is
            // non-empty.
            DocumentDescriptor descriptor = new DocumentDescriptor(source.createTypedArrayList(DocumentSource.CREATOR), source.readInt() != 0);
            descriptor.customTitle = source.readString();
            return descriptor;
        }

        @Override
        public DocumentDescriptor[] newArray(int size) {
            return new DocumentDescriptor[size];
        }
    };
}
