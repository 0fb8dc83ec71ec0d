/*
 * Hands back the list of connections unchanged but typed as an Iterable, the shape of mapper that
 * RxJava's flatMapIterable accepts.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import io.reactivex.rxjava3.functions.Function

internal object ConnectionListMapper : Function<List<FileSystemConnection>, Iterable<FileSystemConnection>> {
    override fun apply(fileSystemConnections: List<FileSystemConnection>): Iterable<FileSystemConnection> = fileSystemConnections
}
