/*
 * Declares debug and warn calls in two forms: one tags with the given object's simple class name
 * cut to 23 characters, one with a fixed tag.
 */
package com.pspdfkit.viewer.shared.utils

fun debug(u: Any, message: String, throwable: Throwable? = null, tag: String = u.javaClass.simpleName.take(23)) {
}

fun debug(message: String, throwable: Throwable? = null, tag: String = "PDFViewer") {
}

fun warn(u: Any, message: String, throwable: Throwable? = null, tag: String = u.javaClass.simpleName.take(23)) {
}

fun warn(message: String, throwable: Throwable? = null, tag: String = "PDFViewer") {
}
