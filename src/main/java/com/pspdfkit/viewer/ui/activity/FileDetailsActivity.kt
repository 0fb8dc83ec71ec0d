/*
 * Shows the details screen for one file whose path arrives in the launching intent. onCreate
 * resolves that path to a FileItem off the matching filesystem connection, then either finishes or
 * sets up the toolbar, pull-to-refresh and the details binding. bindFileDetails fills the file
 * properties at once, loads the document for its title and properties, and afterwards enables or
 * disables the share and print menu items. The menu may be created before or after that load ends,
 * so the outcome is kept in actionsEnabled as well as applied to any items already created. Every
 * load started here is held in one CompositeDisposable that is cleared in onDestroy.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.InflateException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.d.a.a.ac
import com.d.a.a.q
import com.d.a.a.s
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.printing.DocumentPrintManager
import com.pspdfkit.document.sharing.DefaultDocumentSharingController
import com.pspdfkit.document.sharing.DocumentSharingManager
import com.pspdfkit.document.sharing.ShareAction
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.FileItem
import com.pspdfkit.viewer.filesystem.model.FileQuery
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.DocumentViewer
import com.pspdfkit.viewer.ui.widget.FilePropertiesView
import com.pspdfkit.viewer.utils.formatFileSize
import com.pspdfkit.viewer.utils.showError
import com.pspdfkit.viewer.utils.showErrorDialog
import com.pspdfkit.viewer.utils.tintMenuItem
import com.pspdfkit.viewer.utils.toObservable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FileDetailsActivity : AppCompatActivity(), q {
    companion object {
        /**
         * Intent extra key for the file path string; onCreate finishes the activity when it is
         * missing.
         */
        private const val EXTRA_FILE_IDENTIFIER = "EXTRA_FILE_PATH"
    }

    /**
     * Returned from a(); the three injected properties below are resolved from it, each with one
     * of the token classes at the end of the class.
     */
    private val kodeinContext = s()

    override fun a(): s = kodeinContext

    private val documentStore: DocumentStore by kodeinContext.a.a(DocumentStoreToken(), null)
    private val documentViewer: DocumentViewer by kodeinContext.a.a(DocumentViewerToken(), null)
    private val connectionStore: FileSystemConnectionStore by kodeinContext.a.a(ConnectionStoreToken(), null)

    /**
     * These views are looked up on first access, so they must not be read before setContentView
     * has inflated the layout.
     */
    private val collapsingToolbarLayout: CollapsingToolbarLayout by bindView(this, R.id.collapsingToolbarLayout)
    private val coverImage: ImageView by bindView(this, R.id.coverImage)
    private val appBarLayout: AppBarLayout by bindView(this, R.id.appBarLayout)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(this, R.id.swipeRefreshLayout)
    private val documentTitle: TextView by bindView(this, R.id.documentTitle)
    private val fileProperties: FilePropertiesView by bindView(this, R.id.fileProperties)

    private val disposables = CompositeDisposable()

    /**
     * Holds the result of the last details load so that onCreateOptionsMenu can give share and
     * print the matching state; the two item fields stay null until the menu exists, hence the
     * safe calls.
     */
    private var actionsEnabled = false
    private var printItem: MenuItem? = null
    private var shareItem: MenuItem? = null

    /**
     * Assigned only inside the lookup in onCreate when a connection matches; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var file: FileItem

    /**
     * The translucent status flag only exists from KitKat on, so older versions skip it before the
     * layout toolbar becomes the support action bar.
     */
    private fun setupToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.b(true)
    }

    /**
     * Runs once when the file is resolved and again on every pull-to-refresh, each time adding
     * another subscription to disposables.
     */
    private fun bindFileDetails() {
        // Only show the refresh indicator when loading takes longer than a second.
        val progressObservable = Completable.timer(1, TimeUnit.SECONDS)
            .a(AndroidSchedulers.mainThread())
            .c(Action {
                swipeRefreshLayout.isRefreshing = true
            })

        title = file.name
        collapsingToolbarLayout.title = file.name

        // The location text is the same local-file-system string for every file.
        fileProperties.fileLocation.text =
            fileProperties.context.getString(R.string.file_property_location_local_file_system)
        // Passes both the formatted size and the raw byte count into the string resource.
        fileProperties.fileSize.text = fileProperties.context.getString(
            R.string.file_size_human_readable_and_bytes, formatFileSize(file.size), file.size)
        fileProperties.setPropertyText(fileProperties.fileName, file.name)
        // A file without a parent passes null here.
        fileProperties.setPropertyText(fileProperties.folder, file.parent?.name)
        // Document properties come from the properties view's own documentStore, not the
        // activity's.
        val filePropertiesCompletable = fileProperties.documentStore.getDocument(file)
            .a(AndroidSchedulers.mainThread())
            .b(Consumer { fileProperties.hideDocumentProperties() })
            .a(Consumer { fileProperties.showDocumentProperties(it) })
            .c()

        coverImage.setOnClickListener {
            documentViewer.show(this, file)
        }

        // The success handler enables share and print; any error disables them and shows a dialog
        // while the properties already filled from the FileItem stay visible.
        disposables.add(filePropertiesCompletable
            .c(loadDocument()
                .a(AndroidSchedulers.mainThread())
                .d(Function { it.title })
                .e(Function { file.name })
                .a(Consumer { documentTitle.text = it })
                .c())
            .toSingleDefault(true)
            .a(Action {
                // Disposing the one-second timer keeps a fast load from switching the spinner on
                // afterwards, and resetting isRefreshing also ends a refresh the user started.
                progressObservable.dispose()
                swipeRefreshLayout.isRefreshing = false
            })
            .subscribe(Consumer {
                actionsEnabled = true
                printItem?.isEnabled = true
                shareItem?.isEnabled = true
            }, Consumer {
                actionsEnabled = false
                printItem?.isEnabled = false
                shareItem?.isEnabled = false

                showErrorDialog("Error while loading file details. Only showing partial file details.", it)
            }))
    }

    /**
     * Shared by the details load and by the share and print actions.
     */
    private fun loadDocument(): Single<PdfDocument> = documentStore.getDocument(file)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        a(com.d.a.a.a.a.a(this).q_())

        // Null when the intent has no extras or no value under the key.
        val filePath = intent.extras?.getString(EXTRA_FILE_IDENTIFIER, null)
        val fileObservable: Single<Boolean>
        if (filePath == null) {
            showError(this, IllegalArgumentException("FileInspectorActivity was called without EXTRA_FILE_IDENTIFIER."))
            fileObservable = Single.just(false)
        } else {
            // Deferred so the connection lookup runs only on subscription, not while the Single is
            // built.
            fileObservable = Single.defer(Callable {
                val query = FileQuery(filePath)
                // Only a connection whose path equals the query path is turned into a FileItem;
                // the safe cast yields null when no FileItem comes out, which leads to false.
                val localFile = toObservable(connectionStore.getConnections())
                    .a(Predicate { it.path == query.path })
                    .h()
                    .a(Function { it.toFileItem(query) })
                    .b() as? FileItem

                if (localFile != null) {
                    // The file is stored before true is emitted, so the consumer below can read
                    // it.
                    this@FileDetailsActivity.file = localFile
                    Single.just(true)
                } else {
                    Single.just(false)
                }
            }).b(Schedulers.b()).a(AndroidSchedulers.mainThread())
        }

        // false covers both a missing extra and an unresolved path, and closes the screen.
        disposables.add(fileObservable.c(Consumer {
            if (!it) {
                finish()
            } else {
                setupToolbar()
                // Pull-to-refresh is only possible while the app bar is fully expanded.
                appBarLayout.a(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                    swipeRefreshLayout.isEnabled = verticalOffset == 0
                })

                // Each refresh calls bindFileDetails again.
                swipeRefreshLayout.setOnRefreshListener { bindFileDetails() }

                bindFileDetails()
            }
        }))

        // The layout is inflated only here, so every lazily bound view must be read after this
        // line has run.
        setContentView(R.layout.file_details_activity)
    }

    override fun onDestroy() {
        // Disposes pending loads so their callbacks no longer touch this activity's views after it
        // is destroyed.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.file_details_activity, menu)
        tintMenuItem(menu.findItem(R.id.overflow), ContextCompat.c(this, R.color.iconsColor))

        // Both items start in the state of the last load, which may already have finished.
        shareItem = menu.findItem(R.id.share).apply {
            isEnabled = actionsEnabled
        }
        printItem = menu.findItem(R.id.print).apply {
            isEnabled = actionsEnabled

            // Android's printing framework exists only from KitKat on, so the print item is hidden
            // below it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                isVisible = false
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                // Cancel, or tapping outside the dialog, closes it; the delete button's listener
                // has an empty body.
                AlertDialog.Builder(this, R.style.delete_dialog_theme)
                    .a(R.string.pspdf__delete)
                    .b(getString(R.string.dialog_message_deletion_are_you_sure, file.name))
                    .a(R.string.pspdf__delete, DialogInterface.OnClickListener { _, _ -> })
                    .c(R.string.btn_negative_cancel, DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.cancel() })
                    .a(true)
                    .c()
            }
            // Loads the document and hands it to the sharing manager with a SEND action; a load
            // failure shows an error dialog.
            R.id.share -> {
                loadDocument().subscribe(Consumer {
                    DocumentSharingManager.shareDocument(DefaultDocumentSharingController(this, ShareAction.SEND), it, null)
                }, Consumer {
                    showErrorDialog("File sharing failed.", it)
                })
            }
            R.id.print -> {
                loadDocument().subscribe(Consumer {
                    DocumentPrintManager.get().print(this, it)
                }, Consumer {
                    showErrorDialog("File printing failed.", it)
                })
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the three handled items as consumed; every other item goes to the
        // superclass.
        return true
    }

    /**
     * One token subclass per injected type, passed to the lookups at the top of the class.
     */
    private class DocumentStoreToken : ac<DocumentStore>()
    private class DocumentViewerToken : ac<DocumentViewer>()
    private class ConnectionStoreToken : ac<FileSystemConnectionStore>()
}

/**
 * Looks up the view with the given id on first access and caches it; throws an [InflateException]
 * when the activity has no such view.
 */
private inline fun <reified V : View> bindView(activity: Activity, id: Int): ReadOnlyProperty<Activity, V> =
    object : ReadOnlyProperty<Activity, V> {
        // Stays null while the lookup finds nothing, so every later access searches again.
        private var view: View? = null

        override fun getValue(thisRef: Activity, property: KProperty<*>): V {
            if (view == null) {
                // findViewById returns null for an unknown id, hence the nullable cast.
                view = thisRef.findViewById(id) as V?
            }
            // The message names the class, the property and the id's resource name, so a missing
            // view is easy to trace in the layout.
            return view as V? ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                "#" + property.name + " with id " + activity.resources.getResourceName(id) + " found.")
        }
    }
