package com.pspdfkit.viewer.ui.fragment

import P7.j
import com.pspdfkit.viewer.filesystem.model.FileSystemResource

/**
 * A predicate that looks for a filesystem resource that has the desired name.
 */
internal class NameMatchPredicate(private val name:String) : j<FileSystemResource> {
    /**
     * Exact, case-sensitive comparison of the whole name.
     */
    override fun test(t: FileSystemResource): Boolean = t.name == name
}
