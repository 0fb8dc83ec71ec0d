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
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.internal.annotations.drawing.StampDrawable
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.document.DocumentView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
import org.robolectric.android.controller.ActivityController

/** A PDF that another app hands over with a VIEW intent opens in the document screen. */
@RunWith(RobolectricTestRunner::class)
class OpenDocumentActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = getDb(context)
        val covers = object : DocumentCoverRenderer {
            override val coverFolder = context.cacheDir
            override fun getCoverForFile(file: File, width: Int?, height: Int?, page: Int, ignoreCache: Boolean, fitMode: DocumentCoverRenderer.FitMode) =
                throw UnsupportedOperationException()
        }
        val analytics = object : ViewerAnalytics {
            override fun sendEvent(eventName: String, data: Bundle?) {}
            override fun setAnalyticsEnabled(enabled: Boolean) {}
        }
        val provider = LocalFileSystemProvider(covers, context)
        val documents = LocalFileSystemConnection(context, "internal-documents", { "Documents" }, provider,
            LocalFileSystemConnectionParameters(java.io.File(context.filesDir, "documents").apply { mkdirs() }, false), userModifiable = false, hidden = true)
        val store = PersistedFileSystemConnectionStore(analytics, db.fileSystemConnectionModelDao(), listOf(documents), ImmutableFileSystemManager(listOf(provider)))
        // The store and the index are not reached when a document is only viewed.
        val unused = { type: Class<*> -> java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> throw UnsupportedOperationException() } }
        stopKoin()
        startKoin {
            modules(module {
                single { AppSettings(context) }
                single(named("PSPDFKitLicense")) { "" }
                single<PdfActivityConfigurationProvider> { ViewerPdfActivityConfigurationProvider(get()) }
                single { UriDocumentViewer(get(), get(named("PSPDFKitLicense"))) }
                single<FileSystemConnectionStore> { store }
                single { FeatureInteractor(StoreUnreachableSkuRepository()) }
                single { ReactivePreferences(PreferenceManager.getDefaultSharedPreferences(context), Schedulers.trampoline()) }
                single(named("PolicyPopUpDisabled")) { context.resources.getBoolean(R.bool.policy_pop_up_is_disabled) }
                single<DocumentDescriptorRepository> { InMemoryDocumentDescriptorRepository() }
                single { PageTemplateProvider(context) }
                single<Scheduler>(named("io")) { Schedulers.io() }
                single<Scheduler>(named("ui")) { AndroidSchedulers.mainThread() }
                single<ViewerAnalytics> { analytics }
                single { AnalyticsEvents(get()) }
                single { PolicyPresenter(get(), get()) }
                single<FileActions> { FileActionsImpl(unused(DocumentStore::class.java) as DocumentStore, unused(FTSManager::class.java) as FTSManager) }
            })
        }
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        // Compose disposes the screens' compositions on the frames after they are destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        stopKoin()
        db.close()
    }

    private fun settle(until: () -> Boolean) = repeat(250) {
        if (!until()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aPdfNamedByAViewIntentOpensInTheDocumentScreen() {
        val pdf = java.io.File(context.filesDir, "Getting Started.pdf")
        context.assets.open("pdfs/Getting Started.pdf").use { input -> pdf.outputStream().use { input.copyTo(it) } }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
        val handler = context.packageManager.queryIntentActivities(view, 0).single().activityInfo.name
        assertEquals(OpenDocumentActivity::class.java.name, handler)

        val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, view.setClassName(context, handler))
            .also { controllers += it }.setup().get()
        var started: Intent? = null
        settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        assertTrue(opener.isFinishing)
        assertEquals(ViewerActivity::class.java.name, started!!.component!!.className)

        val viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).also { controllers += it }.setup().get()
        settle { viewer.document != null }
        assertTrue(viewer.document!!.pageCount > 0)
        val documentView = viewer.pdfFragment!!.view as DocumentView
        settle { documentView.getChildWithPageIndex(0) != null }
        assertNotNull(documentView.getChildWithPageIndex(0))
        // The document toolbar floats over the page, with its button back to the home screen.
        val overlay = viewer.findViewById<ViewGroup>(android.R.id.content)!!.children.last() as ComposeView
        val descriptions = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }?.let { descriptions += it }
            node.children.forEach(::collect)
        }
        collect((overlay.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(context.getString(androidx.appcompat.R.string.abc_action_bar_up_description) in descriptions)
    }

    @Test
    fun aStampPickedInThePickerLandsOnThePageTapped() {
        val pdf = java.io.File(context.filesDir, "Getting Started.pdf")
        context.assets.open("pdfs/Getting Started.pdf").use { input -> pdf.outputStream().use { input.copyTo(it) } }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf").setClass(context, OpenDocumentActivity::class.java)
        val opener = Robolectric.buildActivity(OpenDocumentActivity::class.java, view).also { controllers += it }.setup().get()
        var started: Intent? = null
        settle { started = started ?: shadowOf(opener).nextStartedActivity; started != null }
        val viewer = Robolectric.buildActivity(ViewerActivity::class.java, started).also { controllers += it }.setup().get()
        settle { viewer.document != null }
        val documentView = viewer.pdfFragment!!.view as DocumentView
        settle { documentView.getChildWithPageIndex(0) != null }
        val page = documentView.getChildWithPageIndex(0)!!

        // The stamp tool: a tap on the page opens the picker, whose grid draws each stamp.
        viewer.pdfFragment!!.enterAnnotationCreationMode(AnnotationTool.STAMP)
        val x = page.left - documentView.scrollX + page.width / 2f
        val y = page.top - documentView.scrollY + page.height / 3f
        val time = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val picker = StampPickerDialog.findFragment(viewer.supportFragmentManager)!!
        val grid = picker.requireDialog().findViewById<RecyclerView>(com.pspdfkit.R.id.pspdf__stamp_selection_recyclerview)!!
        settle { grid.findViewHolderForAdapterPosition(0) != null }
        val approved = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(com.pspdfkit.R.id.pspdf__icon)!!
        assertTrue(approved.drawable is StampDrawable)
        approved.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val stamp = viewer.document!!.annotationProvider.getAnnotations(0).filterIsInstance<StampAnnotation>().single()
        assertEquals(PredefinedStampType.APPROVED.stampType, stamp.stampType)
        val tapped = PointF(x - (page.left - documentView.scrollX), y - (page.top - documentView.scrollY))
        TransformationUtils.convertViewPointToPdfPoint(tapped, page.getPdfToViewTransformation(null))
        assertEquals(tapped.x, stamp.boundingBox.centerX(), 1f)
    }
}
