/*
 * Sends a newsletter sign-up by building an HTTP client for the list service on first use and
 * calling its registration endpoint with a NewsletterRegistration. The client has an interceptor
 * that adds basic auth to every request, and it is cached in the api field so later calls reuse
 * it. All work is deferred until the returned Completable is subscribed, so neither the client nor
 * the request is created at call time.
 */
package com.pspdfkit.viewer.modules

import gm.d0_2
import hm.g_2
import ig.w_2
import im.a_2
import io.reactivex.rxjava3.core.Completable
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import sh.e0_2
import java.util.Objects

class NewsletterServiceImpl : NewsletterService {

    /**
     * Cached client, null until the first subscription builds one; being a public var, it can also
     * be assigned from outside before use.
     */
    var api: CampaignMonitorApi? = null

    override fun registerForNewsletter(name: String, email: String): Completable {
        return Completable
            .defer {
                // Reads the field once so the rest of the block works on one value even if api is
                // reassigned meanwhile.
                var localApi = api
                if (localApi == null) {
                    val retrofitBuilder = d0_2.b_2()
                    retrofitBuilder.a("https://api.createsend.com/api/v3.1/")
                    retrofitBuilder.d.add(g_2())
                    retrofitBuilder.c.add(a_2(w_2(w_2.a_2())))
                    val apiKey = "YOUR_CAMPAIGN_MONITOR_API_KEY"

                    // Authenticates every request with the API key as basic auth user name.
                    val okHttpClient = OkHttpClient.Builder()
                        .addInterceptor(object : Interceptor {
                            override fun intercept(chain: Interceptor.Chain): Response {
                                val request = chain.request()
                                val newRequest = request.newBuilder()
                                    .header("Authorization", Credentials.basic(apiKey, ""))
                                    .build()
                                return chain.proceed(newRequest)
                            }
                        })
                        .build()

                    Objects.requireNonNull(okHttpClient, "client == null")
                    retrofitBuilder.a = okHttpClient
                    localApi = retrofitBuilder.b().b(CampaignMonitorApi::class.java)
                }
                // Stores the newly built client only when the field is still empty, so a client
                // already set is kept.
                if (api == null) {
                    api = localApi
                }
                e0_2(
                    localApi.registerToNewsletter(
                        "YOUR_CAMPAIGN_MONITOR_LIST_ID",
                        NewsletterRegistration(name, email)
                    )
                        .o(di.a_2.c)
                )
            }
            .subscribeOn(di.a_2.c)
    }

}
