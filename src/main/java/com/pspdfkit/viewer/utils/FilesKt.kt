package com.pspdfkit.viewer.utils

import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.util.Locale

fun searchFolderForDocuments(folder: File): Observable<File> {
    if (!folder.isDirectory) {
        return Observable.empty()
    }

    // The listing runs on the IO scheduler when subscribed, not on the caller's thread.
    return Observable
            .just(folder)
            .subscribeOn(Schedulers.io())
            .flatMap { folder -> Observable.from(recursivelyFindPDF(folder)) }
}

/**
 * listFiles() returns null when the path can't be listed, so an unreadable folder counts as empty.
 */
private fun File.listFilesOrEmptyArray() = this.listFiles() ?: emptyArray()

/**
 * Searches for PDF documents in a given directory and up to one nested subdirectory deep.
 */
internal fun recursivelyFindPDF(rootFolder: File) : List<File> {
    // Add top level files.
    val allFiles = rootFolder.listFilesOrEmptyArray()
            .flatMap { file ->
                // Add first level files.
                if(file.isDirectory) {
                    // Only one level deep: entries of this subdirectory are taken as-is, never
                    // descended further.
                    file.listFilesOrEmptyArray().toList()
                } else {
                    listOf(file)
                }
            }

    // Locale.US keeps the case folding independent of the device locale, so "PDF" also matches.
    return allFiles
            .filter { it.extension.toLowerCase(Locale.US) == "pdf" }
}
