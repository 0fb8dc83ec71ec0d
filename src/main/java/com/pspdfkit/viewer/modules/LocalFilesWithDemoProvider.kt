/*
 * Supplies the document files found in local folders through a BehaviorSubject, so late
 * subscribers get the latest list. Construction registers a receiver for media mount and unmount
 * broadcasts and runs reloadFiles, and each of those broadcasts runs it again. Each reload first
 * copies the bundled assets under pdfs into the demo folder once per preloaded content version,
 * which is recorded in the default shared preferences. It then searches the demo folder and, when
 * both storage permissions are granted, the storage roots for documents. A new reload disposes the
 * previous one, and its combined result replaces the subject's value, or an error terminates the
 * subject.
 */
package com.pspdfkit.viewer.modules

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.utils.searchFolderForDocuments
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import androidx.preference.PreferenceManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class LocalFilesWithDemoProvider(
        private val context: Context,
        private val permissionProvider: PermissionProvider,
        private val demoDocumentFolder: File,
        private val externalStorageDirectory: File
) : FilesProvider {
    /**
     * Subscription of the reload in flight, disposed when the next reload starts so an older
     * result cannot arrive after a newer one.
     */
    private var currentLoadingProcess: Disposable? = null
    /**
     * Created without a default value, so subscribers see nothing until the first reload
     * completes.
     */
    private val filesSubject = BehaviorSubject.create<List<File>>()

    override fun getFiles(): Observable<List<File>> = filesSubject

    init {
        val mediaStateReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = reloadFiles()
            }

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        // Media broadcasts carry a file data URI, so the filter must name the file scheme to match
        // them.
        intentFilter.addDataScheme(ContentResolver.SCHEME_FILE)
        // Registered on the application context, so the receiver is not tied to any activity's
        // lifecycle.
        context.applicationContext.registerReceiver(mediaStateReceiver, intentFilter)

        reloadFiles()
    }

    private fun copyAssets(destinationFolder: File) {
        val assets = listAssetsRecursively("pdfs")
        for (assetFilePath in assets) {
            val destinationFile =
                destinationFolder.resolve(assetFilePath.removePrefix("pdfs/"))
            val parentFolder = destinationFile.parentFile
            // A file whose parent folder is missing and cannot be created is skipped.
            if (parentFolder == null || !(parentFolder.exists() || parentFolder.mkdirs())) {
                continue
            }
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = context.resources.assets.open(assetFilePath)
                outputStream = destinationFile.outputStream()
                inputStream.copyTo(outputStream)
            } catch (exception: Throwable) {
                debug(this, "Error copying demo documents", exception)
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        }
    }

    /** List all assets recursively including all subfolders. */
    private fun listAssetsRecursively(path: String): List<String> {
        // A null listing is treated like an empty one.
        val assetList = context.assets.list(path) ?: emptyArray()
        if (assetList.isEmpty()) {
            // The current path is a file.
            return listOf(path)
        }
        val result = mutableListOf<String>()
        for (subAssetName in assetList) {
            result += listAssetsRecursively("$path/$subAssetName")
        }
        return result.distinct()
    }

    /**
     * Both read and write storage permissions must be granted before the storage roots are
     * scanned.
     */
    private fun hasFilesystemPermissions() =
        permissionProvider.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            permissionProvider.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun markPreLoadedContentCopied(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        // Stores the current resource version, so raising preloaded_content_version makes the next
        // reload copy the assets again.
        editor.putInt(
            KEY_PRELOADED_CONTENT_COPIED,
            context.resources.getInteger(R.integer.preloaded_content_version)
        )
        editor.apply()
    }

    private fun isPreLoadedContentCopied(context: Context): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return try {
            // A missing key reads as 0, so on first run the assets are copied unless the version
            // resource is 0 too.
            preferences.getInt(KEY_PRELOADED_CONTENT_COPIED, 0) ==
                context.resources.getInteger(R.integer.preloaded_content_version)
        } catch (exception: Throwable) {
            false
        }
    }

    fun copyPreLoadedDocumentsFromAssets(
        targetDemoDocumentFolder: File = demoDocumentFolder
    ): Completable {
        // Copies only when the target is an existing directory and the stored version differs from
        // the resource; otherwise it completes at once.
        return if (
            targetDemoDocumentFolder.isDirectory &&
                !isPreLoadedContentCopied(context)
        ) {
            // The copy and the preference write happen on the io scheduler when subscribed, not
            // when this method is called.
            Completable.fromAction { copyAssetsAndMarkCopied(targetDemoDocumentFolder) }
                .subscribeOn(Schedulers.io())
        } else {
            Completable.complete()
        }
    }

    private fun copyAssetsAndMarkCopied(directory: File) {
        copyAssets(directory)
        markPreLoadedContentCopied(context)
    }

    @Suppress("CheckResult")
    override fun reloadFiles() {
        // Cancels an unfinished reload so only the newest result reaches filesSubject.
        currentLoadingProcess?.let { it.dispose() }

        // The copy adds no folders; the demo folder is emitted only after the copy finishes.
        var directories =
            copyPreLoadedDocumentsFromAssets()
                .andThen(Observable.just(demoDocumentFolder))

        if (hasFilesystemPermissions()) {
            // Each app-specific path such as /storage/emulated/0/Android/data/<package>/files is
            // cut back to /storage/emulated/0; missing or unreadable roots are dropped.
            val externalFilesDirectories =
                context
                    .getExternalFilesDirs(null)
                    .filterNotNull()
                    .map { it.absolutePath }
                    .map { it.replace("/Android/data/${context.packageName}/files", "") }
                    .map { File(it) }
                    .filter { it.isDirectory && it.canRead() }
            // The storage roots are merged in right away, so they are searched while the asset
            // copy may still be running; a root equal to externalStorageDirectory yields
            // duplicates that the distinct below removes.
            directories =
                directories.mergeWith(Observable.fromIterable(externalFilesDirectories + externalStorageDirectory))
        }

        // Documents found in several folders are only reported once, keyed by their absolute path.
        val documents = directories.flatMap({ directory: File -> searchFolderForDocuments(directory) }, Int.MAX_VALUE)
        // toList waits for every search to finish and emits one combined list; an error from any
        // search goes to filesSubject as onError.
        currentLoadingProcess = documents.distinct { file: File -> file.absolutePath }
            .toList()
            .subscribe({ filesSubject.onNext(it) }, { filesSubject.onError(it) })
    }

    companion object {
        /**
         * Preference key holding the version of the assets last copied.
         */
        private const val KEY_PRELOADED_CONTENT_COPIED = "preloaded_content_copied"
    }
}
