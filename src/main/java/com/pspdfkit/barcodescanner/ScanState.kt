/*
 * Holds one scan outcome: decoded text or failure, both initially null.
 */
package com.pspdfkit.barcodescanner

data class ScanState(
    val qrValue: String? = null,
    val error: Throwable? = null
)
