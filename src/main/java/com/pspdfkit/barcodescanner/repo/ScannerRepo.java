/*
 * Declares one operation, startScanning, which returns a kotlinx.coroutines Flow.
 */
package com.pspdfkit.barcodescanner.repo;

import kotlinx.coroutines.flow.Flow;

public interface ScannerRepo {
   Flow startScanning();
}
