@file:JvmName("AppDatabaseKt")

package com.pspdfkit.viewer.database

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Name of the app's database file. */
const val APP_DATABASE_NAME = "app_database"

/**
 * Version 1 keyed the three remote tables by sourceIdentifier alone; version 2 keys them by
 * sourceIdentifier and id. Each table is built anew under that key and its rows copied over.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        for ((table, columns) in listOf(
                "remote_meta_data_model" to "`name` TEXT, `parentId` TEXT, `modifiedDate` INTEGER, `isFolder` INTEGER, `size` INTEGER, `version` TEXT, `mimeType` TEXT, `additionalData` TEXT",
                "remote_folder_model" to "`parentId` TEXT",
                "remote_upload_state_model" to "`uploadedVersion` TEXT")) {
            connection.execSQL("CREATE TABLE `_new_$table` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, $columns, PRIMARY KEY(`sourceIdentifier`, `id`))")
            connection.execSQL("INSERT INTO `_new_$table` SELECT * FROM `$table`")
            connection.execSQL("DROP TABLE `$table`")
            connection.execSQL("ALTER TABLE `_new_$table` RENAME TO `$table`")
            connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_${table}_id_sourceIdentifier` ON `$table` (`id`, `sourceIdentifier`)")
        }
    }
}

/**
 * Opens the app's Room database; the DI module keeps the one instance.
 */
fun getDb(context: Context): AppDatabase =
    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, APP_DATABASE_NAME).addMigrations(MIGRATION_1_2).build()
