/*
 * Retrofit endpoint that fetches demo data from a full URL supplied per call, requesting a vendor
 * JSON media type.
 */
package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface InstantDemoApi {

    @GET
    @Headers("Accept: application/vnd.instant-example+json")
    Single<InstantDemoData> getDemoData(@Url String demoUrl);

}
