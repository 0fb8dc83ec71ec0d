package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.R
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment
import com.pspdfkit.internal.document.image.IntentChooserPickerHolder
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.signatures.Signature

/**
 * The canvas of an image signature: a button that picks the image through the intent chooser (the
 * picked image goes to the image picked listener), and the image set, which becomes the signature.
 */
class ImageElectronicSignatureCanvasView(context: Context) : FrameLayout(context) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val pickerHolder = IntentChooserPickerHolder((ViewUtils.getActivity(context) as FragmentActivity).supportFragmentManager)
    private val selectImageButton = Button(context).apply {
        id = R.id.pspdf__electronic_signature_select_image_button
        setText(R.string.pspdf__electronic_signature_select_image)
        setOnClickListener { pickerHolder.startIntentChooser(context.getString(R.string.pspdf__electronic_signature_select_image)) }
    }
    private var image: Bitmap? = null
    private var listener: SignatureCanvasView.Listener? = null

    init {
        id = R.id.pspdf__electronic_signatures_image_signature_canvas
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(selectImageButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setListener(listener: SignatureCanvasView.Listener?) {
        this.listener = listener
    }

    fun setOnImagePickedListener(onImagePickedListener: IntentChooserImagePickerFragment.OnImagePickedListener?) {
        pickerHolder.setOnImagePickedListener(onImagePickedListener)
    }

    /** Shows the picked image; a button to replace it stays. */
    fun setImage(bitmap: Bitmap) {
        image = bitmap
        imageView.setImageBitmap(bitmap)
        selectImageButton.setText(R.string.pspdf__electronic_signature_replace_image)
        listener?.onSignatureRestored()
    }

    /** Drops the picked image. */
    fun clearImage() {
        image = null
        imageView.setImageBitmap(null)
        selectImageButton.setText(R.string.pspdf__electronic_signature_select_image)
        listener?.onSignatureCanvasCleared()
    }

    /** The picked image as an image signature, or null while none is picked. */
    val currentSignature: Signature?
        get() = image?.let { Signature.createImageSignature(it, 0, resources.displayMetrics.density) }
}
