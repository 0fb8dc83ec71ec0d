package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.SharedModules
import java.util.concurrent.Callable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Work handed to the main thread through the app's shared threading. */
@RunWith(RobolectricTestRunner::class)
class AndroidThreadingTest {
    @Test
    fun aCallablePostedFromTheMainThreadReturnsItsResult() {
        val mainThread = Thread.currentThread()
        // Breaks the wait should the call block the main thread on work queued for itself.
        val watchdog = Thread {
            try {
                Thread.sleep(5000)
                mainThread.interrupt()
            } catch (_: InterruptedException) {
            }
        }
        watchdog.start()
        try {
            assertEquals("done", SharedModules.getThreading().postOnTheMainThread(Callable { "done" }))
        } finally {
            watchdog.interrupt()
            watchdog.join()
            Thread.interrupted()
        }
    }
}
