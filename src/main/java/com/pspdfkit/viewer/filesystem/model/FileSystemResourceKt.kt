@file:JvmName("FileSystemResourceKt")

package com.pspdfkit.viewer.filesystem.model

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * An event whenever the content of this resource changes.
 */
fun Single<out FileSystemResource>.observeChanges(): Observable<out FileSystemResource> =
    flatMapObservable { it.observeChanges() }

/**
 * Whether this resource represents a supported PDF or image file.
 */
val FileSystemResource.isPdfOrImage get() = mimeType in MimeType.SUPPORTED_MIME_TYPES

/**
 * Whether this resource represents a PDF file.
 */
val FileSystemResource.isPdf get() = mimeType == "application/pdf"

/**
 * Whether this resource represents an image file.
 */
val FileSystemResource.isImage
    get() = mimeType in listOf(
        "image/png",
        "image/jpeg"
    )
