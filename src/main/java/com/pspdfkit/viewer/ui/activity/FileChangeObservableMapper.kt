/*
 * RxJava mapper that turns each file system resource into its own change stream, returned as an
 * untyped ObservableSource for flat-mapping.
 */
package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource

internal object FileChangeObservableMapper : Function<FileSystemResource, ObservableSource<*>> {
    override fun apply(fileSystemResource: FileSystemResource): ObservableSource<*> = fileSystemResource.observeChanges()
}
