/*
 * Helpers that derive file names, extensions, MIME types and path pieces from strings, URIs and
 * files, check names for illegal characters, and find PDFs in folders. fileNameFromUri turns a URI
 * into a local file name by stripping extensions and optionally adding a hash prefix.
 * File.numbered picks a free numbered sibling on disk. recursivelyFindPDF gathers candidate files,
 * and searchFolderForDocuments runs that scan through the ru3 chain, or returns sv3.o when the
 * receiver is not a directory.
 */
package com.pspdfkit.viewer.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import com.pspdfkit.viewer.filesystem.model.MimeType
import java.io.File
import java.util.Locale
import unnamed.jy4
import unnamed.ru3
import unnamed.sv3

/**
 * Characters that isFileNameValid rejects anywhere in a name.
 */
val ILLEGAL_FILENAME_CHARACTERS = charArrayOf('/', '\n', '\r', '\t', '\u0000', '`', '?', '*', '\\', '<', '>', '|', '\"', ':')

fun fileNameFromUri(uri: Uri, fileExtensionsToRemove: List<String> = listOf(".pdf"), targetFileExtension: String? = ".pdf", generateUniqueFileName: Boolean = true): String {
    val segments = uri.pathSegments
    // Takes the last non-null path segment and keeps only the part after its last slash; with no
    // segments, the name is the current time in milliseconds.
    var filename = segments.reversed().filterNotNull().firstOrNull()?.split("/")?.last() ?: "" + System.currentTimeMillis()

    // Repeats until a full pass removes nothing, so stacked extensions all go: "report.PDF.pdf"
    // loses ".pdf" twice and becomes "report".
    do {
        var removed = 0
        fileExtensionsToRemove.forEach { fileExtension ->
            if (filename.endsWith(fileExtension, ignoreCase = true)) {
                filename = filename.removeRange(filename.length - fileExtension.length, filename.length)
                removed++
            }
        }
    } while (removed > 0)

    return StringBuilder().apply {
        if (generateUniqueFileName) {
            // Prefixing the absolute URI hash keeps names from different URIs with the same last
            // segment apart, e.g. "12345-report.pdf".
            append(Math.abs(uri.hashCode()).toString() + "-")
        }
        append(filename)
        targetFileExtension?.let {
            append(it)
        }
    }.toString()
}

/**
 * Returns the text after the last dot, so "archive.tar.gz" gives "gz" and a name without a dot,
 * such as "README", is returned whole.
 */
fun getExtensionOfFile(filename: String) = filename.split(".").let { if (it.size > 0) it[it.size - 1] else "" }

fun getMimeTypeForUri(uri: Uri): String {
    // Falls back to MimeType.OCTET_STREAM when the URL has no extension or the extension is
    // unknown to MimeTypeMap.
    return MimeTypeMap.getFileExtensionFromUrl(uri.toString())?.toLowerCase(Locale.ROOT)?.let { extension ->
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }?: MimeType.OCTET_STREAM
}

fun getNameOfFile(filePath: String) = filePath.split("/").last()

/**
 * "a/b/c.pdf" gives "a/b" and "c.pdf" gives null, but "/c.pdf" gives an empty string, since
 * splitting yields a leading empty segment.
 */
fun getPreviousPathSegmentsOfFile(filePath: String) = filePath.split("/").dropLast(1).takeIf { it.isNotEmpty() }?.joinToString(separator = "/")

fun isFileNameValid(filename: String): Boolean {
    val trimmedFileName = filename.trim()
    return when {
        trimmedFileName.isBlank() -> false
        // Names starting with a dot are rejected, so hidden-style names such as ".pdf" cannot be
        // created.
        trimmedFileName.startsWith(".") -> false
        ILLEGAL_FILENAME_CHARACTERS.any { trimmedFileName.contains(it, ignoreCase = true) } -> false
        else -> true
    }
}

fun File.listFilesOrEmptyArray() = this.listFiles() ?: emptyArray()

/**
 * With skipInitial true the result is always numbered, even if this file does not exist; otherwise
 * an existing file gets numbered. For "doc.pdf" with "doc-1.pdf" present, the counter moves on and
 * "doc-2.pdf" is returned.
 */
fun File.numbered(skipInitial: Boolean = true, initialCounter: Int = 1) = run {
    if (skipInitial || this.exists()) {
        var i = initialCounter
        var potentialFilePath: File?
        do {
            potentialFilePath = File(parentFile, nameWithoutExtension + "-$i." + extension)
            i += 1
        } while (potentialFilePath!!.exists())

        potentialFilePath
    } else {
        this
    }
}

/// Recursively find all PDF files below given directory.
fun File.recursivelyFindPDF(): List<File> {
    // Collect candidates for PDFs
    val allFiles = this
            .listFilesOrEmptyArray()
            .toList()
            .fold(mutableListOf<File>()) { accumulatedFiles, file ->
                if (file.isDirectory) {
                    // Candidates are this directory's own files plus the direct entries of each
                    // child directory. All of them are then kept only if their extension is "pdf",
                    // in any case.
                    file.listFilesOrEmptyArray()
                            .toList()
                            .let { accumulatedFiles.addAll(it) }
                } else {
                    // In case of a file, we will just add the single file.
                    accumulatedFiles.add(file)
                }

                accumulatedFiles
            }

    // Finally filter all collected candidates for PDFs and return the result.
    return allFiles
            .filter { it.extension.toLowerCase(Locale.US) == "pdf" }
}

/// Searches given directory for PDFs and returns an observable with the result.
fun File.searchFolderForDocuments(): ru3<List<File>> {
    // A non-directory is not scanned; the shared sv3.o value is cast to the list type instead.
    return if (!isDirectory) {
        @Suppress("UNCHECKED_CAST")
        (sv3.o as ru3<List<File>>)
    } else {
        // The lambda given to f runs recursivelyFindPDF on the folder and wraps the resulting list
        // with ru3.i; Int.MAX_VALUE is passed as f's second argument.
        ru3
                .j(this)
                .m(jy4.c)
                .f({ folder: File ->
                    ru3.i(folder.recursivelyFindPDF())
                }, Int.MAX_VALUE)
    }
}
