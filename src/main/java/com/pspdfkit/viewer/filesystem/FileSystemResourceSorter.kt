package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import java.util.Collections
import java.util.Comparator
import java.util.EnumSet

/**
 * Sort orders for file system resources.
 */
enum class FileSystemResourceSorter(val comparatorFactory: (EnumSet<SortOptions>) -> Comparator<FileSystemResource>) {
    /**
     * Compares one resource with another one alphabetically.
     */
    NAME({ nameComparator(it) }),

    /**
     * Compares one resource to another by last modification date and time.
     */
    LAST_MODIFIED({ lastModifiedComparator(it) }),

    /**
     * Compares one resource to another one in terms of size, from smallest to biggest.
     */
    SIZE({ sizeComparator(it) }),

    /**
     * Doesn't really sort.
     */
    NONE({ noneComparator(it) });

    /**
     * Sorts the resources with this sorter's comparator in ascending or descending order,
     * placing folders first if the options ask for it.
     */
    fun sort(resources: List<FileSystemResource>, ascending: Boolean, displayOptions: EnumSet<SortOptions> = EnumSet.noneOf(SortOptions::class.java)): List<FileSystemResource> {
        var comparator = this.comparatorFactory.invoke(displayOptions)

        comparator = if (ascending) {
            comparator
        } else {
            // Reversal happens before folders are grouped, so descending order never moves the
            // type grouping.
            Collections.reverseOrder(comparator)
        }

        if (displayOptions.foldersOnTop) {
            comparator = compareBy<FileSystemResource> { resource ->
                resource.type
            }.then(comparator)
        }

        // sortedWith is stable and returns a new list. Equal elements, and every element under
        // NONE, keep their input order.
        return resources.sortedWith(comparator)
    }

    companion object {
        private fun nameComparator(displayOptions: EnumSet<SortOptions>): Comparator<FileSystemResource> {
            // Case-sensitive order places "B" before "a", since uppercase letters compare lower.
            return if (displayOptions.caseSensitive) {
                Comparator { a, b -> compareValues(a.name, b.name) }
            } else {
                Comparator { a, b ->
                    // Compare lowercase names to ignore case.
                    compareValues(a.lowercaseName, b.lowercaseName)
                }
            }
        }

        private fun lastModifiedComparator(displayOptions: EnumSet<SortOptions>): Comparator<FileSystemResource> {
            // compareValues orders a null lastModified before any value.
            return Comparator { a, b -> compareValues(a.lastModified, b.lastModified) }
        }

        private fun sizeComparator(displayOptions: EnumSet<SortOptions>): Comparator<FileSystemResource> {
            // Options are ignored. Only the name order reads them.
            return Comparator { a, b -> a.size.compareTo(b.size) }
        }

        /**
         * Leaves the elements in the same order they have been passed.
         */
        private fun noneComparator(sort: EnumSet<SortOptions>): Comparator<FileSystemResource> {
            // Every pair compares equal, so ascending and descending both keep the input order.
            return Comparator { _, _ -> 0 }
        }
    }
}
