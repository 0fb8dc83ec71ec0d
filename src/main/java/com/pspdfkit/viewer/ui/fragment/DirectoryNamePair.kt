package com.pspdfkit.viewer.ui.fragment

import A8.n_2
import P7.c_2
import com.pspdfkit.viewer.filesystem.model.Directory

/**
 * Creates a pair from the directory and the file name.
 */
internal object DirectoryNamePair : c_2<Directory, String, n_2<Directory, String>> {
    /**
     * t1 is the directory and t2 is the file name, in that order.
     */
    override fun apply(t1: Directory, t2: String): n_2<Directory, String> = n_2(t1, t2)
}
