package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import unnamed.StreamMapper
import unnamed.StreamSource

/**
 * Each resource is mapped to its own change stream from observeChanges.
 */
internal object FileChangeObservableMapper : StreamMapper<FileSystemResource, StreamSource<*>> {
    override fun apply(fileSystemResource: FileSystemResource): StreamSource<*> = fileSystemResource.observeChanges()
}
