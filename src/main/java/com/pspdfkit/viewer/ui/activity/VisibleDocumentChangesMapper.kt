package com.pspdfkit.viewer.ui.activity

import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.provider.local.BaseLocalFile
import io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource

/**
 * The returned stream is never null, so callers can map any file without checking its type.
 */
internal object VisibleDocumentChangesMapper : Function<File, ObservableSource<*>> {
    // Only local files can be watched; everything else gets an empty stream.
    override fun apply(file: File): ObservableSource<*> = (file as? BaseLocalFile)?.observeChanges() ?: ObservableEmpty.INSTANCE
}
