/*
 * Hosts the image mode of the electronic signature dialog in one Compose view. The screen gets a
 * canvas view that holds the picked image, this layout as that canvas's listener and image picked
 * listener, and two state holders. A picked image is decoded in onImagePicked and set on the
 * canvas, whose setImage reports onSignatureRestored, which shows the accept button. Clearing
 * reports onSignatureCanvasCleared, which hides it. Accepting turns the canvas's image into a
 * signature and passes it, with the save chip's state, to the layout listener.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.dialog.signatures.composables.ImageElectronicSignatureScreen
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions
import com.pspdfkit.utils.PdfLog

private const val LOG_TAG = "Nutri.ImageESignLayout"

/** The image mode of the electronic signature dialog: an image picked from the device becomes the signature. */
@SuppressLint("ViewConstructor")
internal class ImageElectronicSignatureLayout(
    context: Context,
    options: ElectronicSignatureOptions,
    style: SignatureLayoutStyle,
) : ElectronicSignatureLayout(context, style), SignatureCanvasView.Listener, IntentChooserImagePickerFragment.OnImagePickedListener {

    private val imageElectronicSignatureCanvasView = ImageElectronicSignatureCanvasView(context)
    /**
     * Held as Compose state: reading .value inside the composable below makes the screen recompose
     * when these change, so the accept button and the save chip follow them.
     */
    private val isAcceptSignatureFabVisible = mutableStateOf(false)
    private val isSaveSignatureChipSelected = mutableStateOf(false)

    init {
        id = R.id.pspdf__electronic_signatures_image_signature
        addView(
            context.createComposeView {
                val density = LocalDensity.current
                // The save chip shows only under SAVE_IF_SELECTED. Each inset flag is true when
                // the bottom system bars or the keyboard take more than zero pixels, measured with
                // the current density.
                ImageElectronicSignatureScreen(
                    canvasView = imageElectronicSignatureCanvasView,
                    canvasViewListener = this,
                    onImagePickedListener = this,
                    onAcceptSignatureClick = ::onAcceptSignatureClick,
                    isAcceptSignatureFabVisible = isAcceptSignatureFabVisible.value,
                    isSaveSignatureChipVisible = options.signatureSavingStrategy == SignatureSavingStrategy.SAVE_IF_SELECTED,
                    isSaveSignatureChipSelected = isSaveSignatureChipSelected.value,
                    onSaveSignatureSelected = { isSaveSignatureChipSelected.value = it },
                    bottomSystemBarsInsetsPresent = WindowInsets.systemBars.getBottom(density) > 0,
                    bottomImeInsetsPresent = WindowInsets.ime.getBottom(density) > 0,
                    layoutStyle = style,
                    modifier = Modifier.fillMaxSize().background(Color(style.backgroundColor)),
                )
            },
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT),
        )
    }

    private fun onAcceptSignatureClick() {
        // With no image picked this returns early, so no listener is told of a null signature.
        val signature = imageElectronicSignatureCanvasView.currentSignature ?: return
        electronicSignatureLayoutListener?.onSignatureCreated(signature, isSaveSignatureChipSelected.value)
    }

    override fun onImagePicked(imageUri: Uri) {
        // A URI the resolver can't open, a null stream, or data BitmapFactory can't decode all end
        // as a null bitmap here; use closes any opened stream either way.
        val bitmap = try {
            context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        // A failed read is logged and leaves any earlier image and the accept button as they were.
        if (bitmap == null) {
            PdfLog.w(LOG_TAG, "The picked image %s could not be read.", imageUri)
            return
        }
        imageElectronicSignatureCanvasView.setImage(bitmap)
    }

    /**
     * A cancelled pick keeps whatever image was shown before.
     */
    override fun onImagePickerCancelled() = Unit

    // The picked image is no drawing on a signature canvas.
    override fun getCanvasView(): SignatureCanvasView? = null

    override fun reset() {
        // clearImage reports onSignatureCanvasCleared to the canvas's listener, and that call
        // hides the accept button.
        imageElectronicSignatureCanvasView.clearImage()
    }

    override fun onDrawingStart() = Unit

    override fun onDrawingUpdated() = Unit

    override fun onSignatureCanvasCleared() {
        isAcceptSignatureFabVisible.value = false
    }

    override fun onSignatureRestored() {
        // setImage calls this after storing the bitmap, so the check finds an image and the button
        // shows.
        isAcceptSignatureFabVisible.value = imageElectronicSignatureCanvasView.currentSignature != null
    }
}
