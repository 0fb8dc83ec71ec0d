/*
 * Adds an HTTP Basic Authorization header to each outgoing OkHttp request once setCredentials has
 * stored a value built by Credentials.basic. Until then, requests pass through unchanged.
 */
package com.pspdfkit.viewer.modules

import java.io.IOException
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class BasicAuthInterceptor : Interceptor {

    private var credentials: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // Copying the mutable field into a local lets the null check smart-cast it, and the same
        // value is used even if setCredentials runs meanwhile.
        val credentials = credentials
        if (credentials != null) {
            request = request.newBuilder()
                    .header("Authorization", credentials)
                    .build()
        }
        return chain.proceed(request)
    }

    fun setCredentials(user: String, password: String) {
        credentials = Credentials.basic(user,password)
    }
}
