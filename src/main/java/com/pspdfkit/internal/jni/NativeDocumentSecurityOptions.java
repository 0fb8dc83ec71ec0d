/*
 * Holds the two passwords and the permission set that a save applies. Each is passed in once and
 * returned as given.
 */
package com.pspdfkit.internal.jni;

import java.util.EnumSet;

/** The passwords and permissions with which a document is saved; null keeps it unencrypted. */
public final class NativeDocumentSecurityOptions {
    final String mUserPassword;
    final String mOwnerPassword;
    /**
     * The same set object the constructor received; getPermissions hands it out without copying,
     * so later changes to that set show up here.
     */
    final EnumSet<NativeDocumentPermissions> mPermissions;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword, EnumSet<NativeDocumentPermissions> permissions) {
        this.mUserPassword = userPassword;
        this.mOwnerPassword = ownerPassword;
        this.mPermissions = permissions;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public String getOwnerPassword() {
        return mOwnerPassword;
    }

    public EnumSet<NativeDocumentPermissions> getPermissions() {
        return mPermissions;
    }
}
