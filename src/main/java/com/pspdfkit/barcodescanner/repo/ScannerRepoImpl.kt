/*
 * Wraps the callback-based ML Kit code scanner as a cold flow of scan results. Each collection
 * starts a new scan, and its success or failure listener sends one result.
 */
package com.pspdfkit.barcodescanner.repo

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.pspdfkit.barcodescanner.utils.ScanResult
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

class ScannerRepoImpl(
    private val scanner: GmsBarcodeScanner
): ScannerRepo {

    // Only URL barcodes yield a value; anything else is reported as an error.
    private fun getBarcodeData(barcode: Barcode): ScanResult {
        val type = barcode.valueType
        return if (type == Barcode.TYPE_URL) {
            val text = barcode.url?.url
            text?.let {
                ScanResult.Success(it)
            } ?: ScanResult.Error(Exception())
        } else {
            ScanResult.Error(Exception())
        }
    }
    override fun startScanning(): Flow<ScanResult> = callbackFlow {
        // The listeners run outside the coroutine, so each send is launched inside the producer
        // scope.
        scanner.startScan().addOnSuccessListener { barcode ->
            launch {
                val result = getBarcodeData(barcode)
                send(result)
            }
        }.addOnFailureListener { exception ->
            launch { send(ScanResult.Error(exception)) }
        }
        // Keeps the flow open after the result is sent, so it ends only when the collector
        // cancels.
        awaitClose()
    }
}
