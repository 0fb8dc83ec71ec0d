/*
 * RxJava mapper bound to one URI. For each connection it receives, it returns that connection's
 * observable lookup of the resource at that URI, so a stream of connections can be flat-mapped
 * into resource lookups.
 */
package com.pspdfkit.viewer.ui.activity

import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.getResourceAsObservable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource

internal class ConnectionResourceMapper(private val uri: Uri) : Function<FileSystemConnection, ObservableSource<*>> {
    override fun apply(fileSystemConnection: FileSystemConnection): ObservableSource<*> = fileSystemConnection.getResourceAsObservable(uri)
}
