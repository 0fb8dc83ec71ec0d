package com.pspdfkit.viewer.modules.permissions

import android.content.Context
import android.net.Uri
import android.os.storage.StorageVolume
import androidx.fragment.app.FragmentManager

class AndroidAccessDialogHandler : StorageVolumePermissionHandler {

    companion object {
        private const val FRAGMENT_TAG = "StorageVolumeAccessFragment"
    }

    override fun requestStorageVolumeAccess(volume: StorageVolume, context: Context, fragmentManager: FragmentManager, callback: (Boolean, Uri?) -> Unit) {
        // Reuses the fragment already under this tag so repeated calls never add a second one. The
        // callback is replaced each time, so only the latest caller receives the result.
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as StorageVolumePermissionFragment? ?: StorageVolumePermissionFragment()
        fragment.onPermissionGrantedCallback = callback

        // Add if needed. If already added, communicate to fragment what to do.
        if (!fragment.isAdded) {
            fragmentManager.beginTransaction()
                .add(fragment, "StorageVolumeAccessFragment")
                // Added at once: the fragment asks for the access right below.
                .commitNow()
        }
        // A fragment restored with a pending request is not asked to start another one.
        if (!fragment.hasPendingRequest) {
            fragment.requestStorageAccess(volume)
        }
    }
}
