/*
 * Describes exactly one source, either a Uri or a data provider, because each full constructor
 * rejects its own argument when it is null and sets the other to null. The shorter constructors
 * pass a null title and password on to those. When the source is written to a Parcel, the Uri, the
 * provider (or null if it is not Parcelable), the title and the password are written in that
 * order, and CREATOR reads them back in the same order. It rebuilds the source through the
 * matching constructor.
 */
package com.pspdfkit.document;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.providers.DataProvider;

import java.util.Objects;

/**
 * Where a document is read from: a file or content Uri, or a {@link DataProvider}, with the
 * password that opens it. A data provider is kept in a Parcel only if it is itself Parcelable.
 */
public class DocumentSource implements Parcelable {
    @Nullable private final Uri fileUri;
    @Nullable private final DataProvider dataProvider;
    @Nullable private final String title;
    @Nullable private final String password;

    public DocumentSource(@NonNull Uri fileUri) {
        this(fileUri, null);
    }

    public DocumentSource(@NonNull Uri fileUri, @Nullable String password) {
        this(fileUri, null, password);
    }

    public DocumentSource(@NonNull Uri fileUri, @Nullable String title, @Nullable String password) {
        this.fileUri = Objects.requireNonNull(fileUri, "fileUri");
        this.dataProvider = null;
        this.title = title;
        this.password = password;
    }

    public DocumentSource(@NonNull DataProvider dataProvider) {
        this(dataProvider, null);
    }

    public DocumentSource(@NonNull DataProvider dataProvider, @Nullable String password) {
        this(dataProvider, null, password);
    }

    public DocumentSource(@NonNull DataProvider dataProvider, @Nullable String title, @Nullable String password) {
        this.fileUri = null;
        this.dataProvider = Objects.requireNonNull(dataProvider, "dataProvider");
        this.title = title;
        this.password = password;
    }

    @Nullable
    public Uri getFileUri() {
        return fileUri;
    }

    /** An identifier of the source: its data provider's uid, or one made from its Uri. */
    @NonNull
    public String getUid() {
        // For a Uri it builds a name-based UUID from the bytes of the Uri string in the platform's
        // default charset, so the same Uri always gives the same uid. Here fileUri is non-null
        // because the provider is null.
        return dataProvider != null ? dataProvider.getUid() : java.util.UUID.nameUUIDFromBytes(fileUri.toString().getBytes()).toString();
    }

    @Nullable
    public DataProvider getDataProvider() {
        return dataProvider;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    /** Whether the source is a Uri rather than a data provider. */
    public boolean isFileSource() {
        // One of the two is always set, so false means a data provider.
        return fileUri != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DocumentSource)) return false;
        DocumentSource that = (DocumentSource) o;
        // The password is compared as well, so the same file opened with two different passwords
        // gives unequal sources. Providers are compared with their own equals.
        return Objects.equals(fileUri, that.fileUri) && Objects.equals(dataProvider, that.dataProvider)
                && Objects.equals(title, that.title) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileUri, dataProvider, title, password);
    }

    @NonNull
    @Override
    public String toString() {
        // The title and password are left out, so the password does not appear in logs.
        return "DocumentSource{" + (fileUri != null ? fileUri : dataProvider) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order of these four writes must match the reads in createFromParcel.
        dest.writeParcelable(fileUri, flags);
        // A provider that is not Parcelable is written as null, so it is lost, and reading the
        // Parcel back then fails.
        dest.writeParcelable(dataProvider instanceof Parcelable ? (Parcelable) dataProvider : null, flags);
        dest.writeString(title);
        dest.writeString(password);
    }

    public static final Creator<DocumentSource> CREATOR = new Creator<DocumentSource>() {
        @Override
        public DocumentSource createFromParcel(Parcel in) {
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            // DocumentSource's class loader is used to find the provider's class.
            Parcelable provider = in.readParcelable(DocumentSource.class.getClassLoader());
            String title = in.readString();
            String password = in.readString();
            // If a Uri was written it takes precedence, and in that case the provider slot was
            // always null.
            if (uri != null) return new DocumentSource(uri, title, password);
            // This case is reached only when the written source held a provider that was not
            // Parcelable.
            if (provider == null) throw new IllegalStateException("The document source's data provider is not Parcelable.");
            return new DocumentSource((DataProvider) provider, title, password);
        }

        @Override
        public DocumentSource[] newArray(int size) {
            return new DocumentSource[size];
        }
    };
}
