/*
 * Checks two behaviours of the collaboration exceptions: whether an error may be retried depends
 * on its code and can be overridden with setRetriable, and toString joins the class name, the code
 * and the message.
 */
package com.pspdfkit.instant.exceptions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Which collaboration errors may be retried, and how they read. */
class InstantExceptionTest {
    @Test
    fun onlyAFailedRequestIsRetriedUnlessTold() {
        assertTrue(InstantSyncException(InstantErrorCode.REQUEST_FAILED, "offline", null).isRetriable)
        val authFailed = InstantDownloadException(InstantErrorCode.AUTHENTICATION_FAILED, "bad token", 401)
        assertFalse(authFailed.isRetriable)
        authFailed.setRetriable(true)
        assertTrue(authFailed.isRetriable)
    }

    @Test
    fun readsAsClassCodeAndMessage() {
        // The message goes through format handling, so "%%" reads as one "%". The one-argument
        // constructor gives the code UNKNOWN, and a null message leaves only the class name and
        // the code.
        assertEquals(
            "com.pspdfkit.instant.exceptions.InstantSyncException: UNKNOWN 100% gone",
            InstantSyncException("100%% gone").toString(),
        )
        assertEquals(
            "com.pspdfkit.instant.exceptions.InstantException: UNKNOWN",
            InstantException(InstantErrorCode.UNKNOWN, null as String?).toString(),
        )
    }
}
