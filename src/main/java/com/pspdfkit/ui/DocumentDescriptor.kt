package com.pspdfkit.ui

import android.content.Context

/** A document that a [DocumentCoordinator] holds open. */
interface DocumentDescriptor {
    /** The title that tabs and toolbars show for the document. */
    fun getTitle(context: Context): String
}
