package com.pspdfkit.instant.client

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.RectF
import org.robolectric.RuntimeEnvironment
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.instant.exceptions.InstantErrorCode
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import instantserver.InstantServer
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two devices open the same shared document from the stand-in server and sync their annotations. */
@RunWith(RobolectricTestRunner::class)
class InstantClientTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: InstantServer
    private lateinit var serverUrl: String

    @Before
    fun startServer() {
        Nutrient.initialize(context, null as String?)
        val pdf = folder.newFile("shared.pdf")
        PDDocument().use { it.addPage(PDPage()); it.save(pdf) }
        server = InstantServer(pdf)
        serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
    }

    @After
    fun stopServer() = server.stop()

    /** The app on another device: its own files. */
    private fun device(name: String): Context {
        val files = folder.newFolder(name)
        return object : ContextWrapper(context) {
            override fun getFilesDir(): File = files
        }
    }

    @Test
    fun annotationsSyncBetweenTwoDocumentsThroughTheServer() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val first = InstantClient.create(device("first"), demo.serverUrl).openDocument(demo.jwt)
        val second = InstantClient.create(device("second"), demo.serverUrl).openDocument(demo.jwt)
        listOf(first, second).forEach { it.setDelayForSyncingLocalChanges(-1) }

        first.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 110f, 110f, 10f)).apply { color = Color.RED })
        first.syncAnnotations()
        second.syncAnnotations()
        val received = second.annotationProvider.getAnnotations(0).single()
        assertEquals(AnnotationType.SQUARE, received.type)
        assertEquals(Color.RED, received.color)

        // A change and a removal go the other way.
        received.color = Color.BLUE
        second.syncAnnotations()
        first.syncAnnotations()
        assertEquals(Color.BLUE, first.annotationProvider.getAnnotations(0).single().color)
        second.annotationProvider.removeAnnotationFromPage(received)
        second.syncAnnotations()
        first.syncAnnotations()
        assertTrue(first.annotationProvider.getAnnotations(0).isEmpty())
    }

    @Test
    fun aTokenTheServerDidNotSignIsRefused() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"document_id":"sharedpage"}""".toByteArray())
        val client = InstantClient.create(device("device"), demo.serverUrl)
        val refused = assertThrows(InstantException::class.java) { client.openDocument("e30.$claims.forged") }
        assertEquals(InstantErrorCode.AUTHENTICATION_FAILED, refused.errorCode)
        val unreadable = assertThrows(InstantException::class.java) { client.openDocument("not a token") }
        assertEquals(InstantErrorCode.INVALID_JWT, unreadable.errorCode)
    }

    @Test
    fun aSyncThatCantReachTheServerFails() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val document = InstantClient.create(device("device"), demo.serverUrl).openDocument(demo.jwt)
        document.setDelayForSyncingLocalChanges(-1)
        server.stop()
        val failed = assertThrows(InstantException::class.java) { document.syncAnnotations() }
        assertEquals(InstantErrorCode.REQUEST_FAILED, failed.errorCode)
    }
}
