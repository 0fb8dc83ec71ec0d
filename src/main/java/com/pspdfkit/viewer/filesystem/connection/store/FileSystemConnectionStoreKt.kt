/*
 * Asks every stored connection for the resource at the URI and emits the first File any of them
 * returns. Connections that fail the lookup or return a non-file resource add nothing, and the
 * Maybe completes empty if no file turns up.
 */
package com.pspdfkit.viewer.filesystem.connection.store

import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.getResourceAsObservable
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable

internal fun FileSystemConnectionStore.locateFileByUri(uri: Uri): Maybe<File> {

    return connections
            .flattenAsObservable()
            .flatMap { it.getResourceAsObservable(uri) }
            .flatMap { return@flatMap if (it is File) Observable.just(it) else Observable.empty() }
            .firstElement()
}
