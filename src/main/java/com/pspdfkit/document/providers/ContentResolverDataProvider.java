package com.pspdfkit.document.providers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.Nutrient;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads a document from a content Uri through the application's content resolver, and saves back to it. */
public class ContentResolverDataProvider implements InputStreamDataProvider, WritableDataProvider, Parcelable {
    @NonNull private final Uri uri;
    @Nullable private OutputStream output;

    public ContentResolverDataProvider(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    private static Context context() {
        return Nutrient.getApplicationContext();
    }

    @NonNull
    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        InputStream stream = context().getContentResolver().openInputStream(uri);
        if (stream == null) throw new FileNotFoundException("No content at " + uri);
        return stream;
    }

    @Override
    public long getSize() {
        try (ParcelFileDescriptor descriptor = context().getContentResolver().openFileDescriptor(uri, "r")) {
            if (descriptor != null && descriptor.getStatSize() >= 0) return descriptor.getStatSize();
        } catch (Exception ignored) {
            // Asked through the provider's columns below.
        }
        try (Cursor cursor = context().getContentResolver().query(uri, new String[] {OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getLong(0);
        } catch (Exception ignored) {
            // Counted from the content below.
        }
        try (InputStream stream = openInputStream()) {
            long size = 0;
            byte[] buffer = new byte[65536];
            for (int n; (n = stream.read(buffer)) > 0; ) size += n;
            return size;
        } catch (Exception e) {
            return FILE_SIZE_UNKNOWN;
        }
    }

    @NonNull
    @Override
    public String getUid() {
        return uri.toString();
    }

    @Nullable
    @Override
    public String getTitle() {
        try (Cursor cursor = context().getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (Exception ignored) {
            // Named by the Uri below.
        }
        return uri.getLastPathSegment();
    }

    @Override
    public boolean canWrite() {
        try (ParcelFileDescriptor descriptor = context().getContentResolver().openFileDescriptor(uri, "rw")) {
            return descriptor != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean supportsAppending() {
        return true;
    }

    @Override
    public boolean startWrite(@NonNull WriteMode writeMode) {
        try {
            output = context().getContentResolver().openOutputStream(uri, writeMode == WriteMode.APPEND_TO_FILE ? "wa" : "wt");
            return output != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean write(@NonNull byte[] data) {
        if (output == null) return false;
        try {
            output.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean finishWrite() {
        if (output == null) return false;
        try {
            output.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            output = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<ContentResolverDataProvider> CREATOR = new Creator<ContentResolverDataProvider>() {
        @Override
        public ContentResolverDataProvider createFromParcel(Parcel in) {
            return new ContentResolverDataProvider(in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public ContentResolverDataProvider[] newArray(int size) {
            return new ContentResolverDataProvider[size];
        }
    };
}
