package com.pspdfkit.internal.rendering.options

/**
 * The source of the pages that a render asks for: a document, named by its uid, whose content is
 * summed up in [dataHash].
 */
interface PageRenderingHelper {
    val uid: String

    /** Changes whenever the document's data changes, so cached renders of older data are not reused. */
    val dataHash: Int
}
