@file:JvmName("AppDatabaseKt")

package com.pspdfkit.viewer.database

import android.content.Context
import androidx.room.Room

/** Name of the app's database file. */
const val APP_DATABASE_NAME = "app_database"

/**
 * Opens the app's Room database; the DI module keeps the one instance.
 */
fun getDb(context: Context): AppDatabase =
    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, APP_DATABASE_NAME).build()
