/*
 * Tells whether a storage volume's subsystem value, read by reflection, is "sd".
 */
@file:JvmName("StorageVolumeFileSystemConnectionKt")

package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.os.storage.StorageVolume

fun StorageVolume.isSdCard(): Boolean {
  return try {
    // A missing field or null value makes the String cast throw, and the catch turns that into
    // false.
    val subsystem = StorageVolumeFileSystemConnection.subSystemField?.get(this) as String
    subsystem == "sd"
  } catch (e: Exception) {
    false
  }
}
