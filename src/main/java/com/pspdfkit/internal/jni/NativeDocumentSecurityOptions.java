package com.pspdfkit.internal.jni;

/** The passwords with which a document is saved; null keeps it unencrypted. */
public final class NativeDocumentSecurityOptions {
    final String mUserPassword;
    final String mOwnerPassword;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword) {
        this.mUserPassword = userPassword;
        this.mOwnerPassword = ownerPassword;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public String getOwnerPassword() {
        return mOwnerPassword;
    }
}
