/*
 * Shows a barcode scanner screen and returns the first decoded value to the calling activity, then
 * closes. Compose collects the scan state from a Koin-supplied view model, and a non-null qrValue
 * goes to handleResult, which sets RESULT_OK with the value as an extra.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import com.pspdfkit.barcodescanner.ScannerViewModel
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.ui.theme.ThemeType
import org.koin.androidx.compose.koinViewModel

class BarcodeActivity : BaseViewerActivity() {

    private fun handleResult(value: String) {
        val intent =
            Intent().apply {
                putExtra(
                    BARCODE_ENCODED_KEY,
                    value,
                )
            }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getThemeType(): ThemeType {
        return ThemeType.APP_INSTANT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val viewModel: ScannerViewModel = koinViewModel()
            val scanState by viewModel.scanStateStateFlow.collectAsState()

            // This runs on every recomposition, so a null qrValue keeps the activity open while
            // scanning continues.
            scanState.qrValue?.let { handleResult(it) }
        }
    }

    companion object {
        const val BARCODE_RESULT_REQUEST_CODE = 1
        /**
         * Callers read the scanned string from the result Intent under this extra key.
         */
        const val BARCODE_ENCODED_KEY = "BARCODE_ENCODED_KEY"
    }
}
