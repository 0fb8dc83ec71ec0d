/*
 * Fetches Instant demo connection data over HTTP and exposes it as an RxJava Single. Each
 * subscription runs fetchDemoData, which builds a GET with the demo Accept header and sends it
 * through a lazily built OkHttp client. The call runs synchronously via the Firebase performance
 * wrapper, and serverUrl and jwt are parsed from the JSON body. Every client request goes through
 * the one shared BasicAuthInterceptor, so credentials set later also apply to a client that is
 * already built.
 */
package com.pspdfkit.viewer.modules;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;

public final class InstantDemoManagerImpl implements InstantDemoManager {
    public static final int $stable = 8;
    private final BasicAuthInterceptor authInterceptor = new BasicAuthInterceptor();
    /**
     * Built on first use, so the interceptor and the 30-second connect timeout are fixed once the
     * first request runs.
     */
    private final Lazy<OkHttpClient> okHttpClientDelegate;

    public InstantDemoManagerImpl() {
        this.okHttpClientDelegate = LazyKt.lazy(() -> createOkHttpClient(this));
    }

    public static void cancelCall(Call call) {
        cancelDemoDataCall(call);
    }

    public static OkHttpClient createOkHttpClient(InstantDemoManagerImpl instantDemoManager) {
        return buildOkHttpClient(instantDemoManager);
    }

    public static void subscribeToDemoData(String demoUrl, InstantDemoManagerImpl instantDemoManager, SingleEmitter<InstantDemoData> emitter) {
        fetchDemoData(demoUrl, instantDemoManager, emitter);
    }

    private static final void fetchDemoData(String demoUrl, InstantDemoManagerImpl instantDemoManagerImpl, SingleEmitter<InstantDemoData> emitter) {
        Response response;
        try {
            // A malformed URL makes the builder throw. That, and any network failure, is reported
            // through onError before a response exists.
            Request request = new Request.Builder().url(demoUrl).header("Accept", "application/vnd.instant-example+json").build();
            Call call = instantDemoManagerImpl.getOkHttpClient().newCall(request);
            // Cancels the running call when the subscriber is disposed.
            emitter.setCancellable(() -> cancelCall(call));
            // Runs synchronously on whichever thread subscribes, and waits there until the
            // response arrives.
            response = FirebasePerfOkHttpClient.execute(call);
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        try {
            // A non-2xx status becomes an InstantDemoHttpException; for example, a 401 response
            // yields the message "HTTP 401".
            if (!response.isSuccessful()) {
                throw new InstantDemoHttpException(response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            // getString throws JSONException when a key is missing, and that exception lands in
            // the catch below.
            InstantDemoData instantDemoData = new InstantDemoData(Objects.requireNonNull(json.getString("serverUrl")), Objects.requireNonNull(json.getString("jwt")));
            emitter.onSuccess(instantDemoData);
        } catch (Throwable error) {
            try {
                // closeFinally closes the response and attaches any close failure to the original
                // error as suppressed. The error is then rethrown so it reaches onError.
                CloseableKt.closeFinally(response, error);
                throw error;
            } catch (Exception e) {
                emitter.onError(e);
                return;
            }
        }
        try {
            // On the success path the response is closed here, after the data has already been
            // emitted.
            response.close();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    private static final void cancelDemoDataCall(Call call) {
        call.cancel();
    }

    private static final OkHttpClient buildOkHttpClient(InstantDemoManagerImpl instantDemoManager) {
        return new OkHttpClient.Builder().addInterceptor(instantDemoManager.authInterceptor).connectTimeout(30L, TimeUnit.SECONDS).build();
    }

    private final OkHttpClient getOkHttpClient() {
        return this.okHttpClientDelegate.getValue();
    }

    @Override
    public Single<InstantDemoData> getDemoData(String demoUrl) {
        // Nothing is requested until someone subscribes, and each subscriber triggers its own HTTP
        // request.
        return Single.create(emitter -> subscribeToDemoData(demoUrl, this, emitter));
    }

    @Override
    public void setBasicAuthCredentials(String username, String password) {
        this.authInterceptor.setCredentials(username, password);
    }
}
