package com.pspdfkit.internal.instant.client;

import okhttp3.HttpUrl;

import com.pspdfkit.utils.PdfLog;

/**
 * Helper java class that can be used to cast strings to the canonical server url format used in
 * InstantClient.
 */
public class InstantClientHelper {

    /**
     * Rebuilds the given server url from its scheme, host, port and encoded path without the
     * leading slash. Returns null if the url is not a valid HTTP/HTTPS url.
     */
    public static String getCanonicalInstantServerUrl(final String serverUrlString) {
        final HttpUrl serverUrl = HttpUrl.parse(serverUrlString);
        if (serverUrl != null) {
            String serverPath = serverUrl.encodedPath();
            if (serverPath.startsWith("/")) {
                serverPath = serverPath.substring(1);
            }
            // Query, fragment and credentials are dropped. A default port is left out of the text.
            return new HttpUrl.Builder()
                    .scheme(serverUrl.scheme())
                    .host(serverUrl.host())
                    .port(serverUrl.port())
                    .addPathSegments(serverPath)
                    .toString();
        } else {
            // Unparseable or non-HTTP(S) input is logged and yields null, so callers must handle
            // null.
            PdfLog.e("Nutri.InstantClient", "Server url is not a valid HTTP/HTTPS url: " + serverUrlString);
            return null;
        }
    }
}
