/*
 * Builds DocumentFile wrappers from Storage Access Framework URIs: a tree URI is turned into the
 * document URI of the tree's root document, while a single-document URI is stored unchanged on the
 * returned object.
 */
package com.pspdfkit.viewer.filesystem.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import unnamed.DocumentFile;
import unnamed.DocumentFileImpl;

public final class DocumentFileUtilsKt {
    public static final DocumentFile fromTreeUri(Context context, Uri uri) {
        // Calling getClass() on each argument makes a null context or URI fail at once with a
        // NullPointerException.
        context.getClass();
        uri.getClass();
        return new DocumentFileImpl(null, context, DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)));
    }

    public static final DocumentFile fromSingleUri(Context context, Uri uri) {
        context.getClass();
        uri.getClass();
        DocumentFileImpl documentFile = new DocumentFileImpl(null);
        documentFile.context = context;
        documentFile.uri = uri;
        return documentFile;
    }
}
