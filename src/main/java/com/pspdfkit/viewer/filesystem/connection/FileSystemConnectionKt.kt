/*
 * Extension helpers that run resource and root directory lookups on a connection that is still
 * held in a Single. They also turn a connection's single-result lookup into an Observable that
 * drops errors.
 */
package com.pspdfkit.viewer.filesystem.connection

import android.net.Uri
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Waits for the connection to resolve, then asks it for the resource; an error from either step
 * ends the returned Single.
 */
internal fun Single<out FileSystemConnection>.getResource(uri: Uri): Single<out FileSystemResource> {
    return flatMap { it.getResource(uri) }
}

internal fun Single<out FileSystemConnection>.getResource(resourceIdentifier: ResourceIdentifier): Single<out FileSystemResource> {
    return flatMap { it.getResource(resourceIdentifier) }
}

/**
 * Any lookup error becomes an empty stream, so callers merging several connections skip this one
 * instead of failing.
 */
internal fun FileSystemConnection.getResourceAsObservable(uri: Uri): Observable<out FileSystemResource> {
    return getResource(uri)
            .toObservable()
            .onErrorResumeNext(Function { Observable.empty() })
}

internal fun FileSystemConnection.getResourceAsObservable(resourceIdentifier: ResourceIdentifier): Observable<out FileSystemResource> {
    return getResource(resourceIdentifier)
            .toObservable()
            .onErrorResumeNext(Function { Observable.empty() })
}

internal fun Single<out FileSystemConnection>.getRootDirectory(): Single<out Directory> {
    return flatMap { it.getRootDirectory() }
}
