package com.pspdfkit.viewer.ui.fragment

import P7.i_2
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.utils.numberedFile
import io.reactivex.rxjava3.core.D_2

/**
 * Maps a directory to a numbered PDF file name built from the given base name.
 */
internal class NumberedOutputName(private val baseFilename: String) : i_2<Directory, D_2<out String>> {
    /**
     * The ".pdf" extension is passed separately from the base name.
     */
    override fun apply(directory: Directory): D_2<out String> = numberedFile(directory, baseFilename, ".pdf")
}
