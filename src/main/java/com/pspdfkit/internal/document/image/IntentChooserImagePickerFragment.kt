package com.pspdfkit.internal.document.image

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * A headless fragment that lets the user pick an image through the system's intent chooser (of the
 * apps that open images), and hands the picked image on to its listener.
 */
class IntentChooserImagePickerFragment : Fragment() {

    /** Told the outcome of a pick. */
    interface OnImagePickedListener {
        fun onImagePicked(imageUri: Uri)

        fun onImagePickerCancelled()
    }

    private var onImagePickedListener: OnImagePickedListener? = null
    private var intentChooserTitle: String? = null
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            onImagePickedListener?.onImagePicked(uri)
        } else {
            onImagePickedListener?.onImagePickerCancelled()
        }
    }

    fun setOnImagePickedListener(onImagePickedListener: OnImagePickedListener?) {
        this.onImagePickedListener = onImagePickedListener
    }

    fun setIntentChooserTitle(intentChooserTitle: String?) {
        this.intentChooserTitle = intentChooserTitle
    }

    /** Opens the chooser; false when it can't be started. */
    fun showImagePicker(): Boolean {
        val pickImage = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        return try {
            launcher.launch(Intent.createChooser(pickImage, intentChooserTitle))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
