/*
 * Android creates this content provider when the app process starts and calls its onCreate. There
 * it starts license extraction and library initialization if auto-initialization is enabled for
 * the context. The data methods serve nothing and return null or zero.
 */
package com.pspdfkit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.PSPDFKitInitializationUtils;

import io.reactivex.rxjava3.core.Completable;

public class PSPDFKitInitializationProvider extends ContentProvider {
    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        if (context != null && PSPDFKitInitializationUtils.isAutoInitializeEnabled(context)) {
            // The work is subscribed on the IO scheduler from the threading module, so it runs off
            // the thread that calls onCreate.
            Completable initialization = PSPDFKitInitializationUtils.extractLicenseAndInitialize(context).subscribeOn(Modules.getThreading().getIoScheduler(15));
            // With custom fonts the call blocks until initialization finishes; otherwise subscribe
            // returns at once.
            if (PSPDFKitInitializationUtils.useCustomFonts(context)) {
                initialization.blockingAwait();
            } else {
                initialization.subscribe();
            }
        }
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }
}
