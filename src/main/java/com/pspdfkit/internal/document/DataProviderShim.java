package com.pspdfkit.internal.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.internal.jni.NativeDataDescriptor;
import com.pspdfkit.internal.jni.NativeDataProvider;

/** Hands the engine the bytes of an app's {@link DataProvider}. */
public class DataProviderShim extends NativeDataProvider {
    @NonNull private final DataProvider dataProvider;

    public DataProviderShim(@NonNull DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /** The engine's description of a document read from {@code dataProvider}, opened with {@code password}. */
    @NonNull
    public static NativeDataDescriptor createNativeDataDescriptor(@NonNull DataProvider dataProvider, @Nullable String password) {
        return new NativeDataDescriptor(null, new DataProviderShim(dataProvider), dataProvider.getUid(), password, null);
    }

    @Override
    public long getSize() {
        return dataProvider.getSize();
    }

    @Override
    public byte[] read(long size, long offset) {
        return dataProvider.read(size, offset);
    }

    @Override
    public String getUid() {
        return dataProvider.getUid();
    }
}
