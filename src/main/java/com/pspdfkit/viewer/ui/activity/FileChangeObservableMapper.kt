package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import io.reactivex.rxjava3.functions.Function as StreamMapper
import io.reactivex.rxjava3.core.ObservableSource as StreamSource

/**
 * Each resource is mapped to its own change stream from observeChanges.
 */
internal object FileChangeObservableMapper : StreamMapper<FileSystemResource, StreamSource<*>> {
    override fun apply(fileSystemResource: FileSystemResource): StreamSource<*> = fileSystemResource.observeChanges()
}
