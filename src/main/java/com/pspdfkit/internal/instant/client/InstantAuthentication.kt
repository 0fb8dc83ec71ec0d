/*
 * Re-authenticates an Instant server document layer with a new JWT and suspends until the document
 * delegate reports the result. The token is parsed against the descriptor's document id and layer
 * name. The call returns at once if the layer already holds the same raw token. Otherwise a
 * listener is registered on the delegate before the native token update is sent, so a callback
 * fired during that update is still observed.
 */
package com.pspdfkit.internal.instant.client

import com.pspdfkit.instant.document.InstantPdfDocument
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.instant.listeners.InstantDocumentListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class InstantAuthentication(internal val documentDescriptor: InternalInstantDocumentDescriptor) {

    suspend fun reAuthenticateWithJWT(rawJWT: String) {
        val newJWT = InstantJwt.parse(rawJWT, documentDescriptor.getDocumentId(), documentDescriptor.getLayerName())

        // If the document has already been authenticated with the provided JWT, return immediately.
        val currentJWT = documentDescriptor.getNativeServerDocumentLayer().getJWT()
        if (currentJWT != null && rawJWT == currentJWT.rawValue()) {
            return
        }

        suspendCancellableCoroutine<Unit> { continuation ->
            val listener =
                object : InstantDocumentListener {
                    private fun finish() {
                        documentDescriptor.getDocumentDelegate().removeInstantDocumentListener(this)
                    }

                    override fun onAuthenticationFailed(
                        document: InstantPdfDocument,
                        exception: InstantException,
                    ) {
                        // Any failure, whatever token it concerns, removes the listener and fails
                        // this call with that exception.
                        finish()

                        // The guard stops a second resume of a continuation that was already
                        // cancelled or resumed.
                        if (continuation.isActive) {
                            continuation.resumeWithException(exception)
                        }
                    }

                    override fun onAuthenticationFinished(
                        document: InstantPdfDocument,
                        authenticatedJWT: String,
                    ) {
                        // Success for a different token is ignored and the listener stays
                        // registered, so another re-authentication cannot complete this call.
                        if (rawJWT != authenticatedJWT) {
                            return
                        }
                        finish()

                        if (continuation.isActive && rawJWT == authenticatedJWT) {
                            continuation.resume(Unit)
                        }
                    }
                }

            // Cancelling the caller removes the listener so it does not outlive the suspended
            // call.
            continuation.invokeOnCancellation { documentDescriptor.getDocumentDelegate().removeInstantDocumentListener(listener) }
            documentDescriptor.getDocumentDelegate().addInstantDocumentListener(listener)

            documentDescriptor.getNativeServerDocumentLayer().updateAuthenticationToken(newJWT.getNativeJwt())
        }
    }
}
