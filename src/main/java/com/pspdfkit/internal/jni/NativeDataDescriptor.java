/*
 * An immutable value that names a document's source for open and importDocument. The constructor
 * stores the five values as given, and each getter returns its field unchanged, with no checks or
 * defaults.
 */
package com.pspdfkit.internal.jni;

/** Where a document's data comes from: a file path, a data provider or bytes, with its password. */
public final class NativeDataDescriptor {
    final String mFilePath;
    final NativeDataProvider mDataProvider;
    final String mUid;
    final String mPassword;
    /**
     * The same array the constructor received; getData hands it out without copying.
     */
    final byte[] mData;

    public NativeDataDescriptor(String filePath, NativeDataProvider dataProvider, String uid, String password, byte[] data) {
        this.mFilePath = filePath;
        this.mDataProvider = dataProvider;
        this.mUid = uid;
        this.mPassword = password;
        this.mData = data;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public NativeDataProvider getDataProvider() {
        return mDataProvider;
    }

    public String getUid() {
        return mUid;
    }

    public String getPassword() {
        return mPassword;
    }

    public byte[] getData() {
        return mData;
    }
}
