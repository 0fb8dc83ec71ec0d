package com.pspdfkit.document.providers;

import android.content.res.AssetFileDescriptor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.Nutrient;

import java.io.IOException;
import java.io.InputStream;

/** Reads a document from the application's assets. */
public class AssetDataProvider implements InputStreamDataProvider, Parcelable {
    @NonNull private final String assetPath;

    public AssetDataProvider(@NonNull String assetPath) {
        this.assetPath = assetPath;
    }

    @NonNull
    @Override
    public InputStream openInputStream() throws IOException {
        return Nutrient.getApplicationContext().getAssets().open(assetPath);
    }

    @Override
    public long getSize() {
        try (AssetFileDescriptor descriptor = Nutrient.getApplicationContext().getAssets().openFd(assetPath)) {
            return descriptor.getLength();
        } catch (IOException e) {
            // A compressed asset has no descriptor: its length is counted.
        }
        try (InputStream stream = openInputStream()) {
            long size = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) size += n;
            return size;
        } catch (IOException e) {
            return FILE_SIZE_UNKNOWN;
        }
    }

    @NonNull
    @Override
    public String getUid() {
        return "asset:" + assetPath;
    }

    @Nullable
    @Override
    public String getTitle() {
        int slash = assetPath.lastIndexOf('/');
        String name = assetPath.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(assetPath);
    }

    public static final Creator<AssetDataProvider> CREATOR = new Creator<AssetDataProvider>() {
        @Override
        public AssetDataProvider createFromParcel(Parcel in) {
            return new AssetDataProvider(in.readString());
        }

        @Override
        public AssetDataProvider[] newArray(int size) {
            return new AssetDataProvider[size];
        }
    };
}
