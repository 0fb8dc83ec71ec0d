/*
 * Lists the top-level file system connections and opens the system document picker for the
 * external-files entry. refreshFilesList loads the root directory on an IO thread. On the first
 * success it subscribes to the directory's changes so that each change reloads the list. It then
 * lists the directory and hands the result to the base fragment's files. The adapter's custom
 * sorter puts connection entries in order by provider kind after the chosen sort mode. Tapping a
 * connection goes to a listener or to the picker, and the overflow button opens a rename/unmount
 * popup. Both subscriptions are disposed in onDestroyView.
 */
package com.pspdfkit.viewer.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.filesystem.FileSystemResourceSorter
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.MimeType
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.recents.RecentDocumentsFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.root.FileSystemConnectionDirectory
import com.pspdfkit.viewer.filesystem.provider.saf.ExternalFilesConnection
import com.pspdfkit.viewer.filesystem.provider.saf.ExternalFilesProvider
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemProvider
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeFileSystemProvider
import com.pspdfkit.viewer.filesystem.ui.FileViewingOption
import com.pspdfkit.viewer.filesystem.ui.SortMode
import com.pspdfkit.viewer.filesystem.ui.adapter.FileAdapter
import com.pspdfkit.viewer.filesystem.ui.fragment.FileListFragment
import com.pspdfkit.viewer.modules.UriDocumentViewer
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.activity.MainActivity
import com.pspdfkit.viewer.ui.activity.OpenDocumentActivity
import com.pspdfkit.viewer.ui.fragment.RootFileSystemFragmentKt.isOpenableFileUri
import com.pspdfkit.viewer.ui.widget.CustomPopupMenu
import com.pspdfkit.viewer.ui.widget.addMenuItem
import com.pspdfkit.viewer.utils.compatTintDrawable
import com.pspdfkit.viewer.utils.getColorFromAttr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.EnumSet
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import com.pspdfkit.viewer.shared.utils.debug

internal class RootFileSystemFragment : FileListFragment() {

    /**
     * Injected through Koin; the listing of this connection's root directory is what the fragment
     * displays.
     */
    val rootFileSystemConnection: FileSystemConnection by inject()

    private val uriDocumentViewer: UriDocumentViewer by inject()

    /**
     * The current load, disposed before each new one so that only the latest listing is assigned
     * to files.
     */
    private var listRootDirectory: Disposable? = null
    /**
     * The single change subscription. It is created on the first successful load and kept until
     * onDestroyView, so repeated refreshes do not stack up subscriptions.
     */
    private var observeRootFolder: Disposable? = null

    private var connectionActionsPopup: CustomPopupMenu? = null

    /**
     * Set by the host; while null, taps on connections and plain directories do nothing.
     */
    var onConnectionClickedListener: ((FileSystemConnection) -> Unit)? = null
    var onDirectoryClickedListener: ((Directory) -> Unit)? = null

    override fun onAdapterChanged(adapter: FileAdapter) {
        super.onAdapterChanged(adapter)
        adapter.showFolderHeader = false
        adapter.fileOptions = EnumSet.of(FileViewingOption.FOLDERS_ON_TOP)
        // First applies the sorter for the chosen mode, then runs a stable sortedWith that only
        // reorders pairs of connection directories. Example: connections backed by recents (4),
        // local (3) and external picking (0) end up in that order whatever their names are.
        // Storage volume and tree entries share 2, so they keep their relative order from the
        // first pass.
        adapter.customSorter = { files, ascending, options, sortMode ->
            /**
             * Implements root folder ordering.
             */
            fun getProviderOrder(provider: FileSystemProvider): Int {
                return when {
                    provider is RecentDocumentsFileSystemProvider ->
                        // Picked files.
                        4
                    provider is LocalFileSystemProvider ->
                        // Local files.
                        3
                    provider is StorageVolumeFileSystemProvider ->
                        // Volume files.
                        2
                    provider is StorageAccessTreeFileSystemProvider ->
                        // Tree based saf.
                        2
                    provider is ExternalFilesProvider ->
                        // External picking connection.
                        0
                    else -> -1 // Unknown.
                }
            }

            val sorter = when (sortMode) {
                SortMode.NAME -> FileSystemResourceSorter.NAME
                SortMode.SIZE -> FileSystemResourceSorter.SIZE
                SortMode.MODIFICATION_DATE -> FileSystemResourceSorter.LAST_MODIFIED
                SortMode.NONE -> FileSystemResourceSorter.NONE
            }
            sorter.sort(files, ascending, options).sortedWith { first, second ->
                if (first is FileSystemConnectionDirectory && second is FileSystemConnectionDirectory) {
                    // Compares second against first, so a higher provider order comes earlier
                    // (descending).
                    getProviderOrder(second.targetConnection.provider).compareTo(getProviderOrder(first.targetConnection.provider))
                } else {
                    // Pairs that are not both connections count as equal, so the first sort's
                    // order stands for them.
                    0
                }
            }
        }
    }

    private fun getIconsColor(): Int {
        // With no attached context this logs and returns 0 as the tint color.
        return context?.getColorFromAttr(R.attr.text_color_secondary, R.color.textColorSecondary) ?: run {
            debug(this, "Couldn't get icon color")
            0
        }
    }

    /**
     * Routing: the external-files connection opens the picker, and other connections and plain
     * directories go to their listeners. Files fall through to the base behaviour.
     */
    override fun onFileSystemResourceTapped(resource: FileSystemResource) {
        if (resource is FileSystemConnectionDirectory) {
            if (resource.targetConnection is ExternalFilesConnection) {
                showOpenFileDialog()
            } else {
                onConnectionClickedListener?.invoke(resource.targetConnection)
            }
        } else if (resource is Directory) {
            onDirectoryClickedListener?.invoke(resource)
        } else {
            super.onFileSystemResourceTapped(resource)
        }
    }

    override fun onFileSystemResourceOverflowButtonTapped(holder: FileAdapter.ViewHolder, file: FileSystemResource) {
        if (file is FileSystemConnectionDirectory) {
            // The popup is only shown when the holder exposes an overflow button to anchor it to.
            val overflowButton: View? = holder.getOverflowButton()
            if (overflowButton != null) {
                showConnectionActionsPopup(file, overflowButton)
            }
        } else {
            super.onFileSystemResourceOverflowButtonTapped(holder, file)
        }
    }

    private fun showConnectionActionsPopup(fileConnection: FileSystemResource, anchor: View) {
        val context = context ?: return
        // Dismisses any open popup so that only one is shown at a time. The dismiss listener below
        // clears the field again.
        connectionActionsPopup?.dismiss()

        val menu = CustomPopupMenu(context)
        connectionActionsPopup = menu
        menu.addMenuItem(R.string.menu_item_rename_file, context.compatTintDrawable(com.pspdfkit.viewer.filesystem.R.drawable.ic_rename_file, getIconsColor()), 0) {
            fileActions?.renameFile(fileConnection)
        }
        menu.addMenuItem(R.string.menu_item_unmount_volume, context.compatTintDrawable(com.pspdfkit.viewer.filesystem.R.drawable.ic_unmount, getIconsColor()), 0) {
            showDisconnectDialog(fileConnection)
        }
        menu.onDismissedListener = { connectionActionsPopup = null }
        menu.showAsDropDown(anchor)
    }

    private fun showDisconnectDialog(fileConnection: FileSystemResource) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.menu_item_unmount_volume)
            .setMessage(getString(R.string.volume_unmount_confirm, fileConnection.name))
            .setPositiveButton(R.string.menu_item_unmount_volume) { _, _ ->
                fileActions?.deleteFiles(setOf(fileConnection), R.string.volume_unmount_success, R.string.volume_unmount_error)
            }
            .setNegativeButton(R.string.btn_negative_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override fun onStart() {
        // Requires the fragment to be hosted by MainActivity; any other host makes this cast
        // throw.
        super.onStart()
        (activity as MainActivity).showAddConnectionButton()
    }

    override fun onStop() {
        super.onStop()
        (activity as MainActivity).hideAddConnectionButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides the file viewing options, since the root list uses its own fixed options and
        // sorter.
        viewModePicker.showFileOptions = false

        refreshFilesList()
    }

    override fun refreshFilesList() {
        listRootDirectory?.dispose()
        // Thread hops: getRootDirectory runs on IO; the change subscription is set up on the main
        // thread; list() runs on IO; the result is assigned to files on the main thread.
        listRootDirectory = rootFileSystemConnection.getRootDirectory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { rootDirectory ->
                    // Respond to changes of the files in the directory.
                    if (observeRootFolder == null) {
                        // Errors end the change stream quietly instead of reaching a subscribe
                        // call that has no error handler. Each emitted change reruns
                        // refreshFilesList, which disposes the previous load.
                        observeRootFolder = rootDirectory.observeChanges()
                                .onErrorResumeNext { _: Throwable -> Observable.empty() }
                                .subscribe { refreshFilesList() }
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap { rootDirectory -> rootDirectory.list() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { files -> this.files = files }
    }

    private fun setupIntentForSupportedMimeTypes(intent: Intent) {
        val mimeTypes: Array<String> = MimeType.SUPPORTED_MIME_TYPES.toTypedArray()
        // Accepts any type at the intent level, then narrows the picker to the supported types
        // through EXTRA_MIME_TYPES.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    }

    private fun showOpenFileDialog() {
        // Report to analytics that external picker was opened
        getKoin().get<ViewerAnalytics>().sendEvent("open_external_file_picker")

        // Tries ACTION_OPEN_DOCUMENT first. If starting it throws (for example, no activity
        // handles it), it falls back to ACTION_GET_CONTENT, and if that also fails it shows a
        // toast.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        setupIntentForSupportedMimeTypes(intent)

        try {
            startActivityForResult(intent, REQUEST_OPEN_DOCUMENT)
        } catch (e: Throwable) {
            // Make another attempt with a GET_CONTENT intent.
            val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
            setupIntentForSupportedMimeTypes(getContentIntent)

            try {
                startActivityForResult(getContentIntent, REQUEST_OPEN_DOCUMENT)
            } catch (e: Throwable) {
                // No app found.
                Toast.makeText(activity, R.string.toast_app_not_found, Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = context ?: return
        if (requestCode == REQUEST_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK && data != null) {
            // Assumes the result carries a URI. The check reports through a callback, and the
            // analytics event is sent once per picked file, whatever the result of the check.
            isOpenableFileUri(context, data.data!!) { isOpenable ->
                // Report to analytics that external file was picked
                getKoin().get<ViewerAnalytics>().sendEvent("picked_external_file")

                if (isOpenable) {
                    // URIs that pass the check are opened directly by the injected viewer; the
                    // others go through OpenDocumentActivity.
                    uriDocumentViewer.viewDocument(context, data.data!!)
                } else {
                    OpenDocumentActivity.openDocumentFromUri(context, data.data!!)
                }
            }
        }
    }

    /**
     * Disposes both subscriptions so that no listing or change callback reaches a destroyed view.
     * Clearing observeRootFolder lets the next created view subscribe to changes again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listRootDirectory?.dispose()
        listRootDirectory = null
        observeRootFolder?.dispose()
        observeRootFolder = null
    }

    companion object {

        /**
         * Request code that links the picker launch in showOpenFileDialog to its result in
         * onActivityResult.
         */
        const val REQUEST_OPEN_DOCUMENT = 1234
    }
}
