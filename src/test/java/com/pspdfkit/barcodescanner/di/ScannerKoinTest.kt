package com.pspdfkit.barcodescanner.di

import com.pspdfkit.barcodescanner.repo.ScannerRepo
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The scanner's Koin start: its modules load once, whether the app or the scanner starts Koin. */
@OptIn(KoinInternalApi::class)
@RunWith(RobolectricTestRunner::class)
class ScannerKoinTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startsKoinOnceWithTheScannerModules() {
        initScannerKoin(RuntimeEnvironment.getApplication())
        // Koin already runs: a second start would throw.
        initScannerKoin(RuntimeEnvironment.getApplication())
        // The scanner's definitions are loaded (creating one needs the device's Play services).
        val types = GlobalContext.get().instanceRegistry.instances.values.map { it.beanDefinition.primaryType }
        assertTrue(types.contains(ScannerRepo::class))
    }
}
