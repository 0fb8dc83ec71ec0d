package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.pspdfkit.R
import com.pspdfkit.signatures.Signature

/**
 * The canvas of an image signature: a button that picks the image (its action is the dialog's), and
 * the picked image, which becomes the signature.
 */
class ImageElectronicSignatureCanvasView(context: Context, onSelectImage: () -> Unit) : FrameLayout(context) {
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val selectImageButton = Button(context).apply {
        id = R.id.pspdf__electronic_signature_select_image_button
        setText(R.string.pspdf__electronic_signature_select_image)
        setOnClickListener { onSelectImage() }
    }
    private var image: Bitmap? = null

    init {
        id = R.id.pspdf__electronic_signatures_image_signature
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(selectImageButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Shows the picked image; a button to replace it stays. */
    fun setImage(bitmap: Bitmap) {
        image = bitmap
        imageView.setImageBitmap(bitmap)
        selectImageButton.setText(R.string.pspdf__electronic_signature_replace_image)
    }

    /** The picked image as an image signature, or null while none is picked. */
    val currentSignature: Signature?
        get() = image?.let { Signature.createImageSignature(it, 0, resources.displayMetrics.density) }
}
