package com.pspdfkit.internal.jni;

/** Holds the user and password provided to resolve a server’s authentication challenge. */
public final class NativeHTTPAuthenticationInfo {

    final String mUser;

    final String mPassword;

    /**
     * Holds the user and password provided to resolve a server’s authentication challenge.
     *
     * @param user @see{@link #getUser}
     * @param password @see{@link #getPassword}
     */
    public NativeHTTPAuthenticationInfo(String user, String password) {
        // Both values are stored as given, and null is not rejected.
        this.mUser = user;
        this.mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        StringBuilder tempStringBuilder = new StringBuilder();
        tempStringBuilder.append("NativeHTTPAuthenticationInfo").append("{");
        // For user "u" and password "p", this yields
        // "NativeHTTPAuthenticationInfo{mUser=u,mPassword=p}", with no space after the comma.
        tempStringBuilder.append("mUser").append("=").append(mUser).append(",");
        tempStringBuilder.append("mPassword").append("=");
        tempStringBuilder.append(mPassword);
        tempStringBuilder.append("}");
        return tempStringBuilder.toString();
    }
}
