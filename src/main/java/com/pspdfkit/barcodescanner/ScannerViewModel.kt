/*
 * Turns repository scan results into a read-only state flow and launches one scan at construction.
 * Each result replaces the whole state, so a success and an error never coexist.
 */
package com.pspdfkit.barcodescanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.barcodescanner.repo.ScannerRepo
import com.pspdfkit.barcodescanner.utils.ScanResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScannerViewModel(
    private val repo: ScannerRepo
) : ViewModel() {
    private val _scanState = MutableStateFlow(ScanState())
    val scanState = _scanState.asStateFlow()
    init {
        scanCode()
    }
    private fun scanCode() {
        // Collection is tied to viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            repo.startScanning()
                .collect { result ->
                    when(result) {
                        is ScanResult.Success -> _scanState.value = ScanState(qrValue = result.value)
                        is ScanResult.Error -> _scanState.value = ScanState(error = result.error)
                    }
                }
        }
    }
}
