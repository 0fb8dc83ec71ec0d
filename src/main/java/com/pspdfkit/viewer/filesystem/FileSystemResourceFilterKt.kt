@file:JvmName("FileSystemResourceFilterKt")

package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.model.FileSystemResource

import java.util.EnumSet

/**
 * Filters a collection of FileSystemResources with a set of filtering options.
 */
fun EnumSet<FileSystemResourceFilter>.filter(resources: Collection<FileSystemResource>): List<FileSystemResource> {
    // Filters run in sequence, so a resource must pass every one. An empty set returns all
    // resources.
    var items = resources
    forEach { filter ->
        items = items.filter(filter.filterPredicate)
    }
    return items.toList()
}
