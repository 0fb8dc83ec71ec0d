package com.pspdfkit.barcodescanner.di

import com.pspdfkit.barcodescanner.ScannerViewModel
import com.pspdfkit.barcodescanner.repo.ScannerRepo
import com.pspdfkit.barcodescanner.repo.ScannerRepoImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.pspdfkit.barcodescanner.stubs.InputBarcodeScanner

val scannerViewModelModule: Module = module {
    factory {
        ScannerViewModel(
            repo = get()
        )
    }
}

/**
 * factory builds new instances on every get(), so each repo gets its own ScannerImpl and options.
 */
val scannerRepoModule: Module = module {
    factory<ScannerRepo> { ScannerRepoImpl(get()) }
    // Option flags combined as a bit mask
    factory<GmsBarcodeScannerOptions> { GmsBarcodeScannerOptions.Builder().setBarcodeFormats(256, 0x1000).build() }
    // The camera is a device that isn't here: its stand-in reads the code that the setting
    // `instant.code` (a system property) holds.
    factory<GmsBarcodeScanner> { InputBarcodeScanner(code = System.getProperty("instant.code")) }
}
