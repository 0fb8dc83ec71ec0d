/*
 * Owns a ToolbarCoordinator tied to viewModelScope, restores it from a Bundle stored in the
 * SavedStateHandle, and registers a provider that saves it back. onCleared closes the coordinator.
 * Saved values pass through a Bundle, so only Boolean, Float and String values are kept.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator

/**
 * Holds a [ToolbarCoordinator] scoped to this ViewModel and persists its state through the
 * [SavedStateHandle].
 */
class ToolbarCoordinatorViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val coordinator: ToolbarCoordinator =
        ToolbarCoordinator(
            scope = viewModelScope,
            savedState = savedStateHandle.get<Bundle>(SAVED_STATE_KEY)?.toRestoreMap(),
        )

    init {
        // The provider runs each time saved state is produced, so it always captures the
        // coordinator's current state.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_KEY) { coordinator.saveState().toBundle() }
    }

    override fun onCleared() {
        coordinator.close()
    }

    private companion object {
        const val SAVED_STATE_KEY = "com.pspdfkit.compose.toolbar.coordinator"

        /**
         * Values of any other type, and nulls, are skipped and therefore absent after restore.
         */
        fun Map<String, Any?>.toBundle(): Bundle {
            val result = Bundle(size)
            forEach { (key, value) ->
                when (value) {
                    is Boolean -> result.putBoolean(key, value)

                    is Float -> result.putFloat(key, value)

                    is String -> result.putString(key, value)
                }
            }
            return result
        }

        fun Bundle.toRestoreMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            for (key in keySet()) {
                // Keys whose value is null are left out of the restore map.
                val value = get(key) ?: continue
                result.put(key, value)
            }
            return result
        }
    }
}
