/*
 * Hosts a Compose barcode scanner screen and returns a scanned value to the calling activity as
 * its result. onCreate installs themed content, and the composable resolves a ScannerViewModel
 * through Koin against the activity's ViewModelStore. It then collects the view model's scan
 * state, and once a qrValue appears it passes it to handleResult. handleResult packs the value
 * into an Intent extra under BARCODE_ENCODED_KEY, sets RESULT_OK and finishes.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.pspdfkit.barcodescanner.ScannerViewModel
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.ui.theme.compose.ViewerTheme
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.factory.KoinViewModelFactory

class BarcodeActivity : BaseViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            createViewerThemeContent(this)
        }
    }

    /**
     * Called from composition whenever the collected state holds a non-null qrValue; the caller
     * reads the string back under BARCODE_ENCODED_KEY.
     */
    private fun handleResult(qrValue: String) {
        val intent = Intent()
        intent.putExtra(BARCODE_ENCODED_KEY, qrValue)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        const val BARCODE_ENCODED_KEY = "BARCODE_ENCODED_KEY"
        const val BARCODE_RESULT_REQUEST_CODE = 1

        @Composable
        private fun createViewerThemeContent(activity: BarcodeActivity) {
            ViewerTheme {
                createScannerContent(activity)
            }
        }

        @Composable
        private fun createScannerContent(activity: BarcodeActivity) {
            // Composition fails outright without a store owner, because the view model has to live
            // in one store to outlast recompositions.
            val owner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            // Owners with a default factory contribute their creation extras to the Koin factory;
            // any other owner gets an empty set.
            val extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
            // Resolve the Koin scope from the composition, creating it lazily on first access
            // and recreating it if reading the cached value fails.
            val scope = currentKoinScope()
            val provider =
                ViewModelProvider.create(
                    store = owner.viewModelStore,
                    factory = KoinViewModelFactory(ScannerViewModel::class, scope),
                    extras = extras,
                )
            // The key follows ViewModelProvider's default class-based key format, so each
            // recomposition gets the same instance while the store lives.
            val viewModel: ScannerViewModel = provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + (ScannerViewModel::class.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")),
                ScannerViewModel::class,
            )

            // Each new emission recomposes this function; a state without qrValue does nothing
            // until a later emission carries one.
            val state = viewModel.scanState.collectAsState().value
            state.qrValue?.let { qrResult ->
                activity.handleResult(qrResult)
            }
        }
    }
}
