/*
 * Lists the PDF documents found on external storage. The first time, it also copies the files
 * bundled under the "pdfs" asset folder into the storage root, and a flag kept by the activity
 * stops later copies. When both storage permissions are granted, `onCreate` or `onStart` calls
 * `loadLocalFiles`. That method runs the asset copy and then a folder search on the IO scheduler,
 * and passes one combined list to `setFiles` on the main thread. Without the permissions, a
 * placeholder button asks for them. A grant starts the same load, and a permanent denial offers a
 * dialog that opens the app settings. Only one load is held at a time, and each reload cancels the
 * one before it.
 */
package com.pspdfkit.viewer.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.hasPermission
import com.pspdfkit.viewer.utils.compatToTinted
import com.pspdfkit.viewer.utils.debug
import com.pspdfkit.viewer.utils.isPreLoadedContentCopied
import com.pspdfkit.viewer.utils.markPreLoadedContentCopied
import com.pspdfkit.viewer.utils.searchFolderForDocuments

import java.io.File
import java.io.FileOutputStream

import rx.Completable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Displays a list of all the PDF files available on the filesystem.
 */
class LocalFilesFragment : DocumentFilesFragment() {

    /**
     * Request codes that tell this fragment's permission callback apart from the settings screen
     * result.
     */
    companion object {
        private val EXTERNAL_STORAGE_REQUEST = 9041
        private val REQUEST_PERMISSION_SETTING = 9042
    }

    /**
     * Stays non-null after a load finishes and is cleared only in `onDestroy`, so `onStart`
     * reloads only when no load has started since creation.
     */
    private var cacheLocalFilesSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Call super.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Check if permissions are granted and display a different placeholder depending on that.
        if (hasRequiredFilesystemPermissions()) {
            // The permissions are granted, so the normal empty state is shown for when the search
            // finds nothing.
            val emptyColor = ContextCompat.getColor(context, R.color.emptyPlacholderImage)

            // Create and setup the empty placeholder view.
            inflater.inflate(R.layout.empty_localfiles, emptyViewContainer, true)
            // Mutating first means the tint changes only this drawable and not others loaded from
            // the same resource.
            val emptyIcon = view!!.findViewById<ImageView>(R.id.emptyIcon)
            emptyIcon.setImageDrawable(emptyIcon.drawable.mutate().compatToTinted(emptyColor))
        } else {
            val documentColor = ContextCompat.getColor(context, R.color.colorPrimary)

            // Create and setup the empty placeholder view.
            inflater.inflate(R.layout.view_grant_filesystem_access, emptyViewContainer, true)

            // Make sure to also display the 'empty' view in this case.
            emptyViewContainer?.visibility = View.VISIBLE

            val folderIcon = view!!.findViewById<ImageView>(R.id.folderIcon)
            folderIcon.setImageDrawable(folderIcon.drawable.mutate().compatToTinted(documentColor))

            // The answer to this request arrives in `onRequestPermissionsResult`, which starts the
            // load on a grant.
            view.findViewById<View>(R.id.searchDocumentsButton).setOnClickListener {
                requestFileSystemPermission()
            }
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starting here means `onStart` finds the subscription set and skips a second load.
        if (hasRequiredFilesystemPermissions()) {
            loadLocalFiles()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cacheLocalFilesSubscription?.unsubscribe()
        cacheLocalFilesSubscription = null
    }

    override fun onStart() {
        super.onStart()
        activity.setTitle("Local files")
        // This catches permissions granted after creation, such as in the settings screen. In that
        // case `onCreate` skipped the load, so the field is still null here.
        if (cacheLocalFilesSubscription == null) {
            if (hasRequiredFilesystemPermissions()) {
                loadLocalFiles()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The settings result is ignored here, and the list only fills in when `onStart` runs
            // again and finds the permissions.
            REQUEST_PERMISSION_SETTING -> {
                // comes from settings
                debug("do nothing right now")
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun hasRequiredFilesystemPermissions(): Boolean {
        // Both permissions are needed, because the copy writes to storage and the search reads it.
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun requestFileSystemPermission() {
        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            EXTERNAL_STORAGE_REQUEST -> {
                // Exactly two results, both granted, are needed. An empty array, which comes back
                // when the request is interrupted, falls through to the denied path.
                if (grantResults.size == 2 && grantResults.all { it == PERMISSION_GRANTED }) {
                    loadLocalFiles()
                } else {
                    // While the system would still show the rationale, nothing is done, and the
                    // placeholder button stays available for another try.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // User pressed "Never Ask Again."
                        // Let's help the user go to the app settings to enable the permission.
                        AlertDialog.Builder(context)
                                .setMessage(getString(R.string.permission_rationale_local_access_denied_permanently))
                                .setNegativeButton(getString(R.string.btn_negative_cancel), { dialog, _ -> dialog.cancel() })
                                .setPositiveButton(getString(R.string.btn_positive_open_settings), { dialog, _ ->
                                    dialog.dismiss()
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // The "package" URI points the settings screen at this app's
                                    // own details page.
                                    val uri = Uri.fromParts("package", context.packageName, null)
                                    intent.data = uri
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                                })
                                .setCancelable(true)
                                .show()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun refreshFilesList() {
        loadLocalFiles()
    }

    private fun loadLocalFiles() {
        // Cancelling the earlier load stops two loads from both calling `setFiles` with results in
        // either order.
        cacheLocalFilesSubscription?.unsubscribe()
        // `concatWith` starts the search only after the copy completes, so freshly copied files
        // are included. `toList` then hands over a single list. On any error, including a failed
        // copy, only a log line is written and the shown list stays as it was.
        cacheLocalFilesSubscription = copyPreLoadedDocumentsFromAssets().toObservable<File>()
                .concatWith(searchFolderForDocuments(Environment.getExternalStorageDirectory()))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ files -> setFiles(files) }, { error -> debug("Loading local files failed: ${error.message}") })
    }

    // Copies pre-loaded files from the apk assets to the device.
    fun copyPreLoadedDocumentsFromAssets(targetFolder: File = Environment.getExternalStorageDirectory()): Completable {
        // If the folder is missing or the copy was already done, this completes at once, and the
        // search in `loadLocalFiles` still runs.
        if (!targetFolder.isDirectory || activity.isPreLoadedContentCopied()) return Completable.complete()

        return Completable.fromAction {
            // Copy all assets as needed.
            val assetList = resources.assets.list("pdfs")
            for (asset in assetList) {
                // Each asset keeps its own name directly inside the target folder.
                val targetFile = File(targetFolder, asset)
                // Don't override existing files.
                if (!targetFile.isFile) {
                    // Create the target folder if needed.
                    targetFolder.mkdirs()

                    // The streams are closed by use, and a partially written file is removed.
                    try {
                        resources.assets.open("pdfs/$asset").use { inputStream ->
                            FileOutputStream(targetFile).use { outputStream ->
                                inputStream.copyTo(outputStream)
                            }
                        }
                    } catch (e: Exception) {
                        // Removing the half-written file means a later load does not skip it as
                        // already present.
                        targetFile.delete()
                        // Rethrowing fails the `Completable`, so the flag below is not set and the
                        // next load tries the copy again.
                        throw e
                    }
                }
            }
            // The flag is set only after every asset was either copied or already present.
            activity.markPreLoadedContentCopied()
        }
    }
}
