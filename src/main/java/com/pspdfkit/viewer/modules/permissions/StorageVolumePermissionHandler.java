package com.pspdfkit.viewer.modules.permissions;

import android.content.Context;
import android.os.storage.StorageVolume;

import unnamed.Function2;
import unnamed.FragmentManager;

public interface StorageVolumePermissionHandler {
    /**
     * Asks for access to one storage volume. The callback takes two arguments.
     */
    void requestStorageVolumeAccess(StorageVolume storageVolume, Context context, FragmentManager fragmentManager, Function2 callback);
}
