/*
 * Room entity for the mount-point table: a required identifier primary key, three optional text
 * columns, and two string constants.
 */
package com.pspdfkit.viewer.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "file_system_mount_point_model_table")
data class FileSystemMountPointModel(
        @PrimaryKey var identifier: String,
        var storageType: String? = null,
        var storageVolumeUuid: String? = null,
        var uri: String? = null,
) {

    companion object {
        const val USB = "usb"
        const val SD = "sd"
    }

}
