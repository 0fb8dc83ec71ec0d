/*
 * Tests document creation through DocumentCreationFragment.createDocument under Robolectric, using
 * a real local file system connection rooted in a "Documents" folder under filesDir. setUp builds
 * that connection and its store, then starts Koin with the store, the page template provider, the
 * feature interactor and the "ui" scheduler, so setUp has to run before any create call. Each test
 * calls create with a creation type. It then polls the main looper through idle until the callback
 * fields record a result, or until a test-specific condition holds. Results are checked on disk by
 * opening the written PDF with PdfDocumentLoader. tearDown destroys the activity, stops Koin and
 * closes the database.
 */
package com.pspdfkit.viewer.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pspdfkit.Nutrient
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.document.editor.page.NewPageDialog
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Documents made on the home screen: a blank page or a template's page, or a picture; templates beyond blank are pro. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentCreationFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this initializer deletes and recreates the
     * folder before every test. The empty-folder assertion in
     * unpaidTemplatePageOpensTheUpgradeScreen depends on that.
     */
    private val folder = java.io.File(context.filesDir, "Documents").apply { deleteRecursively(); mkdirs() }
    /**
     * setup() takes the activity through create, start and resume, so its supportFragmentManager
     * can commit the creation fragment.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    /**
     * A getter, not a stored value: it asks the controller each time, so after
     * controller.recreate() it returns the rebuilt activity.
     */
    private val activity: Activity get() = controller.get()
    private val db = getDb(context)
    private lateinit var directory: Directory
    /**
     * Set only by the callback; done() treats either this or failure being non-null as the end of
     * the creation.
     */
    private var created: File? = null
    private var failure: Throwable? = null
    private val callback = object : DocumentCreationFragment.OnDocumentCreatedCallback {
        override fun onDocumentCreated(file: File) { created = file }
        // A null throwable is replaced by a plain Exception, so a failure reported without a cause
        // still makes done() true.
        override fun onDocumentCreationFailed(throwable: Throwable?) { failure = throwable ?: Exception() }
    }

    @Before
    fun setUp() {
        Nutrient.initialize(context, null as String?)
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        // Only coverFolder returns a value; any call to getCoverForFile throws
        // UnsupportedOperationException.
        val covers = object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }
        val provider = LocalFileSystemProvider(covers, context)
        val connection = provider.createConnection("internal-documents", "Documents", LocalFileSystemConnectionParameters(folder, false))
        // blockingGet waits on the test thread, so directory is assigned before any test calls
        // create.
        directory = connection.getRootDirectory().blockingGet()
        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(connection), ImmutableFileSystemManager(listOf(provider)))
        // startKoin throws if a global Koin context is already running, so any context left by
        // earlier setup is stopped first.
        stopKoin()
        startKoin {
            modules(module {
                single<FileSystemConnectionStore> { store }
                single { PageTemplateProvider(context) }
                single { FeatureInteractor(StoreUnreachableSkuRepository()) }
                // With Robolectric's paused main looper, work on this scheduler runs only when the
                // test idles the looper, which idle() does.
                single<Scheduler>(named("ui")) { AndroidSchedulers.mainThread() }
            })
        }
    }

    @After
    fun tearDown() {
        // The activity and its fragments are torn down while Koin is still running; the database
        // is closed last.
        controller.pause().stop().destroy()
        stopKoin()
        db.close()
    }

    /**
     * until defaults to done. Tests that wait for a dialog or a started activity pass their own
     * condition instead.
     */
    private fun create(type: DocumentCreationFragment.CreationType, imageUri: Uri? = null, until: () -> Boolean = ::done) {
        DocumentCreationFragment.createDocument((activity as AppCompatActivity).supportFragmentManager, type, directory, imageUri, callback)
        idle(until)
    }

    private fun done() = created != null || failure != null

    /** Lets the main looper run the background work's results until the condition holds (in real time: the work runs on other threads). */
    private fun idle(until: () -> Boolean = ::done) {
        // A 30-second cap. If the condition never holds, idle returns without error and the next
        // assertion fails instead, for example on created!!.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            // Runs everything queued on the main looper, including results posted there from the
            // background threads.
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            // A 20 ms pause gives the background threads time to progress before the next poll.
            Thread.sleep(20)
        }
    }

    /**
     * The safe calls keep this false until both the creation fragment and its child dialog
     * fragment exist under their tags.
     */
    private fun newPageDialogShows() = (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("DocumentCreationFragment")
        ?.childFragmentManager?.findFragmentByTag("Nutrient.NewPageDialog") != null

    private fun newPageDialog(): AlertDialog {
        val fragment = (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("DocumentCreationFragment")!!
        // Unlike newPageDialogShows, this uses !! and unchecked casts, so call it only after that
        // check has returned true.
        return (fragment.childFragmentManager.findFragmentByTag("Nutrient.NewPageDialog") as NewPageDialog).dialog as AlertDialog
    }

    @Test
    fun blankPageMakesAnUntitledDocument() {
        // Waits for the new-page dialog rather than the callback, because no document exists until
        // a page is chosen.
        create(DocumentCreationFragment.CreationType.NEW_PAGE) { newPageDialogShows() }
        // Clicks position 0, with id 0, in the dialog's list; the test expects that entry to
        // produce a blank one-page document named Untitled-1.pdf.
        newPageDialog().listView.performItemClick(null, 0, 0)
        // Waits again, now with the default condition, for the callback to report the written
        // document.
        idle()
        assertNull(failure)
        assertEquals("Untitled-1.pdf", created!!.name)
        assertEquals(1, PdfDocumentLoader.openDocument(context, Uri.fromFile(java.io.File(folder, "Untitled-1.pdf"))).pageCount)
    }

    @Test
    fun unpaidTemplatePageOpensTheUpgradeScreen() {
        create(DocumentCreationFragment.CreationType.NEW_PAGE) { newPageDialogShows() }
        // Position 1 is the entry after the blank page. With FeatureInteractor built over
        // StoreUnreachableSkuRepository, the test expects that entry to count as unpaid.
        newPageDialog().listView.performItemClick(null, 1, 1)
        // Waits for a started activity rather than for the callback, because no document is
        // expected.
        idle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(BillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(created)
        // folder.list() is empty, so nothing was written to disk.
        assertEquals(listOf<String>(), folder.list()!!.toList())
    }

    @Test
    fun sharedPictureBecomesAOnePageDocument() {
        val picture = java.io.File(context.cacheDir, "photo.png")
        // A 40×30 (landscape) PNG. The quality argument has no effect for PNG, which is lossless.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        create(DocumentCreationFragment.CreationType.URI, Uri.fromFile(picture))
        assertNull(failure)
        // The name comes from the picture's base name plus "-1": photo.png becomes photo-1.pdf.
        assertEquals("photo-1.pdf", created!!.name)
        val document = PdfDocumentLoader.openDocument(context, Uri.fromFile(java.io.File(folder, "photo-1.pdf")))
        assertEquals(1, document.pageCount)
        // A landscape picture gets a landscape page of the picture's proportions.
        val size = document.getPageSize(0)
        // 30 / 40 = 0.75, checked within a tolerance of 0.01.
        assertEquals(0.75f, size.height / size.width, 0.01f)
    }

    @Test
    fun aNameThatOnlyEndsLikeTheNewDocumentsLeavesItFree() {
        // An empty file whose name ends in "photo-1.pdf". The test expects the new document to
        // still be named photo-1.pdf, so only an exact name match should count as taken.
        java.io.File(folder, "old photo-1.pdf").writeBytes(ByteArray(0))
        val picture = java.io.File(context.cacheDir, "photo.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        create(DocumentCreationFragment.CreationType.URI, Uri.fromFile(picture))
        assertEquals("photo-1.pdf", created!!.name)
    }

    @Test
    fun galleryPictureBecomesADocument() {
        val picture = java.io.File(context.cacheDir, "scan.png")
        // A 30×40 (portrait) picture; only the resulting name is checked here.
        picture.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // GALLERY first starts a picker for a result, so the wait is for that start, not for the
        // callback.
        create(DocumentCreationFragment.CreationType.GALLERY) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Taking the request both empties the queue and provides the intent that receiveResult
        // needs to match the pending request.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Delivers RESULT_OK with the picture's URI as if the picker had returned; this resumes
        // creation from the chosen file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
        assertEquals("scan-1.pdf", created!!.name)
    }

    @Test
    fun aRecreatedScreenDoesNotOpenThePickerAgain() {
        create(DocumentCreationFragment.CreationType.GALLERY) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Consumes the first picker request, so the later peek sees only starts made after
        // recreation.
        shadowOf(activity).nextStartedActivityForResult
        // Destroys and rebuilds the activity; its fragments are restored from the saved state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    @Test
    fun unreadablePictureIsAnError() {
        // Plain text under a .png name, so decoding it as an image fails.
        val notAPicture = java.io.File(context.cacheDir, "notes.png").apply { writeText("no image") }
        create(DocumentCreationFragment.CreationType.URI, Uri.fromFile(notAPicture))
        // Compares javaClass for equality, so a subclass of IOException would fail this check.
        assertEquals(java.io.IOException::class.java, failure!!.javaClass)
        assertNull(created)
    }
}
