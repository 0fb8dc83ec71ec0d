/*
 * Reshapes data for the native layer: a header collection becomes a map keyed by lower-cased name,
 * a response becomes a NativeHTTPResponse built from response.b(), its converted headers and the
 * given body bytes, and a NativeInstantErrorCode is mapped onto b_2 by ordinal.
 */
package com.pspdfkit.instant.framework.jni;

import android.annotation.SuppressLint;

import b.ad;
import b.t;

import com.pspdfkit.instant.c.b_2;

import java.util.HashMap;
import java.util.Locale;

public class Converters {

    public static HashMap<String, String> convertHttpHeadersToNativeHeaders(t headers) {
        HashMap<String, String> nativeHeaders = new HashMap<>();
        for (int i = 0; i < headers.a(); i++) {
            // Header names are lower-cased; repeated headers are joined with ", ".
            String nameLowerCase = headers.a(i).toLowerCase(Locale.US);
            String value = headers.b(i);
            // For entries ("Accept", "a") followed by ("accept", "b"), the map ends with "accept"
            // -> "a, b", and the values keep their input order.
            if (!nativeHeaders.containsKey(nameLowerCase)) {
                nativeHeaders.put(nameLowerCase, value);
            } else {
                nativeHeaders.put(nameLowerCase, nativeHeaders.get(nameLowerCase) + ", " + value);
            }
        }
        return nativeHeaders;
    }

    public static NativeHTTPResponse convertHttpResponseToNativeHTTPResponse(ad response, byte[] data) {
        return new NativeHTTPResponse(response.b(), convertHttpHeadersToNativeHeaders(response.f()), data);
    }

    @SuppressLint("Assert")
    public static b_2 convertNativeErrorCodeToInstantErrorCode(NativeInstantErrorCode instantErrorCode) {
        // Both enums share the same ordinals.
        if (instantErrorCode == NativeInstantErrorCode.UNKNOWN) {
            return b_2.UNKNOWN;
        } else {
            // The length check runs only when assertions are enabled, and UNKNOWN has already been
            // returned above before any array indexing.
            assert (NativeInstantErrorCode.values().length == b_2.values().length);
            return b_2.values()[instantErrorCode.ordinal()];
        }
    }
}
