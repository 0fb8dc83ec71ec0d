/*
 * Holds Compose-observable state for a create-document button: whether it is shown or expanded,
 * which extra actions are offered, and their click callbacks. Visibility changes go through
 * setVisible, which also records whether to animate.
 */
package com.pspdfkit.viewer.ui.activity

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class CreateDocumentFabState {
    var visible by mutableStateOf(false)
        private set
    internal var animateVisibilityChange by mutableStateOf(true)
        private set
    var expanded by mutableStateOf(false)
    var cameraActionAvailable by mutableStateOf(true)
    var folderActionAvailable by mutableStateOf(true)
    var addConnectionActionAvailable by mutableStateOf(true)
    /**
     * Each callback starts as a companion no-op, so invoking it before assignment does nothing.
     */
    var onCreateBlankDocument: () -> Unit = ::defaultOnCreateBlankDocument
    var onCreateFromCamera: () -> Unit = ::defaultOnCreateFromCamera
    var onCreateFromGalleryImage: () -> Unit = ::defaultOnCreateFromGalleryImage
    var onCreateFolder: () -> Unit = ::defaultOnCreateFolder
    var onAddConnection: () -> Unit = ::defaultOnAddConnection

    fun setVisible(
        visible: Boolean,
        animate: Boolean = true,
    ) {
        // Hiding also collapses the menu, so a re-shown button starts closed.
        if (!visible) {
            expanded = false
        }
        // The animation flag is written before visible changes.
        animateVisibilityChange = animate
        this.visible = visible
    }

    companion object {
        private fun defaultOnCreateBlankDocument() = Unit

        private fun defaultOnCreateFromCamera() = Unit

        private fun defaultOnCreateFromGalleryImage() = Unit

        private fun defaultOnCreateFolder() = Unit

        private fun defaultOnAddConnection() = Unit
    }
}
