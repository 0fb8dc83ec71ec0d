/*
 * Retrofit endpoint that posts a newsletter registration body to the subscribers path of the given
 * list id.
 */
package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CampaignMonitorApi {

    @POST("subscribers/{listId}.json")
    Observable<ResponseBody> registerToNewsletter(@Path("listId") String listId, @Body NewsletterRegistration email);

}
