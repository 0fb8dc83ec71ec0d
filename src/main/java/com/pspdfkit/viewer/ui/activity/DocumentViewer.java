package com.pspdfkit.viewer.ui.activity;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Implementation of this interface should show a reader UI after opening a Document provided
 * by a File or Uri
 */
public interface DocumentViewer {

    /**
     * The caller supplies the Context on each call rather than at construction.
     */
    public void viewDocumentFromUri(Context context, Uri uri);

    public void viewDocumentFromFile(Context context, File file);

}
