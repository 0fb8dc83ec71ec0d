/*
 * Declares the DBFlow database, schema version 2, that the Dropbox model tables register under.
 */
package com.pspdfkit.viewer.database

import com.raizlabs.android.dbflow.annotation.Database

@Database(version = DropboxDatabase.VERSION)
object DropboxDatabase {
    const val NAME = "DropboxDatabase"
    const val VERSION = 2
}
