package com.pspdfkit.barcodescanner.utils

/** The outcome of one scan: the code's value, or why there is none. */
sealed class ScanResult {
    data class Success(val value: String) : ScanResult()
    data class Error(val error: Throwable) : ScanResult()
}
