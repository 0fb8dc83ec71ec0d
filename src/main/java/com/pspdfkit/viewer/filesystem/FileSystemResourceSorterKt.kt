/*
 * Derives flags from a set of sort options and adds a lowercase name and a size to every resource.
 */
@file:JvmName("FileSystemResourceSorterKt")

package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource

import java.util.EnumSet

val EnumSet<SortOptions>.caseSensitive: Boolean get() = this.contains(SortOptions.CASE_SENSITIVE)
val EnumSet<SortOptions>.foldersOnTop: Boolean get() = this.contains(SortOptions.FOLDERS_ON_TOP)

internal val FileSystemResource.lowercaseName: String
    get() = name.lowercase()

/**
 * Any resource that is not a File reports a size of 0.
 */
internal val FileSystemResource.size: Long
    get() = (this as? File)?.size ?: 0
