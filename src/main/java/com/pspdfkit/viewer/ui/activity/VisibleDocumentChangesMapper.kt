package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.BaseLocalFile
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty as EmptyStream
import io.reactivex.rxjava3.functions.Function as StreamMapper
import io.reactivex.rxjava3.core.ObservableSource as StreamSource

/**
 * The returned stream is never null, so callers can map any file without checking its type.
 */
internal object VisibleDocumentChangesMapper : StreamMapper<File, StreamSource<*>> {
    // Only local files can be watched; everything else gets an empty stream.
    override fun apply(file: File): StreamSource<*> = (file as? BaseLocalFile)?.observeChanges() ?: EmptyStream.INSTANCE
}
