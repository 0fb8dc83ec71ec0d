package com.pspdfkit.viewer.utils.glide

import X2.h_2

import c3.c_2

import com.pspdfkit.viewer.exceptions.DocumentLoadingException

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Future

/**
 * A wrapper to intercept data fetching attempts from Glide and
 * generate the required cover instead of using the regular image
 * loading flow.
 */
class DocumentDataFetcher(
        val file: FileWithCover,
        val width: Int,
        val height: Int
) : c_2<InputStream> {

    /** A reference to the last input stream that was returned by this fetcher. */
    var lastInputStream: FileInputStream? = null

    /** A Future to the file containing the document's cover, or null. */
    var coverFuture: Future<File>? = null

    /**
     * A change in identifier, modification time or size gives a new id, so an edited document gets
     * a fresh cover instead of the cached one.
     */
    override fun getId(): String {
        return "${file.getIdentifier()}-${file.lastModified}-${file.size}"
    }

    /**
     * Only one stream stays open per fetcher: a repeated load closes the previous stream before
     * opening the next.
     */
    @Throws(IOException::class)
    override fun loadData(priority: h_2): InputStream {
        // Close the previous input stream (if applicable).
        lastInputStream?.close()

        // Request the document cover file to be generated and get the file to where it
        // will be generated. Int.MIN_VALUE means that no target size was given.
        val targetWidth = if (width != Int.MIN_VALUE) width else null
        val targetHeight = if (height != Int.MIN_VALUE) height else null
        val coverFile: File
        try {
            // Any failure is rethrown as DocumentLoadingException with the cause attached.
            coverFile = file.getCoverFile(targetWidth, targetHeight).d()
        } catch (e: Exception) {
            throw DocumentLoadingException("DocumentDataFetcher could not load cover.", e)
        }

        // Open the cover file as an input stream.
        return FileInputStream(coverFile).also {
            // Kept so that cleanup or the next load can close it.
            lastInputStream = it
        }
    }

    override fun cleanup() {
        // Close the input stream.
        lastInputStream?.close()
        // Cleared so that a later cleanup does not close the same stream again.
        lastInputStream = null
        coverFuture = null
    }

    override fun cancel() {
        // Loading can't be cancelled.
    }
}
