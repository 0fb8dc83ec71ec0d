/*
 * Drives the viewer's document screen end to end under Robolectric. Each test builds a PDF with
 * PdfBox (or copies the bundled guide), hands it to OpenDocumentActivity with a VIEW intent, takes
 * the intent that screen starts and builds ViewerActivity from it. setUp starts a Koin container
 * with the bindings both screens resolve; tearDown ends every controller recorded in controllers,
 * idles the main looper and closes the database. Touches are MotionEvents dispatched to the
 * DocumentView at points mapped from PDF coordinates, and the two settle helpers poll a condition
 * while running the main looper; the second helper also advances the clock and draws the window.
 * Tests that need a licence feature replace the static Modules.features field by reflection and
 * set it back to null in a finally block.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener
import android.view.View
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.internal.views.annotations.ShapeAnnotationView
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.internal.annotations.drawing.StampDrawable
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.document.manager.ContinuousLayoutManager
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.internal.views.annotations.IconAnnotationView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.annotations.AnnotationType
import android.graphics.RectF
import android.graphics.Color
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.AnalyticsEvents
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.billing.StoreUnreachableSkuRepository
import com.pspdfkit.viewer.config.ViewerPdfActivityConfigurationProvider
import com.pspdfkit.viewer.database.AppDatabase
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.documents.template.PageTemplateProvider
import com.pspdfkit.viewer.feature.FeatureInteractor
import com.pspdfkit.viewer.filesystem.ImmutableFileSystemManager
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnectionParameters
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.modules.FileActions
import com.pspdfkit.viewer.modules.FileActionsImpl
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.modules.UriDocumentViewer
import com.pspdfkit.viewer.modules.FileDocumentViewer
import com.pspdfkit.viewer.modules.permissions.PermissionProvider
import com.pspdfkit.viewer.modules.permissions.PermissionProviderImpl
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.policy.PolicyPresenter
import com.pspdfkit.viewer.repository.DocumentDescriptorRepository
import com.pspdfkit.viewer.repository.InMemoryDocumentDescriptorRepository
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import com.pspdfkit.internal.views.outline.DocumentInfoListView
import com.pspdfkit.viewer.billing.ui.BillingActivity
import org.robolectric.annotation.GraphicsMode
import com.pspdfkit.forms.CheckBoxFormElement
import com.pspdfkit.forms.ComboBoxFormElement
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.internal.views.forms.TextFormElementView
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.PDResources
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDCheckBox
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDComboBox
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle
import com.pspdfkit.R as PdfR
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler
import com.pspdfkit.ui.special_mode.manager.FormManager
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager

/** A PDF that another app hands over with a VIEW intent opens in the document screen. */
@RunWith(RobolectricTestRunner::class)
class OpenDocumentActivityTest {
    /**
     * The Robolectric application. Its filesDir holds every PDF the tests write, and guide, letter
     * and form rewrite their file under a fixed name each time they are called.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every controller built here is added so tearDown can end its activity. The recreation test's
     * first screen is never added, and the save test takes the viewer's controller out, because
     * each of those tests ends that activity itself.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Opened in setUp for the connection store's DAO and closed last in tearDown.
     */
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // A database for this test, whose file system connection DAO backs the store below.
        db = getDb(context)
        // Any cover request throws UnsupportedOperationException, so a path that asked for a cover
        // would fail the test; coverFolder is only the cache folder.
        val covers = object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }
        // Events and the enabled flag are dropped. The same object is passed to the store and
        // bound as ViewerAnalytics below.
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        val provider = LocalFileSystemProvider(covers, context)
        // Two hidden local connections that the user can't change, one over filesDir/documents and
        // one over filesDir/downloads. mkdirs creates each folder before the connection receives
        // it.
        val documents = LocalFileSystemConnection(context, "internal-documents", { "Documents" }, provider,
            LocalFileSystemConnectionParameters(java.io.File(context.filesDir, "documents").apply { mkdirs() }, false), userModifiable = false, hidden = true)
        val downloads = LocalFileSystemConnection(context, "downloads", { "Downloads" }, provider,
            LocalFileSystemConnectionParameters(java.io.File(context.filesDir, "downloads").apply { mkdirs() }, false), userModifiable = false, hidden = true)
        // downloads comes before documents in this list, so a file under filesDir/documents is
        // reached only after the downloads connection fails to resolve it, as the rename test
        // needs.
        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(downloads, documents), ImmutableFileSystemManager(listOf(provider)))
        // The store and the index are not reached when a document is only viewed.
        val unused = { type: Class<*> -> java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> throw UnsupportedOperationException() } }
        // Koin refuses startKoin while a context is running, so any context left from before is
        // stopped first.
        stopKoin()
        startKoin {
            // Each binding is a single, built on first get and shared by both screens for the
            // whole test. Named qualifiers tell apart bindings of the same type, such as the two
            // Schedulers.
            modules(module {
                single { AppSettings(context) }
                single(named("PSPDFKitLicense")) { "" }
                single<PdfActivityConfigurationProvider> { ViewerPdfActivityConfigurationProvider(get()) }
                // The viewer is built from the configuration provider and the String bound under
                // the PSPDFKitLicense qualifier.
                single { UriDocumentViewer(get(), get(named("PSPDFKitLicense"))) }
                single<FileSystemConnectionStore> { store }
                single { FeatureInteractor(StoreUnreachableSkuRepository()) }
                // With the trampoline scheduler, preference changes reach subscribers on the
                // thread that made them, with no pool to wait for.
                single { ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), Schedulers.trampoline()) }
                // Read from the app's resources. MainActivityTest rebinds this name with
                // loadKoinModules to turn the pop-up off.
                single(named("PolicyPopUpDisabled")) { context.resources.getBoolean(R.bool.policy_pop_up_is_disabled) }
                single<DocumentDescriptorRepository> { InMemoryDocumentDescriptorRepository() }
                single { PageTemplateProvider(context) }
                // Background work runs on RxJava's io pool and results come back through the main
                // looper, so the settle helpers run that looper between checks.
                single<Scheduler>(named("io")) { Schedulers.io() }
                single<Scheduler>(named("ui")) { AndroidSchedulers.mainThread() }
                single<ViewerAnalytics> { analytics }
                single { AnalyticsEvents(get()) }
                single { PolicyPresenter(get(), get()) }
                // Both proxies throw on any call, so a test that made FileActions touch the
                // document store or the full-text index would fail with
                // UnsupportedOperationException.
                single<FileActions> { FileActionsImpl(unused(DocumentStore::class.java) as DocumentStore, unused(FTSManager::class.java) as FTSManager) }
            })
        }
    }

    @After
    fun tearDown() {
        // pause, stop and destroy take each screen through the end of its lifecycle in order.
        // Tests that end a screen themselves keep its controller out of the list, so each screen
        // is destroyed once.
        controllers.forEach { it.pause().stop().destroy() }
        // Compose disposes the screens' compositions on the frames after they are destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        stopKoin()
        // Closed last, after the screens and Koin that reach the store through it are gone.
        db.close()
    }

    /**
     * Polls until the condition holds or 30 s of wall-clock time pass. Each round sleeps 20 ms for
     * background threads, then runs what is due on the main looper. It returns quietly on timeout,
     * so the caller's next assertion reports the failure. Unlike the ViewerActivity overload, it
     * neither advances the looper's clock nor draws.
     */
    private fun settle(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aPdfNamedByAViewIntentOpensInTheDocumentScreen() {
        // The bundled asset is copied into filesDir so the intent can name it with a file Uri.
        val pdf = java.io.File(context.filesDir, "Getting Started.pdf")
        context.assets.open("pdfs/Getting Started.pdf").use { input -> pdf.outputStream().use { input.copyTo(it) } }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
        // Resolves the intent against the app's manifest. single throws unless exactly one
        // activity answers, and that activity must be OpenDocumentActivity.
        val handler = context.packageManager.queryIntentActivities(view, 0).single().activityInfo.name
        assertEquals(OpenDocumentActivity::class.java.name, handler)

        // The intent, now naming its handler, builds the activity. setup runs create, start,
        // post-create, resume and makes it visible.
        val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, view.setClassName(context, handler))
            .also { controllers += it }.setup().get()
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns from the shadow's queue. The elvis
        // keeps the first non-null intent, so later polls can't overwrite it with null.
        settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        // The opener hands over and finishes; only ViewerActivity shows the document.
        assertTrue(opener.isFinishing)
        assertEquals(ViewerActivity::class.java.name, started!!.component!!.className)

        // Built from the exact intent the opener started, with its data and extras.
        val viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).also { controllers += it }.setup().get()
        // The document loads off the main thread, so it appears only after some polls.
        settle { viewer.document != null }
        assertTrue(viewer.document!!.pageCount > 0)
        val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
        // The view for page index 0 exists only once the document view has laid out its first
        // page.
        settle { documentView.getChildWithPageIndex(0) != null }
        assertNotNull(documentView.getChildWithPageIndex(0))
        // The document toolbar floats over the page, with its button back to the home screen.
        val overlay = viewer.findViewById<ViewGroup>(android.R.id.content)!!.children.last() as ComposeView
        // Walks the overlay's unmerged semantics tree depth-first and collects every content
        // description; nodes without one are skipped.
        val descriptions = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.let { descriptions += it }
            node.children.forEach(::collect)
        }
        // The ComposeView's first child is the composition's root view, which exposes the
        // semantics owner.
        collect((overlay.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(context.getString(androidx.appcompat.R.string.abc_action_bar_up_description) in descriptions)

        // Back goes up to the home screen (with the closing animation of going up); search is the
        // toolbar's own item, which opens the search bar.
        click(composeNode(overlay, context.getString(androidx.appcompat.R.string.abc_action_bar_up_description))!!)
        // Runs the work of the up action, so the finish and its transition are recorded before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow keeps the enter animation of the last pending transition, so this checks that
        // going up asked for the close animation.
        assertEquals(com.pspdfkit.viewer.shared.R.anim.activity_close_enter, shadowOf(viewer).pendingTransitionEnterAnimationResourceId)
        // Toolbar items are dispatched as actions on the coordinator, not found as views.
        val toolbar = viewer.nutrientToolbarCoordinator()
        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_search))
        // The session and its isActive flag are both nullable reactive values; the poll waits for
        // the session to exist and turn active.
        settle { toolbar.searchSession.value?.isActive?.value == true }
        assertEquals(true, toolbar.searchSession.value?.isActive?.value)
    }

    @Test
    fun aPdfLinkWhoseScreenIsRecreatedWhileTheServerIsAskedStillOpens() {
        // Read into memory once, so the GET answer can state its exact length.
        val pdf = context.assets.open("pdfs/Getting Started.pdf").use { it.readBytes() }
        // Opened only after the first screen is destroyed; the HEAD handler waits on it.
        val turned = CountDownLatch(1)
        // Port 0 lets the system pick a free local port, which is read back below to build the
        // link. A backlog of 0 takes the default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/guide.pdf") { exchange ->
            exchange.responseHeaders.add("Content-Type", "application/pdf")
            // The HEAD answer sends only headers: a length of -1 means no body.
            if (exchange.requestMethod == "HEAD") {
                // The server answers only once the device has turned.
                turned.await(10, TimeUnit.SECONDS)
                exchange.sendResponseHeaders(200, -1)
            } else {
                // Every other method gets the whole PDF, with its length declared before the
                // bytes.
                exchange.sendResponseHeaders(200, pdf.size.toLong())
                exchange.responseBody.write(pdf)
            }
            // Closing the exchange completes the response for the client.
            exchange.close()
        }
        server.start()
        try {
            // Adds the bindings that the link path resolves and setUp does not provide:
            // permissions and the viewer for files.
            loadKoinModules(module {
                single<PermissionProvider> { PermissionProviderImpl(context) }
                single { FileDocumentViewer(get(), get(named("PSPDFKitLicense"))) }
            })
            // A plain http link with no MIME type, addressed to OpenDocumentActivity directly.
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:${server.address.port}/guide.pdf"))
                .setClassName(context, OpenDocumentActivity::class.java.name)
            // Not added to controllers, because this screen is destroyed by hand below, before the
            // latch opens.
            val first = Robolectric.buildActivity(OpenDocumentActivity::class.java, link).setup()
            // The device turns while the server is asked: Android recreates the screen from its saved state.
            val state = Bundle().also { first.saveInstanceState(it) }
            // Destroyed while its HEAD request still waits; only then does the latch let the
            // server answer.
            first.pause().stop().destroy()
            turned.countDown()
            // Built with the same intent and set up from the saved state, as Android recreates a
            // turned screen. This second screen must still start the viewer.
            val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, link).also { controllers += it }.setup(state).get()
            var started: Intent? = null
            settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
            assertEquals(ViewerActivity::class.java.name, started?.component?.className)
            assertTrue(opener.isFinishing)
        } finally {
            // Stopped with no delay whatever the outcome, so the server's port and thread end with
            // the test.
            server.stop(0)
        }
    }

    @Test
    fun theRenameItemIsOfferedForADocumentThatALaterConnectionHolds() {
        // The first connection can't resolve the file; the lookup goes on to the one that holds it.
        val pdf = guide().copyTo(java.io.File(context.filesDir, "documents/Guide.pdf"), overwrite = true)
        val toolbar = openInViewer(pdf).nutrientToolbarCoordinator()
        // An item may sit in the visible row or in the overflow, so both lists are searched.
        settle { toolbar.items.value.let { it.visible + it.overflow }.any { it.id == R.id.rename_document_menu_item } }
        assertTrue(toolbar.items.value.let { it.visible + it.overflow }.any { it.id == R.id.rename_document_menu_item })
    }

    @Test
    fun aStampPickedInThePickerLandsOnThePageTapped() {
        val pdf = java.io.File(context.filesDir, "Getting Started.pdf")
        context.assets.open("pdfs/Getting Started.pdf").use { input -> pdf.outputStream().use { input.copyTo(it) } }
        // Naming the class skips intent resolution, which the first test already checked.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf").setClass(context, OpenDocumentActivity::class.java)
        val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, view).also { controllers += it }.setup().get()
        var started: Intent? = null
        settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        val viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).also { controllers += it }.setup().get()
        settle { viewer.document != null }
        val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
        settle { documentView.getChildWithPageIndex(0) != null }
        val page = documentView.getChildWithPageIndex(0)!!

        // The stamp tool: a tap on the page opens the picker, whose grid draws each stamp.
        viewer.pdfFragment!!.enterAnnotationCreationMode(AnnotationTool.STAMP)
        // The tap point in the document view's coordinates: the page's position minus the scroll,
        // plus half the page's width across and a third of its height down.
        val x = page.left - documentView.scrollX + page.width / 2f
        val y = page.top - documentView.scrollY + page.height / 3f
        // DOWN and UP share one down time 50 ms apart, which makes a single short tap.
        val time = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The picker opens from the tap's handling on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = StampPickerDialog.findFragment(viewer.supportFragmentManager)!!
        val grid = picker.requireDialog().findViewById<RecyclerView>(com.pspdfkit.R.id.pspdf__stamp_selection_recyclerview)!!
        // The grid binds its items on later layout passes. Its first item's stamp type is checked
        // below.
        settle { grid.findViewHolderForAdapterPosition(0) != null }
        val approved = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(com.pspdfkit.R.id.pspdf__icon)!!
        assertTrue(approved.drawable is StampDrawable)
        approved.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single fails unless the click added exactly one stamp to page 0.
        val stamp = viewer.document!!.annotationProvider.getAnnotations(0).filterIsInstance<StampAnnotation>().single()
        assertEquals(PredefinedStampType.APPROVED.stampType, stamp.stampType)
        // The tap point is made relative to the page view, then mapped in place into PDF
        // coordinates through the page's transformation.
        val tapped = PointF(x - (page.left - documentView.scrollX), y - (page.top - documentView.scrollY))
        TransformationUtils.convertViewPointToPdfPoint(tapped, page.getPdfToViewTransformation(null))
        // Only the horizontal centre is compared, within 1 PDF point.
        assertEquals(tapped.x, stamp.boundingBox.centerX(), 1f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theViewersOutlineViewShowsTheOutlineBookmarksAndAnnotationsAsTabs() {
        val viewer = openInViewer(guide())
        val toolbar = viewer.nutrientToolbarCoordinator()
        // The outline item must be on offer before it is dispatched.
        assertTrue(toolbar.items.value.let { it.visible + it.overflow }.any { it.id == PdfR.id.pspdf__menu_option_outline })

        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_outline))
        val outlineView = viewer.pspdfKitViews.outlineView
        // The view being shown is not enough: the Chapter entry exists only after the outline's
        // Compose content has been drawn.
        settle(viewer) { outlineView.isShown && composeNode(outlineView, "Chapter") != null }
        // The pager's tabs, in order.
        assertEquals(listOf("Outline", "Bookmarks", "Annotations", "Document info"), (0 until outlineView.pagerAdapter!!.count).map { outlineView.pagerAdapter!!.getPageTitle(it) })
        click(composeNode(outlineView, "Chapter")!!)
        // Chapter points to page index 2, the guide's last page. Following it also hides the
        // outline view, as checked next.
        settle(viewer) { viewer.pageIndex == 2 }
        assertEquals(2, viewer.pageIndex)
        assertTrue(!outlineView.isShown)

        // The annotations tab lists the note under its page; a tap goes there.
        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_outline))
        settle(viewer) { composeNode(outlineView, "Annotations") != null }
        click(composeNode(outlineView, "Annotations")!!)
        // Check this is the note's contents, listed on the annotations tab.
        settle(viewer) { composeNode(outlineView, "Check this") != null }
        click(composeNode(outlineView, "Check this")!!)
        // The note lies on the first page, index 0.
        settle(viewer) { viewer.pageIndex == 0 }
        assertEquals(0, viewer.pageIndex)

        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_outline))
        settle(viewer) { composeNode(outlineView, "Bookmarks") != null }
        click(composeNode(outlineView, "Bookmarks")!!)
        // A bookmark added from the tab marks the page shown: a tap on the button reaches it, not the thumbnail bar beneath the open view.
        fun addButton() = composeNode(outlineView, viewer.getString(PdfR.string.pspdf__add_bookmark))?.boundsInWindow
        // Waits for the empty-bookmarks message and for the add button to have a left edge of 0 or
        // more, that is, to be laid out in the window. A button not found counts as -1, which
        // keeps the wait going.
        settle(viewer) { composeNode(outlineView, viewer.getString(PdfR.string.pspdf__no_bookmarks)) != null && (addButton()?.left ?: -1f) >= 0f }
        // The button's centre in window coordinates, where the touch goes.
        val add = addButton()!!.center
        val time = SystemClock.uptimeMillis()
        // Sent through the decor view rather than invoked through semantics, so the touch goes
        // through the real hit testing of every view under that point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            viewer.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, action, add.x, add.y, 0))
        }
        settle(viewer) { (viewer.document as com.pspdfkit.internal.model.InternalPdfDocument).bookmarkProvider.bookmarks.isNotEmpty() }
        // Page index 0 is the page shown, because the annotations tab went back there.
        assertEquals(listOf(0), (viewer.document as com.pspdfkit.internal.model.InternalPdfDocument).bookmarkProvider.bookmarks.map { it.pageIndex })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withTwoDocumentsAsTabsTheTabBarLiesAboveTheTitleBarsContent() {
        // commit writes at once, so the viewer reads tabs as enabled when it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_key_enable_document_tabs), true).commit()
        val viewer = openInViewer(guide())
        // A second document beside the guide, whose tab is labelled with its file name.
        viewer.documentCoordinator.addDocument(com.pspdfkit.ui.DocumentDescriptor.fromUri(Uri.fromFile(letter())))
        settle(viewer) { composeNode(viewer.window.decorView, "Letter.pdf") != null }
        // From the label up to the first ancestor with a click action; that node's bounds are the
        // whole tab.
        val tab = generateSequence(composeNode(viewer.window.decorView, "Letter.pdf")!!) { it.parent }
            .first { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config }.boundsInWindow
        val titleBar = viewer.findViewById<View>(PdfR.id.pspdf__toolbar_main)!!
        // The title bar's top in window coordinates plus its top padding, which is where its
        // content begins.
        val content = IntArray(2).also(titleBar::getLocationInWindow)[1] + titleBar.paddingTop
        assertTrue("the tab ends at ${tab.bottom}, the title bar's content starts at $content", tab.bottom <= content)
    }

    @Test
    fun aChangeIsSavedIntoTheFileWhenTheDocumentScreenGoesAway() {
        val pdf = guide()
        val viewer = openInViewer(pdf)
        // A line from (10, 10) to (100, 100) on page 0, added the way a user's stroke is added.
        viewer.pdfFragment!!.addAnnotationToPage(InkAnnotation(0).apply { lines = listOf(listOf(PointF(10f, 10f), PointF(100f, 100f))) })
        shadowOf(Looper.getMainLooper()).idle()
        // Taken out of controllers so tearDown does not destroy this screen a second time.
        val screen = controllers.removeAt(controllers.lastIndex)
        screen.pause().stop().destroy()
        // Reads the subtypes of page 0's annotations from the file on disk. Any failure to read
        // counts as not saved yet (null), so settle keeps waiting.
        fun saved() = runCatching { PDDocument.load(pdf).use { document -> document.getPage(0).annotations.map { it.subtype } } }.getOrNull()
        settle { saved()?.contains("Ink") == true }
        // The guide's note is a Text annotation, and the ink follows it in the page's list.
        assertEquals(listOf("Text", "Ink"), saved())
    }

    /** The first node under the view's Compose views whose text or description is this. */
    private fun composeNode(root: android.view.View, text: String): SemanticsNode? {
        // Depth-first: the node matches if any of its texts or descriptions equals the text
        // exactly; otherwise the first child subtree that holds a match is returned.
        fun search(node: SemanticsNode): SemanticsNode? {
            val texts = node.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text } +
                node.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }.orEmpty()
            return if (text in texts) node else node.children.firstNotNullOfOrNull(::search)
        }
        // Breadth-first over the views: each generated list holds the children of the previous
        // list, and the sequence stops at the first empty level. Only Compose roots that are shown
        // are searched, those nearest the root first.
        return generateSequence(listOf(root)) { views -> views.flatMap { (it as? ViewGroup)?.children?.toList().orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<ViewRootForTest>().filter { (it as android.view.View).isShown }
            .firstNotNullOfOrNull { search(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Clicks the node, or the nearest of its ancestors that takes clicks. */
    private fun click(node: SemanticsNode) {
        // first throws NoSuchElementException if neither the node nor any ancestor takes clicks.
        // The action is invoked directly, with no touch event.
        generateSequence(node) { it.parent }.first { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Depth-first, parent before children. Returns the first view the predicate accepts, or null.
     */
    private fun findView(root: android.view.View, predicate: (android.view.View) -> Boolean): android.view.View? =
        if (predicate(root)) root else (root as? ViewGroup)?.children?.firstNotNullOfOrNull { findView(it, predicate) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theViewersToolbarShowsTheDocumentInfoAndOffersSharingAndSaveAs() {
        val viewer = openInViewer(guide())
        val toolbar = viewer.nutrientToolbarCoordinator()
        // The document info is a tab of the outline view. Editing it is for subscribers: the
        // viewer shows the unpaid user the billing screen, and the info stays as it is.
        toolbar.dispatch(ToolbarAction.ItemClicked(PdfR.id.pspdf__menu_option_outline))
        val outlineView = viewer.pspdfKitViews.outlineView
        settle(viewer) { composeNode(outlineView, "Document info") != null }
        click(composeNode(outlineView, "Document info")!!)
        // The document info page is one of the pager's pages; single fails unless exactly one page
        // is that type.
        val info = outlineView.pagerAdapter!!.pages.filterIsInstance<DocumentInfoListView>().single()
        // Guide is the title that guide() writes into the file's information.
        settle(viewer) { composeNode(info, "Guide") != null && composeNode(info, "Edit") != null }
        click(composeNode(info, "Edit")!!)
        var billing: Intent? = null
        // Other activities the viewer starts are taken off the queue and skipped; only an intent
        // for BillingActivity is kept.
        settle(viewer) { billing = billing ?: shadowOf(viewer).nextStartedActivity?.takeIf { it.component?.className == BillingActivity::class.java.name }; billing != null }
        assertNotNull(billing)
        shadowOf(Looper.getMainLooper()).idle()
        // No Done button, so the info did not enter editing.
        assertNull(composeNode(info, "Done"))

        assertTrue(toolbar.items.value.let { it.visible + it.overflow }.any { it.id == PdfR.id.pspdf__menu_option_share })

        // The viewer's own save-as item asks the system's document picker where to write the copy.
        assertTrue(toolbar.items.value.let { it.visible + it.overflow }.any { it.id == R.id.save_as_menu_item })
        toolbar.dispatch(ToolbarAction.ItemClicked(R.id.save_as_menu_item))
        var create: Intent? = null
        settle(viewer) {
            // Only intents started for a result are read, and the picker's intent must carry
            // ACTION_CREATE_DOCUMENT.
            create = create ?: shadowOf(viewer).nextStartedActivityForResult?.intent?.takeIf { it.action == Intent.ACTION_CREATE_DOCUMENT }
            create != null
        }
        // The suggested name is the file's name.
        assertEquals("Guide.pdf", create!!.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun documentInfoEntriesReadBackFromASavedState() {
        // One plain item and one page-binding item, the subclass whose own field must survive the
        // trip.
        val items = arrayListOf(DocumentInfoItem(DocumentInfoItem.Type.TITLE, "Title", "Guide", true),
            PageBindingDocumentInfoItem(context, PageBinding.RIGHT_EDGE))
        val parcel = android.os.Parcel.obtain()
        // Written into a parcel and read back from its start, the way a saved state is restored.
        // The test's class loader finds the item classes.
        Bundle().apply { putParcelableArrayList("items", items) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = parcel.readBundle(javaClass.classLoader)!!.getParcelableArrayList<DocumentInfoItem>("items")!!
        // The parcel goes back to the pool once the list has been read.
        parcel.recycle()
        assertEquals("Guide", read[0].value)
        assertEquals(PageBinding.RIGHT_EDGE, (read[1] as PageBindingDocumentInfoItem).currentPageBinding)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNoteOnThePageShowsAsItsIconOverThePage() {
        val viewer = openInViewer(guide())
        val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
        var page: PageLayout? = null
        var icon: IconAnnotationView? = null
        // The page and its single icon view in the annotation overlay are looked up again each
        // round, until the icon is shown and has a width.
        settle(viewer) {
            page = documentView.getChildWithPageIndex(0)
            icon = page?.annotationRenderingCoordinator?.annotationOverlayView?.children?.filterIsInstance<IconAnnotationView>()?.singleOrNull()
            icon?.isShown == true && icon!!.width > 0
        }
        val note = viewer.document!!.annotationProvider.getAnnotations(0).single()
        assertEquals(note, icon!!.annotation)
        // The shadow records the resource the drawable was created from: the note icon.
        assertEquals(PdfR.drawable.pspdf__note_icon_note, shadowOf(icon!!.drawable).createdFromResId)
        // The icon lies on the note's rectangle, and the page's own rendering leaves the note to it.
        val rect = RectF(note.boundingBox)
        // Maps the note's PDF rectangle in place into the page layout's view coordinates. Its left
        // and top must match the icon's within 1 pixel.
        TransformationUtils.convertPdfRectToViewRect(rect, page!!.getPdfToViewTransformation(null))
        assertEquals(rect.left, icon!!.left.toFloat(), 1f)
        assertEquals(rect.top, icon!!.top.toFloat(), 1f)
        // The page state names the note by object number among the annotations drawn over the
        // page, not into its bitmap.
        assertEquals(listOf(note.objectNumber), page!!.state!!.overlayAnnotations)
        var refreshed = false
        // Asks for a fresh rendering, so the bitmap checked below is made with the overlay list
        // above.
        page!!.refreshRendering { refreshed = true }
        settle(viewer) { refreshed }
        // The page view alone (the layout's first child) is drawn: the icon over it is not.
        val pageView = page!!.getChildAt(0)
        val rendered = Bitmap.createBitmap(pageView.width, pageView.height, Bitmap.Config.ARGB_8888).also { pageView.draw(Canvas(it)) }
        // The note's centre in page-layout pixels is scaled by the bitmap's width over the
        // layout's width (and likewise for height) into the page view's bitmap. White there means
        // the page's rendering left the note out.
        assertEquals(Color.WHITE, rendered.getPixel((rect.centerX() * rendered.width / page!!.width).toInt(), (rect.centerY() * rendered.height / page!!.height).toInt()))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapSelectsAnAnnotationADragMovesItAndThePopupToolbarDeletesIt() {
        // Editing annotations is behind the licence's annotation editing feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ANNOTATION_EDITING
        })
        try {
            val viewer = openInViewer(guide())
            val fragment = viewer.pdfFragment!!
            val documentView = fragment.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            // PDF coordinates with y pointing up: left 100, top 300, right 200, bottom 200. That
            // is a 100-point square centred on (150, 250).
            val square = SquareAnnotation(0, RectF(100f, 300f, 200f, 200f)).apply { color = android.graphics.Color.RED; fillColor = android.graphics.Color.YELLOW }
            fragment.addAnnotationToPage(square)
            shadowOf(Looper.getMainLooper()).idle()
            val selections = mutableListOf<List<Annotation>>()
            // Records each finished selection; the last entry is the current one.
            fragment.addOnAnnotationSelectedListener(object : OnAnnotationSelectedListener {
                override fun onAnnotationSelectionFinished(annotations: List<Annotation>, aborted: Boolean) {
                    selections += annotations
                }
            })
            // Maps a PDF point on page 0 in place to document view pixels.
            fun onScreen(x: Float, y: Float) = floatArrayOf(x, y).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            var time = SystemClock.uptimeMillis()
            // Each event gets its own time, 20 ms after the one before.
            fun touch(action: Int, point: FloatArray) {
                time += 20
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
            }

            // A tap on the square selects it, and its popup toolbar shows.
            val center = onScreen(150f, 250f)
            touch(MotionEvent.ACTION_DOWN, center)
            touch(MotionEvent.ACTION_UP, center)
            // 400 ms of looper time for the selection to finish, then 400 ms more before the popup
            // toolbar is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            assertEquals(listOf<Annotation>(square), selections.last())
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            assertNotNull(documentView.popupToolbar)

            // Dragging it moves it by as much as the finger moved.
            time = SystemClock.uptimeMillis()
            touch(MotionEvent.ACTION_DOWN, center)
            // 40 PDF points turned into view pixels; mapRadius scales a length by the
            // transformation.
            val moveBy = documentView.getPdfToDocumentViewTransformation(0, null).mapRadius(40f)
            // Four moves of a quarter each carry the finger the whole distance.
            for (step in 1..4) touch(MotionEvent.ACTION_MOVE, floatArrayOf(center[0] + moveBy * step / 4, center[1]))
            // The last move comes 300 ms after the others, at the same point, so the finger rests
            // before it lifts.
            time += 300
            touch(MotionEvent.ACTION_MOVE, floatArrayOf(center[0] + moveBy, center[1]))
            touch(MotionEvent.ACTION_UP, floatArrayOf(center[0] + moveBy, center[1]))
            shadowOf(Looper.getMainLooper()).idle()
            // Moved right by 40 PDF points: left 100 becomes 140 and right 200 becomes 240.
            assertEquals(140f, square.boundingBox.left, 1f)
            assertEquals(240f, square.boundingBox.right, 1f)

            // The popup toolbar, back after the drag: its delete item removes the square; undo brings it back.
            documentView.popupToolbar!!.view!!.findViewById<View>(PdfR.id.pspdf__annotation_popup_toolbar_item_delete)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(viewer.document!!.annotationProvider.getAnnotations(0).none { it is SquareAnnotation })
            // The deletion ends the selection with an empty list.
            assertEquals(emptyList<Annotation>(), selections.last())
            fragment.undoManager.undo()
            // Undo puts back exactly one square on page 0.
            assertEquals(1, viewer.document!!.annotationProvider.getAnnotations(0).count { it is SquareAnnotation })
        } finally {
            // Runs whatever the outcome, so the licence override ends with this test.
            features.set(null, null)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPressSelectsAWordWhoseHandleWidensItAndTheToolbarCopiesAndHighlightsIt() {
        // Fetched before the try so finally can reset it; it is set to grant annotation editing
        // only further down.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        try {
            val viewer = openInViewer(letter())
            val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            val text = viewer.document!!.getPageText(0)
            // The centre of the character at this index on page 0, mapped to document view pixels.
            fun onScreen(index: Int) = viewer.document!!.getPageTextRects(0, index, 1).single().let { rect ->
                floatArrayOf(rect.centerX(), rect.centerY()).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            }
            var time = SystemClock.uptimeMillis()
            fun touch(action: Int, point: FloatArray) {
                time += 20
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
            }

            // A long press on a letter of "Hello" selects the word, and its popup toolbar shows: copy, but no
            // markup, which the licence's annotation editing feature (refused) would allow.
            longPress(documentView, onScreen(text.indexOf("Hello") + 1))
            assertEquals("Hello", documentView.textSelection!!.text)
            val toolbar = documentView.popupToolbar!!.view!!
            assertNotNull(toolbar.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_copy))
            assertNull(toolbar.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_highlight))

            // The right handle, dragged from below the end of "Hello" to below the end of "world", widens the selection.
            val pdfToView = documentView.getPdfToDocumentViewTransformation(0, null)
            // 10 dp in pixels; at density 2 that is 20 pixels.
            val handleDrop = 10f * context.resources.displayMetrics.density
            // A point 10 dp below the character's bottom-right corner, which is where the drag
            // starts and moves. The character centre that onScreen returns is overwritten.
            fun belowEnd(index: Int) = onScreen(index).also { point ->
                val line = viewer.document!!.getPageTextRects(0, index, 1).single()
                val end = floatArrayOf(line.right, line.bottom).also { pdfToView.mapPoints(it) }
                point[0] = end[0]
                point[1] = end[1] + handleDrop
            }
            time = SystemClock.uptimeMillis()
            // From below Hello's last letter (index + 4) to below world's middle letter and then
            // its last letter.
            touch(MotionEvent.ACTION_DOWN, belowEnd(text.indexOf("Hello") + 4))
            touch(MotionEvent.ACTION_MOVE, belowEnd(text.indexOf("world") + 2))
            touch(MotionEvent.ACTION_MOVE, belowEnd(text.indexOf("world") + 4))
            touch(MotionEvent.ACTION_UP, belowEnd(text.indexOf("world") + 4))
            // Lets the selection and its popup toolbar settle after the lift.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            assertEquals("Hello world", documentView.textSelection!!.text)

            // Copy puts the text on the clipboard and ends the selection.
            documentView.popupToolbar!!.view!!.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_copy)!!.performClick()
            val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)!!
            // The clipboard's first item holds the copied text.
            assertEquals("Hello world", clipboard.primaryClip!!.getItemAt(0).text.toString())
            assertNull(documentView.textSelection)

            // Highlight (behind the licence's annotation editing feature: from here on behind that check) covers the
            // selected word with a highlight annotation, which undo takes away.
            features.set(null, object : Features() {
                override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ANNOTATION_EDITING
            })
            // Index + 2 is the middle letter of world.
            longPress(documentView, onScreen(text.indexOf("world") + 2))
            documentView.popupToolbar!!.view!!.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_highlight)!!.performClick()
            val highlight = viewer.document!!.annotationProvider.getAnnotations(0).filterIsInstance<HighlightAnnotation>().single()
            // The highlight covers the text rectangles of the five characters of world.
            assertEquals(viewer.document!!.getPageTextRects(0, text.indexOf("world"), 5), highlight.rects)
            assertNull(documentView.textSelection)
            viewer.pdfFragment!!.undoManager.undo()
            assertTrue(viewer.document!!.annotationProvider.getAnnotations(0).none { it is HighlightAnnotation })
        } finally {
            features.set(null, null)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPressBesideTheTextOffersAnnotatingAndTheSelectionsRedactItemIsTheViewersPromotion() {
        // Redacting is behind the licence's redaction feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        // Annotation editing and redaction are both granted for the whole test.
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) =
                feature == NativeLicenseFeatures.ANNOTATION_EDITING || feature == NativeLicenseFeatures.REDACTION
        })
        try {
            val viewer = openInViewer(letter())
            val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            // Maps a PDF point on page 0 in place to document view pixels.
            fun onScreen(x: Float, y: Float) = floatArrayOf(x, y).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }

            // On the text, the selection's redact item shows the unpaid user the billing screen, and redacts nothing.
            longPress(documentView, onScreen(40f, 207f))
            documentView.popupToolbar!!.view!!.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_redact)!!.performClick()
            // Drains every activity the screen started, so the billing screen is found among them.
            val started = generateSequence { shadowOf(viewer).nextStartedActivity }.map { it.component?.className }.toList()
            assertTrue(BillingActivity::class.java.name in started)
            // No annotation of any kind was added to page 0.
            assertTrue(viewer.document!!.annotationProvider.getAnnotations(0).isEmpty())

            // Beside it, the long press toolbar's annotate item enters the annotating mode.
            longPress(documentView, onScreen(150f, 350f))
            assertNull(documentView.textSelection)
            documentView.popupToolbar!!.view!!.findViewById<View>(PdfR.id.pspdf__text_selection_toolbar_item_annotate)!!.performClick()
            assertEquals(AnnotationTool.NONE, viewer.pdfFragment!!.activeAnnotationTool)
        } finally {
            features.set(null, null)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePopupToolbarCopiesAnAnnotationToPasteOnAnotherPageAndCutsIt() {
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ANNOTATION_EDITING
        })
        try {
            // The guide, with a red square filled yellow on its first page.
            val pdf = guide().also { file ->
                PDDocument.load(file.readBytes()).use { document ->
                    document.getPage(0).annotations.add(PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE).apply {
                        rectangle = PDRectangle(100f, 200f, 100f, 100f)
                        color = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
                        interiorColor = PDColor(floatArrayOf(1f, 1f, 0f), PDDeviceRGB.INSTANCE)
                    })
                    document.save(file)
                }
            }
            val viewer = openInViewer(pdf)
            val fragment = viewer.pdfFragment!!
            val documentView = fragment.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            val provider = viewer.document!!.annotationProvider
            val square = provider.getAnnotations(0).filterIsInstance<SquareAnnotation>().single()
            // Taps the square's centre, gives it 800 ms of looper time for the selection and its
            // toolbar, and returns the toolbar item with this id.
            fun popupItem(id: Int): View {
                val center = floatArrayOf(150f, 250f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
                val time = SystemClock.uptimeMillis()
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, center[0], center[1], 0))
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, center[0], center[1], 0))
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
                return documentView.popupToolbar!!.view!!.findViewById(id)!!
            }

            // A tap selects the square; its popup toolbar copies it.
            popupItem(PdfR.id.pspdf__annotation_popup_toolbar_item_copy).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The latest toast's text confirms the copy.
            assertEquals(viewer.getString(PdfR.string.pspdf__annotation_copied), ShadowToast.getTextOfLatestToast())

            // Pasted on the second page where it is asked for; the document then holds one more square, also once saved.
            val copyPasteManager = documentView.copyPasteManager!!
            assertTrue(copyPasteManager.canPasteAnnotations())
            // Pasted on page index 1, centred at (150, 100); single fails unless exactly one
            // annotation comes back.
            val pasted = copyPasteManager.pasteAnnotations(1, PointF(150f, 100f)).single() as SquareAnnotation
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf<Annotation>(pasted), provider.getAnnotations(1))
            // The same 100 by 100 size around the new centre: left 100, top 150, right 200, bottom
            // 50.
            assertEquals(RectF(100f, 150f, 200f, 50f), pasted.boundingBox)
            assertEquals(android.graphics.Color.RED, pasted.color)
            // Writes the change into the file, so PdfBox can count one square on each of the first
            // two pages.
            viewer.document!!.saveIfModified()
            PDDocument.load(pdf).use { saved -> assertEquals(listOf(1, 1), (0..1).map { saved.getPage(it).annotations.count { a -> a.subtype == "Square" } }) }
            // Undo takes the paste away again.
            fragment.undoManager.undo()
            assertTrue(provider.getAnnotations(1).isEmpty())

            // Cut from its popup toolbar, the square leaves its page; undo brings it back.
            popupItem(PdfR.id.pspdf__annotation_popup_toolbar_item_cut).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(viewer.getString(PdfR.string.pspdf__annotation_cut), ShadowToast.getTextOfLatestToast())
            assertTrue(provider.getAnnotations(0).none { it is SquareAnnotation })
            // The cut square is no longer selected on page 0.
            assertTrue(documentView.getChildWithPageIndex(0)!!.pageEditor!!.getSelectedAnnotations().isEmpty())
            // After the cut there is still something to paste.
            assertTrue(copyPasteManager.canPasteAnnotations())
            fragment.undoManager.undo()
            assertEquals(listOf<Annotation>(square), provider.getAnnotations(0).filterIsInstance<SquareAnnotation>())
        } finally {
            features.set(null, null)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEraserSplitsTheInkLineItIsDraggedAcross() {
        val viewer = openInViewer(guide())
        val fragment = viewer.pdfFragment!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        settle(viewer) { documentView.getChildWithPageIndex(0) != null }
        // A straight line at y 250 from x 50 to x 250, passing through (150, 250), 4 points wide.
        val ink = InkAnnotation(0).apply {
            lines = listOf(listOf(PointF(50f, 250f), PointF(150f, 250f), PointF(250f, 250f)))
            lineWidth = 4f
        }
        fragment.addAnnotationToPage(ink)
        shadowOf(Looper.getMainLooper()).idle()

        fragment.enterAnnotationCreationMode(AnnotationTool.ERASER)
        // The eraser works on the page's shape view, so that view must hold the ink before the
        // stroke begins.
        settle(viewer) { documentView.getChildWithPageIndex(0)!!.children.any { it is ShapeAnnotationView && ink in it.annotations } }
        var time = SystemClock.uptimeMillis()
        // A stroke down x 150 from y 290 to y 210, crossing the line at 250. The first point is
        // DOWN, the sixth is UP and the rest are MOVE.
        for ((index, y) in listOf(290f, 270f, 250f, 230f, 210f, 210f).withIndex()) {
            val point = floatArrayOf(150f, y).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            val action = when (index) { 0 -> MotionEvent.ACTION_DOWN; 5 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            time += 20
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The line is cut where the eraser crossed it: a piece on each side is left.
        assertEquals(2, ink.lines.size)
        // One piece keeps the points left of x 150, and the other keeps those to the right.
        assertTrue(ink.lines[0].all { it.x < 150f } && ink.lines[1].all { it.x > 150f })
        fragment.undoManager.undo()
        // Undo joins the line back into one.
        assertEquals(1, ink.lines.size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tapsFillATextFieldACheckBoxAndAChoiceFieldWhoseValuesAreSaved() {
        // Filling forms is behind the licence's forms feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        // Only ACRO_FORMS is granted.
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ACRO_FORMS
        })
        try {
            val pdf = form()
            val viewer = openInViewer(pdf)
            val fragment = viewer.pdfFragment!!
            val documentView = fragment.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            var time = SystemClock.uptimeMillis()
            // Taps the PDF point on page 0 and gives the page 400 ms of looper time to react.
            fun tap(x: Float, y: Float) {
                val point = floatArrayOf(x, y).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    time += 20
                    documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            }

            // A tap on the text field opens its editor over it, which takes what is typed.
            tap(60f, 350f)
            val editor = documentView.getChildWithPageIndex(0)!!.children.filterIsInstance<TextFormElementView>().single()
            assertTrue(editor.hasFocus())
            // Typed into the editor, not yet into the field.
            editor.text!!.append("Jane")
            // A tap on the check box ends the text's editing (the field takes it) and checks the box.
            tap(30f, 310f)
            // The text editor has been taken off the page.
            assertTrue(documentView.getChildWithPageIndex(0)!!.children.none { it is TextFormElementView })
            // A tap on the combo box offers its options: the one picked becomes its value.
            tap(60f, 270f)
            // The options come up in an AlertDialog, the latest dialog shown.
            val options = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            // Position 1 is Belgium, which makes selectedIndexes [1].
            options.listView.performItemClick(null, 1, 1L)
            shadowOf(Looper.getMainLooper()).idle()

            var saved = false
            // The flag is set from the callback, which is expected once saveAsync has written the
            // file.
            fragment.addDocumentListener(object : com.pspdfkit.listeners.DocumentListener {
                override fun onDocumentSaved(document: com.pspdfkit.document.PdfDocument) { saved = true }
            })
            fragment.saveAsync()
            settle(viewer) { saved }
            // Opened again from the file, so the checks read what was saved rather than the
            // screen's document object.
            val form = com.pspdfkit.document.PdfDocumentLoader.openDocument(context, Uri.fromFile(pdf)).formProvider
            assertEquals("Jane", (form.getFormFieldWithFullyQualifiedName("name")!!.formElement as TextFormElement).text)
            assertTrue((form.getFormFieldWithFullyQualifiedName("agree")!!.formElement as CheckBoxFormElement).isSelected)
            assertEquals(listOf(1), (form.getFormFieldWithFullyQualifiedName("country")!!.formElement as ComboBoxFormElement).selectedIndexes)
        } finally {
            features.set(null, null)
            // The pages' bitmap cache, which the filled fields' pages were dropped from, is kept in the process on this test's cache folder.
            com.pspdfkit.internal.SharedModules.INSTANCE.clearBitmapCache()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFormEditingBarMovesThroughTheFieldsClearsOneAndEndsTheEditing() {
        // Filling forms is behind the licence's forms feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ACRO_FORMS
        })
        try {
            val viewer = openInViewer(form())
            val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            // (60, 350) is inside the name text field.
            val point = floatArrayOf(60f, 350f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, action, point[0], point[1], 0))
            }
            // The bar shows with the keyboard, or 300 ms after the tap's editing starts at the latest.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800))
            // Views are looked up on each call, after every click, rather than kept.
            fun button(id: Int) = viewer.findViewById<View>(id)!!
            fun editors() = documentView.getChildWithPageIndex(0)!!.children.filterIsInstance<TextFormElementView>().toList()
            val handler = documentView.formEditingHandler
            val name = handler.currentlySelectedFormElement as TextFormElement
            // The tap on the text field brings the bar: the field is the form's first, so "previous" is off.
            val bar = button(PdfR.id.pspdf__form_editing_bar_done_button).parent as View
            assertEquals(View.VISIBLE, bar.visibility)
            assertFalse(button(PdfR.id.pspdf__form_editing_bar_previous_button).isEnabled)
            // Each button's word fits on it whole, on one line.
            assertEquals(listOf(0, 0, 0, 0), (bar as ViewGroup).children.map { (it as TextView).layout.run { lineCount - 1 + getEllipsisCount(0) } }.toList())
            editors().single().text!!.append("Jane")
            // "Next" hands the text to its field and selects the following elements, up to the last one.
            button(PdfR.id.pspdf__form_editing_bar_next_button).performClick()
            assertEquals("Jane", name.text)
            assertTrue(editors().isEmpty())
            // The selection moves to the element that follows name.
            assertSame(name.nextElement, handler.currentlySelectedFormElement)
            // A second Next reaches the last element, where Next is disabled.
            button(PdfR.id.pspdf__form_editing_bar_next_button).performClick()
            assertFalse(button(PdfR.id.pspdf__form_editing_bar_next_button).isEnabled)
            // Back to the text field, whose editor opens again: "clear" empties it.
            button(PdfR.id.pspdf__form_editing_bar_previous_button).performClick()
            // Two Previous clicks step back over the element in between to name.
            button(PdfR.id.pspdf__form_editing_bar_previous_button).performClick()
            assertEquals("Jane", editors().single().text.toString())
            button(PdfR.id.pspdf__form_editing_bar_clear_button).performClick()
            // The field itself is emptied, not only the editor.
            assertEquals("", name.text)
            // "Done" ends the editing: the bar and the editor go.
            button(PdfR.id.pspdf__form_editing_bar_done_button).performClick()
            assertEquals(View.GONE, bar.visibility)
            assertTrue(editors().isEmpty())
            // No element stays selected after Done.
            assertNull(handler.currentlySelectedFormElement)
        } finally {
            features.set(null, null)
            com.pspdfkit.internal.SharedModules.INSTANCE.clearBitmapCache()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSelectedFormFieldIsSelectedAgainWhenTheScreenIsMadeAnew() {
        // Filling forms is behind the licence's forms feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ACRO_FORMS
        })
        try {
            val viewer = openInViewer(form())
            val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            val point = floatArrayOf(60f, 350f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, action, point[0], point[1], 0))
            }
            // Waits for the tap to select a form element before the screen is recreated.
            settle(viewer) { documentView.formEditingHandler.currentlySelectedFormElement != null }
            @Suppress("UNCHECKED_CAST")
            val recreated = (controllers.last() as org.robolectric.android.controller.ActivityController<ViewerActivity>).recreate().get()
            fun selected() = recreated.pdfFragment?.viewCoordinator?.getDocumentView()?.formEditingHandler?.currentlySelectedFormElement
            settle(recreated) { recreated.document != null && selected() != null }
            // The restored selection is the name field tapped before.
            assertEquals("name", selected()!!.name)
        } finally {
            features.set(null, null)
            com.pspdfkit.internal.SharedModules.INSTANCE.clearBitmapCache()
        }
    }

    /** A page with a text field, a check box and a combo box (Austria, Belgium, Chile) under each other. */
    @Test
    fun aTapOnThePageHidesAndShowsTheToolbarsInTheAutomaticViewModeAndNotInTheVisibleOne() {
        // Opens the guide and taps page 0 twice at (150, 200). After each tap it records whether
        // the toolbar frame and the thumbnail bar show, so four values in all.
        fun tapsOnThePage(): List<Boolean> {
            val viewer = openInViewer(guide())
            val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            // The cast fails if no thumbnail bar is in the window.
            val thumbnailBar = findView(viewer.window.decorView) { it is com.pspdfkit.ui.PdfThumbnailBar } as com.pspdfkit.ui.PdfThumbnailBar
            var time = SystemClock.uptimeMillis()
            return (1..2).flatMap {
                val point = floatArrayOf(150f, 200f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    time += 20
                    documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0))
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
                listOf(viewer.nutrientToolbarCoordinator().frame.value.isVisible, thumbnailBar.isDisplayed)
            }
        }
        // The viewer's default, automatic mode: a tap hides the toolbar and the thumbnail bar, the next shows them.
        assertEquals(listOf(false, false, true, true), tapsOnThePage())
        // Sets the view mode to always visible; the next call's new viewer reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(context.getString(R.string.pref_key_user_interface_view_mode), "USER_INTERFACE_VIEW_MODE_VISIBLE").commit()
        assertEquals(listOf(true, true, true, true), tapsOnThePage())
    }

    /**
     * Writes a 300 by 400 point page with an AcroForm to filesDir/Form.pdf with PdfBox and returns
     * that file.
     */
    private fun form() = java.io.File(context.filesDir, "Form.pdf").also { file ->
        com.tom_roush.pdfbox.android.PDFBoxResourceLoader.init(context)
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f)).also { document.addPage(it) }
            val acroForm = PDAcroForm(document).also { document.documentCatalog.acroForm = it }
            // The default resources name Helvetica Helv, and the default appearance uses it at 10
            // points with a black gray fill (0 g).
            acroForm.defaultResources = PDResources().apply { put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA) }
            acroForm.defaultAppearance = "/Helv 10 Tf 0 g"
            val name = PDTextField(acroForm).apply { partialName = "name" }
            val agree = PDCheckBox(acroForm).apply { partialName = "agree" }
            val country = PDComboBox(acroForm).apply { partialName = "country"; setOptions(listOf("AT", "BE", "CL"), listOf("Austria", "Belgium", "Chile")) }
            // PDRectangle takes x, y, width and height. name spans y 340 to 360, agree spans y 300
            // to 320 at 20 wide, and country spans y 260 to 280. The tests' taps at (60, 350),
            // (30, 310) and (60, 270) hit them in turn.
            for ((field, box) in listOf(name to PDRectangle(20f, 340f, 200f, 20f), agree to PDRectangle(20f, 300f, 20f, 20f), country to PDRectangle(20f, 260f, 200f, 20f))) {
                // Each field's single widget is placed on the page and added to its annotations,
                // so it is drawn and takes taps.
                val widget = field.widgets[0]
                widget.rectangle = box
                widget.page = page
                page.annotations.add(widget)
            }
            // The check box's "on" appearance (a filled square) and its "Off" one.
            val states = COSDictionary()
            // Normal appearances keyed by state name: Yes fills a 12-point square inset 4 points
            // in the 20-point box, and Off draws nothing.
            for (state in listOf("Yes", "Off")) {
                val stream = PDAppearanceStream(document).apply { bBox = PDRectangle(20f, 20f) }
                PDPageContentStream(document, stream).use { if (state == "Yes") { it.addRect(4f, 4f, 12f, 12f); it.fill() } }
                states.setItem(COSName.getPDFName(state), stream.cosObject)
            }
            // The states dictionary goes under /N, the normal appearance.
            agree.widgets[0].appearance = PDAppearanceDictionary().apply { cosObject.setItem(COSName.N, states) }
            // The box starts unchecked.
            agree.widgets[0].setAppearanceState("Off")
            // The list's order is the form's order, with name first, which is why Previous is
            // disabled on name.
            acroForm.fields = listOf(name, agree, country)
            document.save(file)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFragmentsTextSelectionModeListenerHearsALongPressSelectTextAndTheSelectionEnd() {
        val viewer = openInViewer(letter())
        val fragment = viewer.pdfFragment!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        settle(viewer) { documentView.getChildWithPageIndex(0) != null }
        val heard = mutableListOf<String>()
        // Each callback records its kind and the selected text at the moment it fires.
        fragment.addOnTextSelectionModeChangeListener(object : TextSelectionManager.OnTextSelectionModeChangeListener {
            override fun onEnterTextSelectionMode(handler: TextSelectionSpecialModeHandler) { heard += "enter " + handler.textSelection.text }
            override fun onExitTextSelectionMode(handler: TextSelectionSpecialModeHandler) { heard += "exit " + handler.textSelection.text }
        })
        val text = viewer.document!!.getPageText(0)
        val point = viewer.document!!.getPageTextRects(0, text.indexOf("Hello") + 1, 1).single().let { rect ->
            floatArrayOf(rect.centerX(), rect.centerY()).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
        }
        longPress(documentView, point)
        // Leaves the mode from code rather than by touch.
        fragment.exitCurrentlyActiveMode()
        assertEquals(listOf("enter Hello", "exit Hello"), heard)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFragmentsAnnotatingModeSettingsListenerHearsTheToolsColourChange() {
        val viewer = openInViewer(letter())
        val fragment = viewer.pdfFragment!!
        // Waits until the view coordinator reports that it has laid out.
        settle(viewer) { fragment.viewCoordinator.hasLaidOut() }
        val heard = mutableListOf<Int>()
        fragment.addOnAnnotatingModeSettingsChangeListener { controller -> heard += controller.color }
        // The annotating controller's style changes as the annotation inspector sets it.
        fragment.annotatingHandler.color = Color.RED
        assertEquals(listOf(Color.RED), heard)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun zoomByCodeZoomsThePageToAScaleAndByAFactor() {
        val viewer = openInViewer(letter())
        val fragment = viewer.pdfFragment!!
        settle(viewer) { fragment.viewCoordinator.getDocumentView()!!.getChildWithPageIndex(0) != null }
        // Focus at (150, 200), page 0, scale 2 and a duration of 0.
        fragment.zoomTo(150, 200, 0, 2f, 0)
        settle(viewer) { Math.abs(fragment.getZoomScale(0) - 2f) < 0.01f }
        assertEquals(2f, fragment.getZoomScale(0), 0.01f)
        // zoomBy multiplies the current scale: 2 times 1.5 gives 3.
        fragment.zoomBy(150, 200, 0, 1.5f, 0)
        settle(viewer) { Math.abs(fragment.getZoomScale(0) - 3f) < 0.01f }
        assertEquals(3f, fragment.getZoomScale(0), 0.01f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun afterAZoomInAndOutAnotherPageIsRendered() {
        val viewer = openInViewer(guide())
        val fragment = viewer.pdfFragment!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        settle(viewer) { shownAndRendered(documentView, 0) }
        // Zoomed in, the visible part of the page is rendered again at the screen's resolution.
        for (zoom in listOf(3f, 1f)) {
            var frames = 0
            fragment.zoomTo(150, 200, 0, zoom, 0)
            // Each check counts a frame, so at least 40 rounds (640 ms of looper time at 16 ms
            // each) pass before the matching scale can end the wait.
            settle(viewer) { ++frames > 40 && Math.abs(fragment.getZoomScale(0) - zoom) < 0.01f }
        }
        // Jumps to the last page after zooming back out.
        viewer.pageIndex = 2
        settle(viewer) { shownAndRendered(documentView, 2) }
        assertTrue(shownAndRendered(documentView, 2))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun switchingToContinuousScrollingOnTheLastPageShowsThatPage() {
        val viewer = openInViewer(guide())
        val documentView = viewer.pdfFragment!!.viewCoordinator.getDocumentView()!!
        viewer.pageIndex = 2
        settle(viewer) { shownAndRendered(documentView, 2) }
        // The same configuration with continuous scrolling, applied to the running screen.
        viewer.performApplyConfiguration(PdfActivityConfiguration.Builder(viewer.configuration).scrollMode(PageScrollMode.CONTINUOUS).build())
        settle(viewer) { documentView.layoutManager is ContinuousLayoutManager && shownAndRendered(documentView, 2) }
        assertTrue(documentView.layoutManager is ContinuousLayoutManager)
        assertTrue(shownAndRendered(documentView, 2))
    }

    /** The page's layout lies on the screen and shows its rendering. */
    private fun shownAndRendered(documentView: DocumentView, pageIndex: Int): Boolean {
        // A page with no view yet counts as not shown.
        val page = documentView.getChildWithPageIndex(pageIndex) ?: return false
        // The page's bounds, shifted by the scroll, must overlap the document view on both axes.
        val onScreen = page.left - documentView.scrollX < documentView.width && page.right - documentView.scrollX > 0 &&
            page.top - documentView.scrollY < documentView.height && page.bottom - documentView.scrollY > 0
        // The bitmap is released at once; only whether one was available matters.
        return onScreen && page.acquireRenderedPageBitmap()?.also { it.release() } != null
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFragmentSwitchesTheDocumentsScrollingOffAndOn() {
        val viewer = openInViewer(guide())
        val fragment = viewer.pdfFragment!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        settle(viewer) { documentView.getChildWithPageIndex(0) != null }
        val window = viewer.window.decorView
        // createBitmap refuses a zero width or height, so the bitmap is at least 1 pixel each way.
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
        // The document scrolls as the screen draws its frames.
        fun frames(millis: Int) = repeat(millis / 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            window.draw(Canvas(screen))
        }
        // A slow drag from right to left: the viewer's pages are laid out side by side, one at a time.
        fun drag() {
            val down = SystemClock.uptimeMillis()
            val y = documentView.height / 2f
            // Starts at 90% of the width, halfway down.
            documentView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, documentView.width * 0.9f, y, 0))
            for (step in 1..10) {
                frames(50)
                // Each of the 10 steps moves 8% of the width to the left, ending at 10%, with 50
                // ms between moves.
                documentView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, documentView.width * (0.9f - 0.08f * step), y, 0))
            }
            frames(500)
            // The lift follows a 500 ms rest at the end point, and 1000 ms of frames come after
            // it.
            documentView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, documentView.width * 0.1f, y, 0))
            frames(1000)
        }
        fragment.setScrollingEnabled(false)
        drag()
        // With scrolling off the same drag stays on page 0; with scrolling on it turns to page 1.
        assertEquals(0, fragment.pageIndex)
        fragment.setScrollingEnabled(true)
        drag()
        assertEquals(1, fragment.pageIndex)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTextFieldsEditorOffersTheSuggestionsOfTheFragmentsListener() {
        // Filling forms is behind the licence's forms feature: the test begins behind that check.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ACRO_FORMS
        })
        try {
            val viewer = openInViewer(form())
            val fragment = viewer.pdfFragment!!
            val documentView = fragment.viewCoordinator.getDocumentView()!!
            settle(viewer) { documentView.getChildWithPageIndex(0) != null }
            fragment.addOnTextFormElementSuggestionRequestListener(object : FormManager.OnTextFormElementSuggestionRequestListener {
                // Two suggestions for any text element, to be shown without waiting for typing.
                override fun onGetTextFormElementSuggestions(formElement: TextFormElement) = listOf("Jane Doe", "John Roe")
                override fun shouldShowSuggestionsImmediately(formElement: TextFormElement) = true
            })
            // A tap on the text field opens its editor, which shows the listener's suggestions at once.
            val point = floatArrayOf(60f, 350f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
            val time = SystemClock.uptimeMillis()
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            val editor = documentView.getChildWithPageIndex(0)!!.children.filterIsInstance<TextFormElementView>().single()
            // The editor's popup shows, and its adapter lists the two suggestions in order.
            assertTrue(editor.isPopupShowing)
            assertEquals(listOf("Jane Doe", "John Roe"), (0 until editor.adapter.count).map { editor.adapter.getItem(it) })
        } finally {
            features.set(null, null)
            // Clears the shared bitmap cache, as the other form tests do.
            com.pspdfkit.internal.SharedModules.INSTANCE.clearBitmapCache()
        }
    }

    /** Hands the PDF over with a VIEW intent, as another app does, and opens the document screen that this starts. */
    private fun openInViewer(pdf: java.io.File): ViewerActivity {
        // The explicit class skips resolution; the data and type are what another app would send.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf").setClass(context, OpenDocumentActivity::class.java)
        val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, view).also { controllers += it }.setup().get()
        var started: Intent? = null
        // Keeps the first started intent, which is the one for the viewer.
        settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        // The viewer's controller is added after the opener's, which the recreation test relies
        // on.
        val viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).also { controllers += it }.setup().get()
        settle { viewer.document != null }
        return viewer
    }

    /** Lets the screen run its background work's results and draw its scrolling until the condition holds. */
    private fun settle(viewer: ViewerActivity, until: () -> Boolean) {
        val window = viewer.window.decorView
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
        // Gives up after 20 s of wall-clock time, so the caller's assertions report the failure.
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            // Compose draws its changes on the frames that come as the clock advances.
            androidx.compose.runtime.snapshots.Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            // Draws the window into the off-screen bitmap, as a frame on screen would be drawn.
            window.draw(Canvas(screen))
            // Real time in which background threads can deliver their results.
            Thread.sleep(10)
        }
    }

    /** Presses the point long enough for the long press, and lets the popup toolbar that it brings show. */
    private fun longPress(documentView: DocumentView, point: FloatArray) {
        val time = SystemClock.uptimeMillis()
        // DOWN, then 1000 ms of looper time, then UP stamped 1000 ms later: a press held well past
        // a tap's length.
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000))
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, point[0], point[1], 0))
        // 400 ms more for the popup toolbar to show.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
    }

    /** A page with one line of text, "Hello world", from (30, 200) in 20 point Helvetica. */
    private fun letter() = java.io.File(context.filesDir, "Letter.pdf").also { file ->
        // The engine loads the fonts' metrics that the page's text is written with.
        com.pspdfkit.Nutrient.initialize(context, null as String?)
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f)).also { document.addPage(it) }
            PDPageContentStream(document, page).use { stream ->
                stream.beginText()
                stream.setFont(PDType1Font.HELVETICA, 20f)
                stream.newLineAtOffset(30f, 200f)
                stream.showText("Hello world")
                stream.endText()
            }
            document.save(file)
        }
    }

    /** A three-page guide with a title, an outline entry to its last page and a note on its first page. */
    private fun guide() = java.io.File(context.filesDir, "Guide.pdf").also { file ->
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            // An outline entry named Chapter that fits page index 2, the last of three 300 by 400
            // point pages.
            val chapter = PDOutlineItem()
            chapter.title = "Chapter"
            chapter.destination = PDPageFitDestination().apply { setPage(document.getPage(2)) }
            document.documentCatalog.documentOutline = PDDocumentOutline().apply { addLast(chapter) }
            val note = PDAnnotationText()
            // PDRectangle(x, y, width, height): the note covers 10 to 30 both across and up.
            note.rectangle = PDRectangle(10f, 10f, 20f, 20f)
            note.contents = "Check this"
            note.color = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
            // Builds the note's appearance stream from its settings before it is added to the
            // page.
            note.constructAppearances(document)
            document.getPage(0).annotations.add(note)
            // The title shown on the document info tab.
            document.documentInformation.title = "Guide"
            document.save(file)
        }
    }
}
