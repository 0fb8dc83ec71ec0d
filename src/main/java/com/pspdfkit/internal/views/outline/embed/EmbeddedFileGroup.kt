/*
 * Pairs a page index with the embedded files listed under it.
 */
package com.pspdfkit.internal.views.outline.embed

import com.pspdfkit.document.files.EmbeddedFile

internal data class EmbeddedFileGroup(val pageIndex: Int, val files: List<EmbeddedFile>)
