/*
 * Starts an InstantServer over a new empty demo.pdf before each test and stops it afterwards. The
 * demo manager must turn a code in the URL into the server's address and a three-part token, the
 * same token for any letter case. A code the server rejects must fail with
 * InstantDemoHttpException carrying status 400.
 */
package com.pspdfkit.viewer.modules

import instantserver.InstantServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The demo's request for a shared document, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class InstantDemoManagerImplTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: InstantServer
    private lateinit var serverUrl: String

    @Before
    fun startServer() {
        server = InstantServer(folder.newFile("demo.pdf"))
        // The address comes from the instant.server property if set; the returned URL is the base
        // that each request below extends.
        serverUrl = server.start(System.getProperty("instant.server", "http://localhost:0/"))
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun aDemoCodeGivesTheSharedDocumentsServerAndToken() {
        val data = InstantDemoManagerImpl().getDemoData("${serverUrl}demo/library").blockingGet()
        assertEquals(serverUrl, data.serverUrl)
        // A token in compact form has three dot-separated parts.
        assertEquals(3, data.jwt.split('.').size)
        // The same code gives the same document.
        assertEquals(data.jwt, InstantDemoManagerImpl().getDemoData("${serverUrl}demo/LIBRARY").blockingGet().jwt)
    }

    @Test
    fun aBadCodeFailsWithTheServersStatus() {
        InstantDemoManagerImpl().getDemoData("${serverUrl}demo/12").test().await()
            .assertError { it is InstantDemoHttpException && it.code == 400 }
    }
}
