/*
 * Keeps one image picker fragment registered under a fixed tag in the given FragmentManager and
 * passes a picked-image listener on to it. The constructor reuses a fragment already registered
 * under that tag. The listener is stored on the holder as well as on the fragment, so a fragment
 * created later still gets it. startIntentChooser finds or creates the fragment, sets the title
 * and listener, adds it, runs pending transactions and then asks it to show the picker.
 */
package com.pspdfkit.internal.document.image

import androidx.fragment.app.FragmentManager
import com.pspdfkit.internal.utilities.FragmentUtils
import com.pspdfkit.internal.utilities.Preconditions

/**
 * Responsible for handling onImagePicked value.
 */
internal class IntentChooserPickerHolder(
    private val fragmentManager: FragmentManager,
) {
    /**
     * Null until a tagged fragment is found here or one is created in startIntentChooser.
     */
    private var activeImagePickerFragment: IntentChooserImagePickerFragment?
    private var onImagePickedListener: IntentChooserImagePickerFragment.OnImagePickedListener? = null

    init {
        Preconditions.requireArgumentNotNull(fragmentManager, "fragmentManager")

        // Pick up a previously added picker fragment, if there is one.
        activeImagePickerFragment =
            fragmentManager.findFragmentByTag(
                "com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG"
            ) as IntentChooserImagePickerFragment?
    }

    fun setOnImagePickedListener(onImagePickedListener: IntentChooserImagePickerFragment.OnImagePickedListener?) {
        this.onImagePickedListener = onImagePickedListener
        // With no fragment yet, startIntentChooser applies the stored listener later.
        activeImagePickerFragment?.setOnImagePickedListener(onImagePickedListener)
    }

    fun startIntentChooser(intentChooserTitle: String? = null): Boolean {
        // Lookup order is the cached fragment, then the tag lookup, then a new instance; the
        // result is cached.
        val intentChooserImagePickerFragment = activeImagePickerFragment ?: (fragmentManager.findFragmentByTag(
            "com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG"
        ) as IntentChooserImagePickerFragment? ?: IntentChooserImagePickerFragment()).also {
            activeImagePickerFragment = it
        }
        intentChooserImagePickerFragment.setIntentChooserTitle(intentChooserTitle)
        // A null listener is not passed here, so clearing goes through setOnImagePickedListener.
        onImagePickedListener?.let { intentChooserImagePickerFragment.setOnImagePickedListener(it) }
        if (FragmentUtils.addFragment(
                fragmentManager,
                intentChooserImagePickerFragment,
                "com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment.FRAGMENT_TAG",
                false
            )
        ) {
            // Runs the add transaction right away, before showImagePicker is called.
            fragmentManager.executePendingTransactions()
        }
        return intentChooserImagePickerFragment.showImagePicker()
    }
}
