/*
 * Holds one search hit: its file, optional text and page index, and a Kind of DOCUMENT or TEXT.
 */
package com.pspdfkit.viewer.modules

import android.text.Spannable
import com.pspdfkit.viewer.filesystem.model.File

data class SearchResult constructor(
    val file: File,
    val text: Spannable?,
    val pageIndex: Int?,
    val kind: Kind) {

    enum class Kind {
        DOCUMENT,
        TEXT
    }
}
