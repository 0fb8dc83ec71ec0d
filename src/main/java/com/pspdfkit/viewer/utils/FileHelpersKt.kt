package com.pspdfkit.viewer.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import com.pspdfkit.viewer.filesystem.model.MimeType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Locale
import kotlin.math.abs

/** Illegal filename characters != illegal path characters.  */
internal val ILLEGAL_FILENAME_CHARACTERS = charArrayOf('/', '\n', '\r', '\t', '\u0000', '`', '?', '*', '\\', '<', '>', '|', '\"', ':')

/**
 * Returns the original filename from the provided uri, where the extension will be changed to [suffix];
 *
 * Note: This is not the actual filename, sometimes the file is stored in a content provider under
 * a different name, and you might not have access to the actual filename on device.
 *
 * @param strippedFilenameSuffixes Suffixes of the filename to be stripped (the multi-level suffix gets stripped), works with ignoring case.
 *
 * e.g.
 *
 *      content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2Fcom.example.project.debug%2Ffiles%2Fsome-other-file.pdf
 *
 * Should result in (with hash disabled):
 *
 *      some-other-file.pdf
 *
 * If we cannot parse the filename, according to the defined rules, we use the lastPathSegment or
 * if it does not exist, the current timestamp as the filename.
 */
internal fun fileNameFromUri(
    uri: Uri,
    strippedFilenameSuffixes: List<String> = listOf(".pdf"),
    suffix: String? = ".pdf",
    hash: Boolean = true
): String {
    // Take the last path segment and split it on slashes.
    var filename = uri.pathSegments.lastOrNull()?.split("/")?.lastOrNull()
        ?: System.currentTimeMillis().toString()

    // Strip suffixes until none are removed anymore:
    // This will turn "file.png.pdf" into "file" if we strip ".png" and ".pdf" respectively.
    do {
        // Reset on each pass; the loop ends after a pass that removes nothing. With [".png",
        // ".pdf"], "file.PDF.png.pdf" becomes "file", since matching ignores case.
        var stripped = false
        for (strippedFilenameSuffix in strippedFilenameSuffixes) {
            if (filename.endsWith(strippedFilenameSuffix, true)) {
                filename = filename.removeRange(
                    filename.length - strippedFilenameSuffix.length,
                    filename.length
                )
                stripped = true
            }
        }
    } while (stripped)

    // Return the filename prefixed with hashcode:
    return StringBuilder().run {
        if (hash)
            // The hash prefix keeps files with the same name but different URIs apart, and the
            // same URI always gives the same prefix.
            append("${abs(uri.hashCode())}-")
        append(filename)
        if (suffix != null)
            append(suffix)
        toString()
    }
}

/**
 * Returns the text after the last dot, or the whole path if it has no dot: "doc.tar.gz" gives "gz"
 * and "README" gives "README".
 */
internal fun getExtensionOfFile(path: String): String {
    val splitStrings = path.split(".")
    if (splitStrings.isNotEmpty()) {
        return splitStrings[splitStrings.size - 1]
    }
    return ""
}

/**
 * Lowercased so "PDF" finds the same entry as "pdf". With no extension, or one unknown to
 * MimeTypeMap, this falls back to OCTET_STREAM.
 */
internal fun getMimeTypeForUri(uri: Uri): String {
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        ?.lowercase(Locale.ROOT)
        ?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }
        ?: MimeType.OCTET_STREAM
    return extension
}

/**
 * A path without a slash is returned whole, e.g. "a.pdf" gives "a.pdf".
 */
internal fun getNameOfFile(path: String): String? {
    val splitStrings = path.split("/")
    return splitStrings.lastOrNull()
}

/**
 * "a/b/c.pdf" gives "a/b". A path without a slash has no parent part, so null is returned.
 */
internal fun getPreviousPathSegmentsOfFile(path: String): String? {
    val splitStrings = path.split("/").dropLast(1)
    if (splitStrings.isNotEmpty()) {
        return splitStrings.joinToString("/")
    }
    return null
}

/**
 * Surrounding whitespace is ignored. Names starting with a dot are rejected, which also covers "."
 * and "..".
 */
internal fun isFileNameValid(fileName: String): Boolean =
    fileName.trim().run {
        if (isBlank() || startsWith("."))
            false
        else
            ILLEGAL_FILENAME_CHARACTERS.none { char -> indexOf(char, ignoreCase = true) >= 0 }
    }

/**
 * Returns the array of files in a directory.
 *
 * @receiver the directory path.
 * @return the array of files inside the directory or an empty array in case
 * there's no read permission for the directory or the path is not a directory.
 */
@Suppress("WeakerAccess") // Public API.
fun File.listFilesOrEmptyArray(): Array<File> = listFiles() ?: emptyArray()

/**
 * Returns a file with an optional number in the name if it already exists in a directory.
 *
 * @receiver The file to number.
 * @param forceNumbering Always add an incrementing number to the filename.
 * @param startIndex The index to use instead of 1 in case you require a different starting number.
 * @return The file with an optional number incremented into the name if one by the same name exists.
 */
@Suppress("WeakerAccess") // Public API.
fun File.numbered(forceNumbering: Boolean = true, startIndex: Int = 1): File {
    // Without forced numbering, an existing name still falls through to numbering.
    if (!forceNumbering && !exists()) return this

    var index = startIndex
    while (true) {
        // "report.pdf" is tried as "report-1.pdf", then "report-2.pdf" and so on. The loop only
        // ends once a name is free.
        val numberedFileName =
            "$nameWithoutExtension-$index.$extension"
        val numberedFile = File(parentFile, numberedFileName)
        if (!numberedFile.exists()) {
            return numberedFile
        }
        index++
    }
}

/**
 * Searches a directory and its immediate subdirectories for files with the `pdf` extension.
 *
 * @receiver The directory to search in.
 * @return List of PDF files found within a directory and its immediate subdirectories.
 */
internal fun File.recursivelyFindPDF(): List<File> {
    // Searches just one level of subdirectories, so files deeper than that are not found. The
    // extension match ignores case, so "A.PDF" is included.
    val list = listFilesOrEmptyArray()
        .flatMap { if (it.isDirectory) it.listFilesOrEmptyArray().toList() else listOf(it) }
        .filter { it.extension.lowercase(Locale.US) == "pdf" }
    return list
}

/**
 * Finds all PDF files within a folder and its subfolders.
 *
 * @param folder Folder to search for PDFs.
 * @return PDFs found within this folder and its subfolders.
 */
internal fun searchFolderForDocuments(folder: File): Observable<File> {
    // A missing path or a plain file yields an empty stream without scheduling any work.
    if (!folder.isDirectory) return Observable.empty()

    // The listing runs on the IO scheduler, and each found file is emitted as its own item.
    val fileProvider = Observable.just(folder)
        .subscribeOn(Schedulers.io())
        .flatMap(
            { Observable.fromIterable(it.recursivelyFindPDF()) },
            Int.MAX_VALUE
        )
    return fileProvider
}
