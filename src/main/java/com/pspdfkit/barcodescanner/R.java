package com.pspdfkit.barcodescanner;

public final class R {
   private R() {
   }
}
