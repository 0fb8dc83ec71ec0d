package com.pspdfkit.internal.instant.client

import com.pspdfkit.instant.exceptions.InstantErrorCode
import com.pspdfkit.instant.exceptions.InstantException
import com.pspdfkit.instant.internal.jni.NativeInstantJWT
import com.pspdfkit.internal.instant.core.NativeConverters

/** A token of the collaboration server, read from its text and checked against the layer that it is to open. */
internal class InstantJwt private constructor(private val nativeJwt: NativeInstantJWT) {
    fun getNativeJwt(): NativeInstantJWT = nativeJwt

    companion object {
        /** Reads [rawJWT]; throws if it is no token, or a token of another document or layer. */
        fun parse(rawJWT: String, documentId: String, layerName: String): InstantJwt {
            val result = NativeInstantJWT.create(rawJWT)
            if (result.isError) throw NativeConverters.convertNativeInstantErrorToInstantException(result.error()!!)
            val jwt = result.value()!!
            if (jwt.documentId != documentId || jwt.layerName != layerName) {
                throw InstantException(InstantErrorCode.INVALID_JWT, "The token opens another document or layer.")
            }
            return InstantJwt(jwt)
        }
    }
}
