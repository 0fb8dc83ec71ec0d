package com.pspdfkit.internal.printing

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter

/** Writes the pages of a document that the print framework asks for into its file. */
internal interface PrintWriter {
    fun writeDocument(
        pages: Array<PageRange>,
        outputDescriptor: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        writeCallback: PrintDocumentAdapter.WriteResultCallback,
    )
}
