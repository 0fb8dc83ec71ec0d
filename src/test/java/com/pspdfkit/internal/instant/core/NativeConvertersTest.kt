/*
 * Checks the converters between the collaboration engine's native types and the client's public
 * ones: an engine error becomes an exception carrying its code, message and retry flag, native
 * error codes map by name with three falling back to UNKNOWN, server layer states map to document
 * states, and HTTP headers are merged for the engine. Each test calls the static converters
 * directly with hand-built input, so no document or server is involved.
 */
package com.pspdfkit.internal.instant.core

import com.pspdfkit.instant.document.InstantDocumentState
import com.pspdfkit.instant.exceptions.InstantErrorCode
import com.pspdfkit.instant.internal.jni.NativeInstantError
import com.pspdfkit.instant.internal.jni.NativeInstantErrorCode
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerState
import okhttp3.Headers.Companion.headersOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The engine's collaboration errors, states and headers as the client sees them. */
class NativeConvertersTest {
    @Test
    fun anEngineErrorBecomesAnInstantExceptionWithItsCode() {
        // A failed request is reported as retriable, while an invalid token below is not.
        val failed = NativeConverters.convertNativeInstantErrorToInstantException(
            NativeInstantError(NativeInstantErrorCode.REQUEST_FAILED, "server unreachable", null)
        )
        assertEquals(InstantErrorCode.REQUEST_FAILED, failed.errorCode)
        assertEquals("server unreachable", failed.message)
        assertTrue(failed.isRetriable)
        val denied = NativeConverters.convertNativeInstantErrorToInstantException(
            NativeInstantError(NativeInstantErrorCode.INVALID_JWT, "bad token", null)
        )
        assertEquals(InstantErrorCode.INVALID_JWT, denied.errorCode)
        assertFalse(denied.isRetriable)
    }

    @Test
    fun everyEngineCodeKeepsItsNameButTheUnknownOnes() {
        // The client has no code for these: they read as UNKNOWN.
        val unknown = setOf(
            NativeInstantErrorCode.ALREADY_AUTHENTICATING,
            NativeInstantErrorCode.DATABASE_NEEDS_CONTENT_MIGRATION,
            NativeInstantErrorCode.DATABASE_IS_PERFORMING_CONTENT_MIGRATION,
        )
        // Looping over every native code means a new engine code must either share its name with a
        // client code or join the unknown set, or this test fails.
        for (code in NativeInstantErrorCode.values()) {
            val expected = if (code in unknown) "UNKNOWN" else code.name
            assertEquals(expected, NativeConverters.convertNativeErrorCodeToInstantErrorCode(code).name)
        }
        // A null code gives UNKNOWN rather than an error.
        assertEquals(InstantErrorCode.UNKNOWN, NativeConverters.convertNativeErrorCodeToInstantErrorCode(null))
    }

    @Test
    fun layerStatesTakeTheClientsNames() {
        // The names differ between the layers: PENDING_CHANGES reads as DIRTY and FETCHING_CHANGES
        // as RECEIVING_CHANGES.
        assertEquals(
            InstantDocumentState.DIRTY,
            NativeConverters.convertNativeServerDocumentStateToInstantDocumentState(NativeServerDocumentLayerState.PENDING_CHANGES),
        )
        assertEquals(
            InstantDocumentState.RECEIVING_CHANGES,
            NativeConverters.convertNativeServerDocumentStateToInstantDocumentState(NativeServerDocumentLayerState.FETCHING_CHANGES),
        )
    }

    @Test
    fun repeatedHeadersJoinUnderOneLowerCaseName() {
        // headersOf takes names and values in turn, so this builds three headers, two of them
        // Set-Cookie in different case.
        val headers = NativeConverters.convertHttpHeadersToNativeHeaders(
            headersOf("Set-Cookie", "a=1", "set-cookie", "b=2", "Content-Type", "application/json")
        )
        // Names are matched without regard to case and lower-cased, and repeated values are joined
        // with a comma and a space in the order given.
        assertEquals("a=1, b=2", headers["set-cookie"])
        assertEquals("application/json", headers["content-type"])
    }
}
