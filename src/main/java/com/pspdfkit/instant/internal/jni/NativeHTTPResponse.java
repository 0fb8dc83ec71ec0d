package com.pspdfkit.instant.internal.jni;

import java.util.HashMap;

/** A server's answer as the collaboration engine takes it: status code, headers and body. */
public final class NativeHTTPResponse {
    final int mStatusCode;
    final HashMap<String, String> mHeaders;
    final byte[] mBody;

    public NativeHTTPResponse(int statusCode, HashMap<String, String> headers, byte[] body) {
        this.mStatusCode = statusCode;
        this.mHeaders = headers;
        this.mBody = body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public byte[] getBody() {
        return mBody;
    }
}
