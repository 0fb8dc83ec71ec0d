package com.pspdfkit.internal.ui.documentinfo

import androidx.annotation.DrawableRes

/** A titled group of the document info's entries, under its icon (which the theme may set). */
internal class DocumentInfoGroup(val type: Type, val title: String, @DrawableRes var iconResourceId: Int, val items: List<DocumentInfoItem>) {
    enum class Type { CONTENT, CHANGES, SIZE }
}
