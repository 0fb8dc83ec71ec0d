package com.pspdfkit.barcodescanner.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Call once; startKoin throws when Koin is already started.
 */
fun initScannerKoin(applicationContext: Context) {
    startKoin {
        androidContext(applicationContext)
        modules(listOf(scannerViewModelModule, scannerRepoModule))
    }
}
