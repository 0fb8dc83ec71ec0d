package com.pspdfkit.viewer.ui.fragment

import P7.i_2
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.utils.numberedFile
import io.reactivex.rxjava3.core.D_2

/**
 * Maps a directory to a numbered "Untitled" PDF file name.
 */
internal object UntitledOutputName : i_2<Directory, D_2<out String>> {
    /**
     * Same as NumberedOutputName with the fixed base name "Untitled".
     */
    override fun apply(directory: Directory): D_2<out String> = numberedFile(directory, "Untitled", ".pdf")
}
