/*
 * Lets the user add a storage connection by picking a document tree in the system picker. onCreate
 * fills a list with one entry whose click launches the picker with REQUEST_SAF_TREE, and the
 * result comes back to onActivityResult. There the activity keeps the URI grant, derives an id and
 * title from a query, has the provider registered as "StorageAccessTreeFileSystem" build a
 * connection, and saves it through the injected store. A successful save finishes the activity, a
 * duplicate shows a toast and other errors are reported. The pending save is held in a field,
 * replaced on each new pick and disposed in onDestroy.
 */
package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.connectionExistsError
import com.pspdfkit.viewer.filesystem.provider.saf.StorageAccessTreeFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.withIdentifier
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import androidx.recyclerview.widget.DividerItemDecoration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class AddConnectionActivity : BaseViewerActivity() {

    // Looks up the view on first access and caches it.
    private val recyclerView: RecyclerView by object : ReadOnlyProperty<Activity, RecyclerView> {
        private var view: RecyclerView? = null

        override fun getValue(thisRef: Activity, property: KProperty<*>): RecyclerView {
            // Only a found view is cached, so a lookup that fails before setContentView is tried
            // again on the next access instead of being stored as null.
            val foundView = this.view ?: thisRef.findViewById<RecyclerView>(R.id.recyclerView).also { this.view = it }
            // A missing recycler view throws instead of returning null, naming the property and
            // the resource id so the bad layout can be found.
            return foundView ?: throw InflateException(
                "No view for property ${thisRef.javaClass.simpleName}#${property.name} with id ${resources.getResourceName(R.id.recyclerView)} found."
            )
        }
    }

    /** Subscription of adding a connection. */
    private var addConnectionSubscription: Disposable? = null

    /** Subscription of storing a picked tree connection, released when the activity is destroyed. */
    private var storeConnectionSubscription: Disposable? = null

    private val connectionStore: FileSystemConnectionStore by inject()

    /**
     * Only the toolbar takes the status bar inset; the navigation bar inset is ignored here.
     */
    override fun adaptToInsets(statusBarInset: Int, navigationBarInset: Int) {
        applyStatusBarInsetToToolbar(findViewById<Toolbar>(R.id.toolbar)!!, statusBarInset)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for other request codes, a cancelled picker or a missing intent are ignored,
        // which is why data.data can be forced non-null below.
        if (requestCode != REQUEST_SAF_TREE || resultCode != RESULT_OK || data == null) return

        // We'll need to figure out all required data and ask a file system provider to create the connection.
        val treeDocumentUri = data.data!!

        // The read and write grant is made persistable so the connection keeps working after the
        // app or device restarts, not just while this result is in hand.
        contentResolver.takePersistableUriPermission(treeDocumentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val treeDocumentId = DocumentsContract.getTreeDocumentId(treeDocumentUri)

        // Get a nice display name of this connection.
        val documentTreeDocumentUri = DocumentsContract.buildDocumentUriUsingTree(treeDocumentUri, treeDocumentId)
        // The first column gives the connection id and the second is matched against each storage
        // volume's uuid; a match gives the volume description as title, otherwise the raw value is
        // used.
        val (id, title) = contentResolver.query(
            documentTreeDocumentUri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME),
            null, null, null
        )?.use { cursor ->
            // Try getting title from the storage volume of the document.
            if (cursor.moveToFirst()) {
                val documentId = cursor.getString(0)
                val rootId = cursor.getString(1)

                val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager
                val storageVolumes = storageManager.storageVolumes

                val rootVolume = storageVolumes.find { rootId == it.uuid }
                return@use if (rootVolume != null) {
                    documentId to rootVolume.getDescription(this)
                } else {
                    documentId to rootId
                }
            }
            return@use null
        } ?: (
                "1" to resources.getString(com.pspdfkit.viewer.shared.R.string.drawer_item_external_document)
                )

        // With no such provider registered, the method returns silently, although the URI
        // permission has already been taken.
        val fileSystemProvider = get<FileSystemManager>().fileSystemProviders.withIdentifier("StorageAccessTreeFileSystem") ?: return

        val connectionParameters = StorageAccessTreeFileSystemConnectionParameters(treeDocumentUri)
        // The id is prefixed to keep tree connections apart; for example a document id
        // "primary:Docs" gives "saf-tree-primary:Docs", and the store rejects a second connection
        // with the same id.
        val connection = fileSystemProvider.createConnection("saf-tree-$id", title, connectionParameters, suppressAuthPrompts = true, requiresUserInteractionForAuth = false)

        // Any earlier save still running is dropped, so only the latest pick can finish the
        // activity or show a toast.
        storeConnectionSubscription?.dispose()
        storeConnectionSubscription = connectionStore.addConnection(connection)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                finish()
            }, Consumer { exception ->
                if (exception is IllegalArgumentException && exception.message == connectionExistsError) {
                    Toast.makeText(this, com.pspdfkit.viewer.shared.R.string.toast_error_storage_already_mounted, Toast.LENGTH_SHORT).show()
                    return@Consumer
                }
                get<ErrorReporter>().reportException(exception)
            })
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_connection)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val connectionKindAdapter = ConnectionKindAdapter()

        setSupportActionBar(findViewById(R.id.toolbar))
        setTitle(com.pspdfkit.viewer.shared.R.string.action_add_connection)

        // One entry is added; its lambda runs from the adapter's click listener and opens the tree
        // picker whose result lands in onActivityResult.
        connectionKindAdapter.addConnectionKind(
            ConnectionKind(
                getString(com.pspdfkit.viewer.shared.R.string.mount_storage),
                getString(com.pspdfkit.viewer.shared.R.string.mount_storage_description),
                R.drawable.usb_disk
            ) { startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAF_TREE) }
        )

        recyclerView.adapter = connectionKindAdapter
    }

    override fun onPause() {
        super.onPause()

        addConnectionSubscription?.dispose()
        addConnectionSubscription = null
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
    }

    /**
     * Disposing here means a save still running when the activity is destroyed never calls finish
     * or shows a toast on the dead activity.
     */
    override fun onDestroy() {
        storeConnectionSubscription?.dispose()
        storeConnectionSubscription = null
        super.onDestroy()
    }

    companion object {
        /** Tag for fragment inside of this activity that contains account chooser. */
        const val ACCOUNT_CHOOSER_FRAGMENT_TAG = "accountChooser"

        /** Intent extra for updating a Dropbox token. */
        const val EXTRA_UPDATE_DROPBOX_TOKEN = "updateDropboxToken"

        /** Request code when returning from the SAF picker. */
        const val REQUEST_SAF_TREE = 6789
    }

    /**
     * As a data class its equality compares all four fields, and the action lambda is compared by
     * reference, so two kinds with equal text but different lambdas count as different.
     */
    data class ConnectionKind(
        val title: String,
        val description: String,
        val icon: Int,
        val action: () -> Unit
    )

    class ConnectionKindAdapter : RecyclerView.Adapter<ConnectionKindAdapter.ViewHolder>() {
        private val items = mutableListOf<ConnectionKind>()

        fun addConnectionKind(connectionKind: ConnectionKind) {
            // Duplicates are skipped by data class equality, so adding the same instance twice
            // leaves one row.
            if (!items.contains(connectionKind)) {
                items.add(connectionKind)
                // The whole list is refreshed after each add, because no item-level change is
                // reported.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = items.count()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.icon.setImageResource(items[position].icon)
            holder.title.text = items[position].title
            holder.description.text = items[position].description

            // The listener captures the position from bind time and looks the item up on click,
            // which holds because the list only grows at the end.
            holder.itemView.setOnClickListener {
                items[position].action()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.connection_list_item, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The forced non-null lookups require connection_list_item to contain icon, title and
             * description views, or inflating a row throws.
             */
            val icon: ImageView = view.findViewById<ImageView>(R.id.icon)!!
            val title: TextView = view.findViewById<TextView>(R.id.title)!!
            val description: TextView = view.findViewById<TextView>(R.id.description)!!
        }
    }
}
