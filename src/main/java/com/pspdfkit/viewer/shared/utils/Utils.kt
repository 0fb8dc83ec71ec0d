package com.pspdfkit.viewer.shared.utils

import unnamed.fj5

/**
 * The default tag comes from the receiver's class simple name.
 */
fun debug(u: Any, message: String, throwable: Throwable? = null, tag: String = fj5.W(23, u.javaClass.simpleName)) {
}

/**
 * Without a receiver, the fixed tag is used.
 */
fun debug(message: String, throwable: Throwable? = null, tag: String = "PDFViewer") {
}

fun warn(u: Any, message: String, throwable: Throwable? = null, tag: String = fj5.W(23, u.javaClass.simpleName)) {
}

fun warn(message: String, throwable: Throwable? = null, tag: String = "PDFViewer") {
}
