/*
 * Connects the app to one collaboration server and hands out its documents. create canonicalises
 * the URL and builds the engine's client over a files folder named by it. A JWT is parsed and
 * resolved to a server layer, and each layer gets one cached descriptor, which openDocument then
 * opens. The descriptor cache is shared between calls, so the lookup and removeLocalStorage
 * synchronize on the client.
 */
package com.pspdfkit.instant.client;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.exceptions.InstantException;
import com.pspdfkit.instant.internal.jni.NativeInstantError;
import com.pspdfkit.instant.internal.jni.NativeInstantJWT;
import com.pspdfkit.instant.internal.jni.NativeInstantJWTResult;
import com.pspdfkit.instant.internal.jni.NativeServerClient;
import com.pspdfkit.instant.internal.jni.NativeServerClientResult;
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayer;
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerResult;
import com.pspdfkit.internal.instant.client.InstantClientHelper;
import com.pspdfkit.internal.instant.client.InternalInstantDocumentDescriptor;
import com.pspdfkit.internal.instant.core.NativeConverters;
import com.pspdfkit.internal.instant.document.InternalInstantPdfDocument;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The client of one collaboration server: it opens the server's documents, which it keeps in the
 * app's files until {@link #removeLocalStorage()}.
 */
public final class InstantClient {
    @NonNull private final String serverUrl;
    @NonNull private final NativeServerClient nativeServerClient;
    /**
     * Keyed by identity: a layer finds its descriptor again only when the engine returns the very
     * same layer object.
     */
    private final Map<NativeServerDocumentLayer, InstantDocumentDescriptor> descriptors = new IdentityHashMap<>();

    private InstantClient(@NonNull String serverUrl, @NonNull NativeServerClient nativeServerClient) {
        this.serverUrl = serverUrl;
        this.nativeServerClient = nativeServerClient;
    }

    /** A client of the server at {@code serverUrl}, which keeps its documents in the context's files. */
    @NonNull
    public static InstantClient create(@NonNull Context context, @NonNull String serverUrl) {
        // A null result means the URL is not HTTP or HTTPS; the canonical form is then used for
        // the folder, the engine client and getServerUrl.
        String canonicalUrl = InstantClientHelper.getCanonicalInstantServerUrl(serverUrl);
        if (canonicalUrl == null) {
            throw new IllegalArgumentException("Server url is not a valid HTTP/HTTPS url: " + serverUrl);
        }
        // Uri.encode escapes the URL's slashes and colons, so each server gets a single folder
        // under files/instant rather than a nested path.
        File directory = new File(context.getFilesDir(), "instant/" + Uri.encode(canonicalUrl));
        NativeServerClientResult result = NativeServerClient.create(directory.getPath(), canonicalUrl);
        if (result.isError()) {
            throw exception(result.error());
        }
        return new InstantClient(canonicalUrl, result.value());
    }

    @NonNull
    public String getServerUrl() {
        return serverUrl;
    }

    /** The document layer that the token opens; downloads the document if it isn't kept yet. */
    @NonNull
    public synchronized InstantDocumentDescriptor getInstantDocumentDescriptorForJwt(@NonNull String jwt) {
        NativeInstantJWTResult token = NativeInstantJWT.create(jwt);
        if (token.isError()) {
            throw exception(token.error());
        }
        NativeServerDocumentLayerResult layer = nativeServerClient.getLayer(token.value());
        if (layer.isError()) {
            throw exception(layer.error());
        }
        // A layer seen before returns its stored descriptor; only a new layer builds one, which
        // points back to this client.
        InstantDocumentDescriptor descriptor = descriptors.get(layer.value());
        if (descriptor == null) {
            descriptor = new InstantDocumentDescriptor(new InternalInstantDocumentDescriptor(this, layer.value()));
            descriptors.put(layer.value(), descriptor);
        }
        return descriptor;
    }

    /** Opens the document that the token opens; runs the download, so not on the main thread. */
    @NonNull
    public InstantPdfDocument openDocument(@NonNull String jwt) {
        InstantDocumentDescriptor descriptor = getInstantDocumentDescriptorForJwt(jwt);
        // The synchronized lookup runs first, so the descriptor is cached before the engine opens
        // its layer outside the lock.
        return new InternalInstantPdfDocument(this, descriptor,
                nativeServerClient.openDocument(descriptor.getInternal().getNativeServerDocumentLayer()));
    }

    @NonNull
    public Single<InstantPdfDocument> openDocumentAsync(@NonNull String jwt) {
        // The callable runs on the IO scheduler once subscribed, so the download leaves the
        // caller's thread and a thrown exception reaches onError.
        return Single.fromCallable(() -> openDocument(jwt)).subscribeOn(Schedulers.io());
    }

    /** Deletes the documents that this client keeps, and stops their syncing. */
    public synchronized void removeLocalStorage() {
        // The cache is emptied before the engine deletes the files, so even when deletion fails
        // and throws, later lookups build new descriptors.
        descriptors.clear();
        NativeInstantError error = nativeServerClient.removeLocalStorage();
        if (error != null) {
            throw exception(error);
        }
    }

    @NonNull
    private static InstantException exception(@NonNull NativeInstantError error) {
        // Each engine error this class checks leaves it through this converter, as an
        // InstantException.
        return NativeConverters.convertNativeInstantErrorToInstantException(error);
    }
}
