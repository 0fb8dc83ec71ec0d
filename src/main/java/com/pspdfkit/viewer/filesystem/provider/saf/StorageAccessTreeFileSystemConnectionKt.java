/*
 * Checks whether a string occurs in a URI's text form. A null string never matches, and otherwise
 * the search is delegated with the flag true.
 */
package com.pspdfkit.viewer.filesystem.provider.saf;

import android.net.Uri;

import unnamed.StringSearch;

public final class StorageAccessTreeFileSystemConnectionKt {

    static final boolean contains(Uri uri, String string) {
        if (string != null) {
            String uriString = uri.toString();
            return StringSearch.containsText(uriString, string, true);
        }
        return false;
    }
}
