package com.pspdfkit.barcodescanner.repo;

import unnamed.DataStream;

/**
 * ScannerRepoImpl is the implementation bound to this interface by the repo module.
 */
public interface ScannerRepo {
   DataStream startScanning();
}
