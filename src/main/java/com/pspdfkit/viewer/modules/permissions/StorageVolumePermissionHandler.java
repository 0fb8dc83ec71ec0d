/*
 * Declares a request for access to a StorageVolume, whose outcome arrives at the callback as a
 * Boolean paired with a Uri.
 */
package com.pspdfkit.viewer.modules.permissions;

import android.content.Context;
import android.os.storage.StorageVolume;

import kotlin.jvm.functions.Function2;
import androidx.fragment.app.FragmentManager;

public interface StorageVolumePermissionHandler {
    void requestStorageVolumeAccess(StorageVolume storageVolume, Context context, FragmentManager fragmentManager, Function2<? super Boolean, ? super android.net.Uri, kotlin.Unit> callback);
}
