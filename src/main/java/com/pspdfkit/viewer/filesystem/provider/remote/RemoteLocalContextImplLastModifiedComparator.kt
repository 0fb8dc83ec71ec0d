/*
 * Orders File objects by last-modified time, oldest first; equal timestamps compare as 0.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import java.io.File
import java.util.Comparator

class RemoteLocalContextImplLastModifiedComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        // Arguments that are not File objects throw ClassCastException here.
        val leftFile = lhs as File
        val rightFile = rhs as File
        return leftFile.lastModified().compareTo(rightFile.lastModified())
    }
}
