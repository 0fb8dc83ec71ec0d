/*
 * Low-level helpers for copying streams, choosing a free numbered file name inside a Directory,
 * and mapping extensions to MIME types. copyFile moves bytes in fixed-size chunks, and
 * numberedFile builds its name from one listing of the directory's entries.
 */
package com.pspdfkit.viewer.utils

import android.webkit.MimeTypeMap
import com.pspdfkit.viewer.filesystem.model.Directory
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import unnamed.i95
import unnamed.jy4
import unnamed.mk0
import unnamed.uk5

/**
 * Copies until read reports end of stream and returns the byte total. Neither stream is closed or
 * flushed here, so the caller keeps ownership of both.
 */
fun copyFile(input: InputStream, output: OutputStream): Long {
    var bytesCopied: Long = 0
    // 0xFFFF is a 65535-byte buffer; each write sends only the bytes actually read.
    val buffer = ByteArray(0xFFFF)
    while (true) {
        val bytes = input.read(buffer)
        if (bytes < 0) break
        output.write(buffer, 0, bytes)
        bytesCopied += bytes
    }
    return bytesCopied;
}

fun Directory.numberedFile(
    filename: String,
    fileExtension: String,
    skipInitial: Boolean = true,
    initialCounter: Int = 1
): i95<String> {
    return mk0(
        uk5 {
            val existingFilesInTargetDirectory = list().a()
            // Matching ignores case, so "SCAN.PDF" blocks "scan.pdf". With skipInitial false and
            // no clash, the plain name is returned.
            if (skipInitial || (existingFilesInTargetDirectory.isNotEmpty() && existingFilesInTargetDirectory.any { it.name.equals(filename + fileExtension, ignoreCase = true) })) {
                var i = initialCounter
                var potentialFileName: String?
                do {
                    // For "scan" and ".pdf" with "scan-1.pdf" listed, this tries "scan-1.pdf" and
                    // then returns "scan-2.pdf". All checks use the one listing taken above.
                    potentialFileName = "$filename-$i$fileExtension"
                    i += 1
                } while (existingFilesInTargetDirectory.any { it.name.equals(potentialFileName, ignoreCase = true) })

                i95.g(potentialFileName)
            } else {
                i95.g(filename + fileExtension)
            }
        }, 4.toByte())
        .m(jy4.c)
}

/**
 * Resolves the mime type for this extension, preferring a table of specific mimetypes over Android's lookup.
 */
fun String.resolveKnownMimeTypesFromExtension(): String? {
    // Only the match is lower-cased; other extensions reach MimeTypeMap in their original case.
    return when (toLowerCase(Locale.ROOT)) {
        "pdf" -> "application/pdf"
        "log" -> "text/plain"
        else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(this)
    }
}
