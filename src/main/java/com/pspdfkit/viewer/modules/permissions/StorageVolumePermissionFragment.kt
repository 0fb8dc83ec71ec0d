/*
 * Asks the user to grant access to one StorageVolume and reports the outcome, together with the
 * chosen tree URI, to onPermissionGrantedCallback. Below Android 10 (Q) it uses the volume's
 * access intent, and from Q onward the document-tree picker; both come back in onActivityResult
 * under one fixed request code. hasPendingRequest is set only when an intent was started, cleared
 * when that result arrives, and kept across recreation in the saved state.
 */
package com.pspdfkit.viewer.modules.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageVolume
import androidx.fragment.app.Fragment

internal class StorageVolumePermissionFragment : Fragment() {
    companion object {
        private const val STORAGE_ACCESS_REQUEST = 9046

        private const val STATE_PENDING_REQUEST = "hasPendingRequest"
    }

    // Substitute for requestCode.
    var hasPendingRequest = false
        private set

    var onPermissionGrantedCallback: ((Boolean, Uri?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hasPendingRequest = savedInstanceState?.getBoolean(STATE_PENDING_REQUEST, false) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Store whether a permission request is pending.
        outState.putBoolean(STATE_PENDING_REQUEST, hasPendingRequest)
    }

    fun requestStorageAccess(volume: StorageVolume) {
        val intent = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On a null intent the method returns before setting the flag, so no request is
            // pending and the callback is not called.
            volume.createAccessIntent(null) ?: return
        } else {
            volume.createOpenDocumentTreeIntent()
        }
        hasPendingRequest = true
        startActivityForResult(intent, STORAGE_ACCESS_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            STORAGE_ACCESS_REQUEST -> {
                hasPendingRequest = false
                // Success needs RESULT_OK and a result intent; a cancelled picker or missing data
                // reports (false, null).
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.data?.let {
                        // Persisting the read and write grants keeps access across restarts. When detached,
                        // nothing is persisted, but success is still reported.
                        context?.contentResolver?.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    onPermissionGrantedCallback?.let {
                        // data.data may still be null here, in which case success is reported with
                        // a null URI.
                        it(true, data.data)
                    }
                } else {
                    onPermissionGrantedCallback?.let {
                        it(false, null)
                    }
                }
            }
        }
    }
}
