package com.pspdfkit.barcodescanner.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * Call once; startKoin throws when Koin is already started.
 */
fun initScannerKoin(applicationContext: Context) {
    // The app's start loads these modules with its own; Koin is then started only once.
    if (GlobalContext.getOrNull() != null) return
    startKoin {
        androidContext(applicationContext)
        modules(listOf(scannerViewModelModule, scannerRepoModule))
    }
}
