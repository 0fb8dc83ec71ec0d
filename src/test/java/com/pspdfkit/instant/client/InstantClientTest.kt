/*
 * Each test writes a one-page PDF, starts an InstantServer on it, and asks the demo manager for a
 * server URL and a signed token. It then opens the document through InstantClient under separate
 * per-device contexts and syncs explicitly. The tests cover annotations going both ways, bounding
 * boxes surviving the trip, tokens being refused, reauthentication after a key change, progress
 * events, and a server that is unreachable. The server is shared state: started in @Before,
 * stopped in @After, and changed mid-test by rotateKey or stop.
 */
package com.pspdfkit.instant.client

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.instant.exceptions.InstantErrorCode
import com.pspdfkit.instant.internal.jni.NativeSyncRequestHint
import com.pspdfkit.instant.document.InstantPdfDocument
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.instant.listeners.InstantDocumentListener
import com.pspdfkit.viewer.modules.InstantDemoManagerImpl
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import instantserver.InstantServer
import java.io.File
import java.util.Base64
import java.util.concurrent.CompletableFuture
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
import org.robolectric.Shadows.shadowOf

/** Two devices open the same shared document from the stand-in server and sync their annotations. */
@RunWith(RobolectricTestRunner::class)
class InstantClientTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: InstantServer
    private lateinit var serverUrl: String

    @Before
    fun startServer() {
        // The cast picks the String overload of initialize.
        Nutrient.initialize(context, null as String?)
        val pdf = folder.newFile("shared.pdf")
        PDDocument().use { it.addPage(PDPage()); it.save(pdf) }
        server = InstantServer(pdf)
        // start returns the base URL; demo paths such as "demo/sharedpage" are appended to it
        // directly, so it must end with a slash.
        serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
    }

    @After
    fun stopServer() = server.stop()

    /** The app on another device: its own files. */
    private fun device(name: String): Context {
        // Only getFilesDir is redirected, to a folder of its own under the temporary folder; every
        // other call goes to the application context.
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
        // From here on, every sync happens through an explicit syncAnnotations call.
        listOf(first, second).forEach { it.setDelayForSyncingLocalChanges(-1) }

        // RectF takes left, top, right, bottom, so top 110 is above bottom 10 in page coordinates,
        // giving a 100 by 100 box.
        first.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 110f, 110f, 10f)).apply { color = Color.RED })
        first.syncAnnotations()
        // The order matters: first pushes, then second fetches. single() fails unless exactly one
        // annotation arrived.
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
    fun anInkLineAndALineKeepTheirBoxesThroughTheServer() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val first = InstantClient.create(device("first"), demo.serverUrl).openDocument(demo.jwt)
        val second = InstantClient.create(device("second"), demo.serverUrl).openDocument(demo.jwt)
        // One stroke from (20, 20) to (80, 60) with width 5, next to a line from (100, 20) to
        // (180, 70).
        val ink = InkAnnotation(0).apply { color = Color.BLUE; lineWidth = 5f; lines = listOf(listOf(PointF(20f, 20f), PointF(80f, 60f))) }
        val line = LineAnnotation(0, PointF(100f, 20f), PointF(180f, 70f))
        listOf(ink, line).forEach { first.annotationProvider.addAnnotationToPage(it) }
        first.syncAnnotations()
        second.syncAnnotations()
        // The received boxes are paired with the sent boxes by position, so the received order is
        // expected to match the adding order. Each edge must agree within 0.01, and the message
        // prints both boxes.
        second.annotationProvider.getAnnotations(0).map { it.boundingBox }.also { assertEquals(2, it.size) }.zip(listOf(ink, line).map { it.boundingBox }).forEach { (box, sent) ->
            listOf(sent.left to box.left, sent.top to box.top, sent.right to box.right, sent.bottom to box.bottom)
                .forEach { (a, b) -> assertEquals("$sent / $box", a, b, 0.01f) }
        }
    }

    @Test
    fun aTokenTheServerDidNotSignIsRefused() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        // The claims part is the readable JSON shown, Base64url-encoded without padding. The token
        // below joins a fixed first part, these claims and a signature the server never made.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"document_id":"sharedpage"}""".toByteArray())
        val client = InstantClient.create(device("device"), demo.serverUrl)
        val refused = assertThrows(InstantException::class.java) { client.openDocument("e30.$claims.forged") }
        assertEquals(InstantErrorCode.AUTHENTICATION_FAILED, refused.errorCode)
        // A string that is not a dotted token gives INVALID_JWT rather than AUTHENTICATION_FAILED.
        val unreadable = assertThrows(InstantException::class.java) { client.openDocument("not a token") }
        assertEquals(InstantErrorCode.INVALID_JWT, unreadable.errorCode)
    }

    @Test
    fun aDocumentWhoseTokenTheServerRefusesTakesAFreshOne() {
        val demoPage = InstantDemoManagerImpl()
        val demo = demoPage.getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val document = InstantClient.create(device("device"), demo.serverUrl).openDocument(demo.jwt)
        document.setDelayForSyncingLocalChanges(-1)
        val heard = ArrayList<String>()
        document.addInstantDocumentListener(object : InstantDocumentListener {
            override fun onAuthenticationFailed(document: InstantPdfDocument, error: InstantException) { heard += "refused ${error.errorCode}" }
            override fun onAuthenticationFinished(document: InstantPdfDocument, validJwt: String) { heard += "taken" }
        })
        // The server signs with a new key: the document's token is refused.
        server.rotateKey()
        // The refused sync is what the listener records as "refused AUTHENTICATION_FAILED".
        assertEquals(InstantErrorCode.AUTHENTICATION_FAILED, assertThrows(InstantException::class.java) { document.syncAnnotations() }.errorCode)

        // A token of another document isn't taken; one that the server didn't sign is refused by it.
        val other = demoPage.getDemoData("${serverUrl}demo/otherpage").blockingGet()
        // The otherpage token names a different document and is refused with INVALID_JWT.
        assertEquals(InstantErrorCode.INVALID_JWT, (reauthenticate(document, other.jwt) as InstantException).errorCode)
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"document_id":"sharedpage","layer_name":""}""".toByteArray())
        assertEquals(InstantErrorCode.AUTHENTICATION_FAILED, (reauthenticate(document, "e30.$claims.forged") as InstantException).errorCode)

        // A fresh token from the demo page: the document syncs again.
        val fresh = demoPage.getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        // Null means the token was taken.
        assertEquals(null, reauthenticate(document, fresh.jwt))
        document.annotationProvider.addAnnotationToPage(SquareAnnotation(0, RectF(10f, 110f, 110f, 10f)))
        document.syncAnnotations()
        // A second device opening with the fresh token sees the square, so the sync after
        // reauthentication reached the server.
        val second = InstantClient.create(device("second"), demo.serverUrl).openDocument(fresh.jwt)
        second.syncAnnotations()
        assertEquals(1, second.annotationProvider.getAnnotations(0).size)
        // Across the failed sync and three reauthentication attempts, exactly one refusal and then
        // one acceptance were reported, in that order.
        assertEquals(listOf("refused AUTHENTICATION_FAILED", "taken"), heard)
    }

    /** Gives the document the token; the error it ended with, or null. The main looper runs meanwhile, as the listeners are told there. */
    private fun reauthenticate(document: InstantPdfDocument, jwt: String): Throwable? {
        // Completes with null on success or with the error, so the caller can tell apart the
        // codes.
        val result = CompletableFuture<Throwable?>()
        document.reauthenticateWithJwtAsync(jwt).subscribe({ result.complete(null) }, { result.complete(it) })
        val end = System.currentTimeMillis() + 20_000
        // Idles the main looper every 10 ms until the result arrives, failing after 20 seconds.
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            if (System.currentTimeMillis() > end) throw AssertionError("the token was neither taken nor refused")
        }
        // A last idle runs listener callbacks posted after completion, so heard is up to date
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return result.get()
    }

    @Test
    fun aSyncAfterACycleThatNoOneCollectedReportsItsProgress() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val document = InstantClient.create(device("device"), demo.serverUrl).openDocument(demo.jwt)
        document.setDelayForSyncingLocalChanges(-1)
        val finished = CompletableFuture<Unit>()
        document.addInstantDocumentListener(object : InstantDocumentListener {
            override fun onSyncFinished(document: InstantPdfDocument) { finished.complete(Unit) }
        })
        // The layer runs a cycle of its own, with no flow collecting it.
        assertEquals(null, document.instantDocumentDescriptor.internal.nativeServerDocumentLayer.startSyncingWithHint(NativeSyncRequestHint.FETCH_UPDATES))
        val end = System.currentTimeMillis() + 20_000
        while (!finished.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            if (System.currentTimeMillis() > end) throw AssertionError("the layer's cycle did not finish")
        }
        // The next sync's transfer is followed: its progress comes before the final state.
        assertEquals(2, document.syncAnnotationsAsync().toList().blockingGet().size)
    }

    @Test
    fun aSyncThatCantReachTheServerFails() {
        val demo = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/sharedpage").blockingGet()
        val document = InstantClient.create(device("device"), demo.serverUrl).openDocument(demo.jwt)
        document.setDelayForSyncingLocalChanges(-1)
        // The server stops before the sync, so the request cannot be answered and fails with
        // REQUEST_FAILED.
        server.stop()
        val failed = assertThrows(InstantException::class.java) { document.syncAnnotations() }
        assertEquals(InstantErrorCode.REQUEST_FAILED, failed.errorCode)
    }
}
