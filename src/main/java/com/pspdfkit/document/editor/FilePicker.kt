package com.pspdfkit.document.editor

import android.net.Uri

/** Asks the user where a document is to be written. */
interface FilePicker {
    /**
     * The Uri that the user chose for [action] (with `Intent.ACTION_CREATE_DOCUMENT`, a new file
     * named [fileName] at first); null when the user chose none.
     */
    suspend fun getDestinationUri(action: String, fileName: String?): Uri?
}
