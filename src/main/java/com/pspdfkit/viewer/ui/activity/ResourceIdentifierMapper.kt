/*
 * Serves as an RxJava mapping function that turns each file system connection it receives into an
 * observable of the resource the identifier names.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.getResourceAsObservable
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class ResourceIdentifierMapper(private val identifier: ResourceIdentifier) :
  Function<FileSystemConnection, ObservableSource<out FileSystemResource>> {
  override fun apply(it: FileSystemConnection): ObservableSource<out FileSystemResource> {
    // Because the identifier is fixed at construction, every connection passed in is asked for the
    // same resource.
    return it.getResourceAsObservable(identifier)
  }
}
