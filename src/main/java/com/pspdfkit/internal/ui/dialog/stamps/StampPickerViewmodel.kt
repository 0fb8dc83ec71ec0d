/*
 * Keeps the stamp picker's state in two state flows, placement data with the creator-open flag and
 * a nullable custom stamp item, changed only through the update methods and exposed read-only to
 * observers.
 */
package com.pspdfkit.internal.ui.dialog.stamps

import android.graphics.PointF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.pspdfkit.annotations.stamps.StampPickerItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class StampPickerViewmodel : ViewModel() {
    /**
     * Starts from a default StampData, and each single-field updater copies the current value
     * inside update, so updates to different fields don't overwrite each other.
     */
    private val _stampData: MutableStateFlow<StampData> = MutableStateFlow(StampData())

    val stampData: StateFlow<StampData> = _stampData.asStateFlow()

    private val _customStamp: MutableStateFlow<StampPickerItem?> = MutableStateFlow(null)

    val customStamp: StateFlow<StampPickerItem?> = _customStamp.asStateFlow()

    fun updateStampCreatorOpen(isStampCreatorOpen: Boolean) = _stampData.update {
        it.copy(isCustomCreatorOpen = isStampCreatorOpen)
    }

    fun updatePageIndex(pageIndex: Int) = _stampData.update {
        it.copy(pageIndex = pageIndex)
    }

    fun updateTouchedPoint(touchedPoint: PointF?) = _stampData.update {
        it.copy(touchedPoint = touchedPoint)
    }

    /**
     * Replaces the whole value, dropping fields set earlier by the single-field updaters.
     */
    fun updateStampData(stampData: StampData) = _stampData.update {
        stampData
    }

    /**
     * Null clears the custom stamp, which lives outside StampData, so replacing that data leaves
     * it as is.
     */
    fun updateCustomStampAnnotation(customStampAnnotation: StampPickerItem?) = _customStamp.update {
        customStampAnnotation
    }

    companion object {
        /**
         * Factory for creating [StampPickerViewmodel] instance
         */
        val Factory: ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(
                    modelClass: Class<T>,
                    extras: CreationExtras
                ): T {
                    // Whatever class is requested, a StampPickerViewmodel is returned.
                    @Suppress("UNCHECKED_CAST")
                    return StampPickerViewmodel() as T
                }
            }
    }
}
