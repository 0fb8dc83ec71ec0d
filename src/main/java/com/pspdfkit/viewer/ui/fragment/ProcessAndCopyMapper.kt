package com.pspdfkit.viewer.ui.fragment

import P7.i_2
import com.pspdfkit.document.processor.PdfProcessor
import com.pspdfkit.document.processor.PdfProcessorTask
import com.pspdfkit.viewer.utils.copyFile
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

/**
 * Maps an output stream to a completable that writes the processed document into it.
 */
internal class ProcessAndCopyMapper(private val task: PdfProcessorTask, private val file: File) : i_2<OutputStream, CompletableSource> {
    /**
     * fromAction defers processing until subscription, and then it runs on the subscribing thread.
     */
    override fun apply(outputStream: OutputStream): CompletableSource = Completable.fromAction { processAndCopy(task, file, outputStream) }

    companion object {
        /**
         * Executes the processor task into the given file and then writes that file to the given output stream.
         */
        fun processAndCopy(task: PdfProcessorTask, file: File, outputStream: OutputStream) {
            // The processed document is written to the file first, and that file is the source for
            // the copy.
            // A failed processing closes the output stream too, so the destination is not left open.
            try {
                PdfProcessor.processDocument(task, file)
            } catch (e: Exception) {
                outputStream.close()
                throw e
            }

            val inputStream = FileInputStream(file)
            // Both streams are closed even if the copy fails, so the caller must not use
            // outputStream afterwards.
            try {
                copyFile(inputStream, outputStream)
            } finally {
                inputStream.close()
                outputStream.flush()
                outputStream.close()
            }
        }
    }
}
