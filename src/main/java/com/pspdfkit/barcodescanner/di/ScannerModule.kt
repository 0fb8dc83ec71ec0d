package com.pspdfkit.barcodescanner.di

import com.pspdfkit.barcodescanner.ScannerViewModel
import com.pspdfkit.barcodescanner.repo.ScannerRepo
import com.pspdfkit.barcodescanner.repo.ScannerRepoImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import scanner.ScanOptions
import scanner.Scanner
import scannerimpl.ScannerImpl

val scannerViewModelModule: Module = module {
    factory {
        ScannerViewModel(
            scannerRepo = get()
        )
    }
}

/**
 * factory builds new instances on every get(), so each repo gets its own ScannerImpl and options.
 */
val scannerRepoModule: Module = module {
    factory<ScannerRepo> { ScannerRepoImpl(get()) }
    // Option flags combined as a bit mask
    factory<ScanOptions> { ScanOptions(256 or 0x1000) }
    // Resolving this requires androidContext registered in initScannerKoin.
    factory<Scanner> {
        ScannerImpl(
            context = androidContext(),
            options = get()
        )
    }
}
