/*
 * Lets one class serve as both the success and the error listener, passing each outcome to a
 * static helper on ScannerRepoImpl$startScanning$1.
 */
package com.pspdfkit.barcodescanner.repo;

import unnamed.ErrorListener;
import unnamed.ScanContinuation;
import unnamed.SuccessListener;

public final class ScanResultCallback implements SuccessListener, ErrorListener {
   // A ScanStartHandler when used as success listener, a ScanContinuation when used as error listener.
   public final Object callbackState;

   public ScanResultCallback(Object callbackState) {
      this.callbackState = callbackState;
   }

   @Override
   public void onSuccess(Object result) {
      // The cast fails with a ClassCastException if this instance was built around a
      // ScanContinuation.
      ScannerRepoImpl$startScanning$1.invokeCallback((ScanStartHandler)this.callbackState, result);
   }

   @Override
   public void onError(Exception error) {
      // The cast fails if this instance was built around a ScanStartHandler.
      ScannerRepoImpl$startScanning$1.launchErrorCollector((ScanContinuation)this.callbackState, error);
   }
}
