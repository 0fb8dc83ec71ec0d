/*
 * Wraps a repo and a continuation as a one-argument function whose invoke casts its input to
 * ConfigHolder and starts barcode collection with all three.
 */
package com.pspdfkit.barcodescanner.repo;

import unnamed.ConfigHolder;
import unnamed.ScanContinuation;
import unnamed.UnaryFunction;

public final class ScanStartHandler implements UnaryFunction {
   public final ScannerRepoImpl repo;
   public final ScanContinuation continuation;

   public ScanStartHandler(ScanContinuation continuation, ScannerRepoImpl repo) {
      this.repo = repo;
      this.continuation = continuation;
   }

   @Override
   public final Object invoke(Object value) {
      return ScannerRepoImpl$startScanning$1.launchBarcodeCollector(this.continuation, this.repo, (ConfigHolder)value);
   }
}
