/*
 * Drives the scanner repository with an InputBarcodeScanner whose code or error field decides what
 * a scan yields, and checks the ScanResult that comes out. firstResult collects the first item of
 * the repo's flow on an unconfined coroutine and idles the main looper until that item arrives.
 * One test resolves the repo through Koin from scannerRepoModule, with GmsBarcodeScanner bound to
 * this test's scanner.
 */
package com.pspdfkit.barcodescanner.repo

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.pspdfkit.barcodescanner.di.scannerRepoModule
import com.pspdfkit.barcodescanner.stubs.InputBarcodeScanner
import com.pspdfkit.barcodescanner.utils.ScanResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scanner repo hands what the scanner reads to its callers as a ScanResult. */
@RunWith(RobolectricTestRunner::class)
class ScannerRepoImplTest {
    /**
     * One scanner per test instance; each test sets code or error before scanning.
     */
    private val scanner = InputBarcodeScanner()

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Collects the first result; the scan's listeners run on the main looper, which is idled here. */
    @Suppress("UNCHECKED_CAST")
    private fun firstResult(repo: ScannerRepo): ScanResult {
        var result: ScanResult? = null
        // Unconfined starts the collector right away on this thread, so it is already waiting when
        // the looper is first idled.
        val job = CoroutineScope(Dispatchers.Unconfined).launch {
            result = (repo.startScanning() as Flow<ScanResult>).first()
        }
        // At most ten idle passes, skipped once a result is in; if none arrives, the test fails
        // below instead of hanging.
        repeat(10) { if (result == null) shadowOf(Looper.getMainLooper()).idle() }
        // Stops a collector that is still waiting when no result came.
        job.cancel()
        return result ?: throw AssertionError("no scan result")
    }

    @Test
    fun theRepoFromTheScannerModuleHandsAScannedCodeThrough() {
        // The scanner module's repo, with the device scanner replaced by the stand-in.
        stopKoin() // in place of the application's container
        val koin = startKoin {
            // The extra module binds GmsBarcodeScanner to this test's scanner, so the repo built
            // by scannerRepoModule scans through it.
            modules(scannerRepoModule, module { factory<GmsBarcodeScanner> { scanner } })
        }.koin
        scanner.code = "https://example.test/demo/abc123"
        val result = firstResult(koin.get<ScannerRepo>())
        assertEquals(ScanResult.Success("https://example.test/demo/abc123"), result)
    }

    @Test
    fun aFailedScanIsAnErrorResult() {
        val failure = RuntimeException("scan cancelled")
        scanner.error = failure
        val result = firstResult(ScannerRepoImpl(scanner))
        // assertSame requires the error result to carry the exact exception the scanner reported.
        assertSame(failure, (result as ScanResult.Error).error)
    }

    @Test
    fun aCodeThatIsNoUrlIsAnErrorResult() {
        scanner.code = "abc123"
        // The input differs from the first test's only in lacking a URL form, and it gives an
        // error instead of a success.
        assertTrue(firstResult(ScannerRepoImpl(scanner)) is ScanResult.Error)
    }
}
