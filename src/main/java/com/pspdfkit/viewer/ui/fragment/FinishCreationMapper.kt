/*
 * Takes a directory and file name pair and creates that file. It then writes the processed
 * document into the file through ProcessAndCopyMapper and looks the file up by name in the
 * directory listing.
 */
package com.pspdfkit.viewer.ui.fragment

import A8.n_2
import P7.i_2
import Z7.q_2
import a8.o_2
import com.pspdfkit.document.processor.PdfProcessorTask
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import io.reactivex.rxjava3.core.D_2
import java.io.File

/**
 * Mapper to perform the last steps of creating a new document.
 */
internal class FinishCreationMapper(private val task: PdfProcessorTask, private val tempFile: File) : i_2<n_2<out Directory, String>, D_2<out FileSystemResource>> {
    override fun apply(it: n_2<out Directory, String>): D_2<out FileSystemResource> {
        val directory = it.a
        val filename = it.b
        val outputStream = directory.createFile(filename)
        // andThen defers the directory listing until the write completes, so the new file exists
        // when NameMatchPredicate checks for it.
        return o_2(outputStream, ProcessAndCopyMapper(task, tempFile))
                .andThen(q_2(directory.list().flattenAsObservable().h(NameMatchPredicate(filename))))
    }
}
