/*
 * Exercises the shared services in Modules under Robolectric. A client added to the analytics
 * dispatcher receives a sent event with its data. Modules.release keeps the analytics dispatcher
 * and the document lock store as the same objects, replaces the application policy and the
 * annotation clipboard with new ones, and resets the fragment-saving flag. tearDown releases after
 * every test, so each test starts from fresh shared state.
 */
package com.pspdfkit.internal

import android.os.Bundle
import com.pspdfkit.analytics.AnalyticsClient
import com.pspdfkit.configuration.policy.DefaultApplicationPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    @After
    fun tearDown() = Modules.release()

    @Test
    fun analyticsEventsReachClientsUntilRelease() {
        // The latch lets the test wait up to five seconds for delivery rather than assume the
        // client has been called by the time send returns.
        val received = CountDownLatch(1)
        val names = mutableListOf<String>()
        val client = AnalyticsClient { name, data: Bundle? ->
            names += name + ":" + data?.getInt("page_index")
            received.countDown()
        }
        val analytics = Modules.getAnalytics()
        assertTrue(analytics.addAnalyticsClient(client))
        // The Int put with addInt comes back through the Bundle under the same key, so the
        // recorded string is "open_document:3".
        analytics.event("open_document").addInt("page_index", 3).send()
        assertTrue(received.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("open_document:3"), names)

        // Release keeps the dispatcher but drops its clients.
        Modules.release()
        assertSame(analytics, Modules.getAnalytics())
        assertTrue(analytics.addAnalyticsClient(client))
    }

    @Test
    fun releaseDropsSessionServicesAndKeepsTheRest() {
        val policy = Modules.getApplicationPolicy()
        val clipboard = Modules.getAnnotationClipboard()
        val lockStore = Modules.getDocumentLockStore()
        Modules.setPdfFragmentSavedOnConfigChange(true)

        Modules.release()

        // After release, the policy getter yields a new DefaultApplicationPolicy and the clipboard
        // getter a new instance. The lock store is the same object, and the flag that was set to
        // true before release reads false again.
        assertTrue(Modules.getApplicationPolicy() is DefaultApplicationPolicy)
        assertNotSame(policy, Modules.getApplicationPolicy())
        assertNotSame(clipboard, Modules.getAnnotationClipboard())
        assertSame(lockStore, Modules.getDocumentLockStore())
        assertEquals(false, Modules.getPdfFragmentSavedOnConfigChange())
    }
}
