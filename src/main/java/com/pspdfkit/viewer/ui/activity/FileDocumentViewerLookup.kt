/*
 * Packs a FileDocumentViewer lookup into a function object usable wherever a () ->
 * FileDocumentViewer supplier is expected.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.modules.FileDocumentViewer
import unnamed.en7
import unnamed.rj4

/** Resolves [FileDocumentViewer] from the injection scope of [thisInject]. */
class FileDocumentViewerLookup(
    private val thisInject: ComponentCallbacks,
    private val qualifier: rj4?,
    private val parameters: (() -> Any?)?
) : () -> FileDocumentViewer {
    override operator fun invoke(): FileDocumentViewer {
        // No result is kept between calls; qualifier and parameters go into every call unchanged,
        // null or not.
        return en7.c(thisInject).b(FileDocumentViewer::class, qualifier, parameters)

    }
}
