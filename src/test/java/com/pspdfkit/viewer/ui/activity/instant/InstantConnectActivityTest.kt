package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.barcodescanner.di.scannerRepoModule
import com.pspdfkit.barcodescanner.di.scannerViewModelModule
import com.pspdfkit.instant.client.InstantClient
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.FrameworkAnalyticsImpl
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.config.ViewerPdfActivityConfigurationProvider
import com.pspdfkit.viewer.modules.InstantDemoManager
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import instantserver.InstantServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Instant demo: scan a demo code, open the shared document, annotate it and see the change synced. */
@RunWith(RobolectricTestRunner::class)
class InstantConnectActivityTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: InstantServer
    private lateinit var serverUrl: String
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun start() {
        Nutrient.initialize(context, null as String?)
        val pdf = folder.newFile("demo.pdf")
        PDDocument().use { it.addPage(PDPage()); it.save(pdf) }
        server = InstantServer(pdf)
        serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
        // The app's bindings of what the demo injects (its Koin modules bind the same classes).
        startKoin {
            androidContext(context)
            modules(
                module {
                    single<InstantDemoManager> { InstantDemoManagerImpl() }
                    single<ViewerAnalytics> { FrameworkAnalyticsImpl(context, emptySet()) }
                    single<PdfActivityConfigurationProvider> { ViewerPdfActivityConfigurationProvider(AppSettings(context)) }
                },
                scannerViewModelModule,
                scannerRepoModule,
            )
        }
    }

    @After
    fun stop() {
        controllers.forEach { it.pause().stop().destroy() }
        // Compose's dispatcher waits for the work it queued; a queue dropped at the test's end would stop it for good.
        shadowOf(Looper.getMainLooper()).idle()
        stopKoin()
        server.stop()
        System.clearProperty("instant.code")
    }

    private fun <T : Activity> launch(controller: ActivityController<T>): T = controller.setup().also { controllers += controller }.get()

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 1000) {
            if (condition()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scans the code that the camera stand-in is given, as the connect screen's button does. */
    private fun scan(code: String): InstantConnectActivity {
        System.setProperty("instant.code", code)
        val connect = launch(Robolectric.buildActivity(InstantConnectActivity::class.java))
        connect.findViewById<View>(R.id.qr_code)!!.performClick()
        val scanIntent = shadowOf(connect).nextStartedActivityForResult
        assertEquals(BarcodeActivity::class.java.name, scanIntent.intent.component!!.className)
        val scanner = launch(Robolectric.buildActivity(BarcodeActivity::class.java, scanIntent.intent))
        waitFor { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        shadowOf(connect).receiveResult(scanIntent.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        return connect
    }

    @Test
    fun aScannedDemoCodeOpensTheSharedDocumentWhoseAnnotationsSync() {
        val connect = scan("${serverUrl}demo/readers")
        waitFor { connect.isFinishing }
        val documentIntent = shadowOf(connect).nextStartedActivity
        assertEquals(InstantDemoActivity::class.java.name, documentIntent.component!!.className)
        val demo = launch(Robolectric.buildActivity(InstantDemoActivity::class.java, documentIntent))
        waitFor { demo.document != null }
        val document = demo.document!!

        // Another device opens the same document: what one annotates, the other sees.
        val otherFiles = folder.newFolder("other")
        val otherDevice = object : ContextWrapper(context) {
            override fun getFilesDir(): File = otherFiles
        }
        val token = demo.intent.getStringExtra("Nutrient.InstantPdfActivity.Jwt")!!
        val other = InstantClient.create(otherDevice, serverUrl).openDocument(token)
        other.setDelayForSyncingLocalChanges(-1)
        document.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 110f, 110f, 10f)).apply { color = Color.RED })
        waitFor {
            other.syncAnnotations()
            other.annotationProvider.getAnnotations(0).isNotEmpty()
        }
        assertEquals(Color.RED, other.annotationProvider.getAnnotations(0).single().color)

        other.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(200f, 300f, 300f, 200f)).apply { color = Color.BLUE })
        other.syncAnnotations()
        // The demo's document listens to the server's changes.
        waitFor { document.annotationProvider.getAnnotations(0).size == 2 }
        assertEquals(listOf(Color.RED, Color.BLUE), document.annotationProvider.getAnnotations(0).map { it.color })

        // Leaving the demo removes its local copy.
        val kept = File(context.filesDir, "instant")
        assertTrue(kept.walk().any { it.name == "document.pdf" })
        demo.finish()
        assertTrue(kept.walk().none { it.name == "document.pdf" })
    }

    @Test
    fun aBadCodeShowsTheError() {
        // The scanner hands back a code (as above) that names no demo document.
        val connect = launch(Robolectric.buildActivity(InstantConnectActivity::class.java))
        connect.findViewById<View>(R.id.qr_code)!!.performClick()
        val scanIntent = shadowOf(connect).nextStartedActivityForResult
        val scanned = Intent().putExtra(BarcodeActivity.BARCODE_ENCODED_KEY, "${serverUrl}demo/12")
        shadowOf(connect).receiveResult(scanIntent.intent, Activity.RESULT_OK, scanned)
        val text = connect.findViewById<TextView>(R.id.text)!!
        waitFor { connect.findViewById<View>(R.id.error_icon)!!.visibility == View.VISIBLE }
        assertEquals(context.getString(com.pspdfkit.viewer.shared.R.string.instant_invalid_id), text.text.toString())
    }
}
