/*
 * Observable delegate for the adapter's files list that calls notifyDataSetChanged after every
 * assignment, ignoring the old and new values.
 */
package com.pspdfkit.viewer.ui.adapter;

import a.e.b_2;
import a.g.h;

import java.util.List;

/**
 * Refreshes the adapter whenever its list of files changes.
 */
public final class FilesObservableProperty extends b_2 {
    final Object initialValue;
    final DocumentFilesAdapter adapter;

    @Override
    protected void afterChange(h property, Object oldFiles, Object newFiles) {
        h kProperty = (h) property;
        List list = (List) newFiles;
        this.adapter.notifyDataSetChanged();
    }

    FilesObservableProperty(Object initialValue, Object value, DocumentFilesAdapter documentFilesAdapter) {
        super((Object) value);
        this.initialValue = initialValue;
        this.adapter = documentFilesAdapter;
    }
}
