/*
 * Builds the drawing page of the electronic signature dialog from a freehand canvas view and a
 * Compose sheet that hosts the canvas, an accept button and a save chip. Canvas events call the
 * listener methods here, which set a Compose state flag to show the accept button once any line
 * has enough points. Pressing accept passes the drawn signature and its UI data to the layout
 * listener, then reports creation with the chip's current choice.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.widget.RelativeLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.dialog.signatures.composables.DrawElectronicSignatureScreen
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions

/**
 * This view is responsible for handling base draw view for the provided creation modes.
 */
@SuppressLint("ViewConstructor")
internal class DrawElectronicSignatureLayout constructor(
    context: Context,
    options: ElectronicSignatureOptions,
    style: SignatureLayoutStyle,
) : ElectronicSignatureLayout(context, style), SignatureCanvasView.Listener {

    // region View components
    private val drawElectronicSignatureCanvasView = DrawElectronicSignatureCanvasView(context)
    // endregion

    // region Dialog state variables
    private val isAcceptSignatureFabVisible = mutableStateOf(false)
    private val isSaveSignatureChipSelected = mutableStateOf(false)
    /**
     * Computed once in init from the dialog dimension resources and passed unchanged to the sheet
     * on every composition.
     */
    private var hasSpaceForDialog: Boolean = false
    // endregion

    init {
        id = R.id.pspdf__electronic_signatures_draw_signature
        hasSpaceForDialog = DeviceUtils.hasSpaceForDialog(
            context.resources,
            R.dimen.pspdf__electronic_signature_dialog_width,
            R.dimen.pspdf__electronic_signature_dialog_height,
        )

        val backgroundColor = style.backgroundColor
        // The canvas starts with the ink thickness and alpha set in the options; the user cannot
        // have drawn yet at this point.
        drawElectronicSignatureCanvasView.inkThickness = options.defaultThickness
        drawElectronicSignatureCanvasView.inkAlpha = options.defaultAlpha

        val signatureSheetComposeView = context.createComposeView().apply {
            setContent {
                // The chip is offered only when the strategy is SAVE_IF_SELECTED, and
                // rememberSaveable keeps this flag across configuration changes.
                val saveSignatureChipState = rememberSaveable {
                    mutableStateOf(options.signatureSavingStrategy == SignatureSavingStrategy.SAVE_IF_SELECTED)
                }
                // The initializer returns the class's own state object, so the chip reads the same
                // value that onSaveSignatureChipValueChange writes and onAcceptSignatureClick
                // later reads.
                val saveSignatureChipSelectedState = rememberSaveable {
                    this@DrawElectronicSignatureLayout.isSaveSignatureChipSelected
                }

                DrawElectronicSignatureScreen(
                    currentCanvasView = this@DrawElectronicSignatureLayout.drawElectronicSignatureCanvasView,
                    isSaveSignatureChipSelected = saveSignatureChipSelectedState.value,
                    saveSignatureChipState = saveSignatureChipState.value,
                    showAcceptSignatureFab = this@DrawElectronicSignatureLayout.isAcceptSignatureFabVisible.value,
                    isScreenLandscape = this@apply.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                    hasSpaceForDialog = this@DrawElectronicSignatureLayout.hasSpaceForDialog,
                    parentLayout = this@DrawElectronicSignatureLayout,
                    options = options,
                    backgroundColor = Color(backgroundColor),
                    onAcceptSignatureClick = { this@DrawElectronicSignatureLayout.onAcceptSignatureClick() },
                    onSaveSignatureChipValueChange = { newValue ->
                        this@DrawElectronicSignatureLayout.isSaveSignatureChipSelected.value = newValue
                    },
                    layoutStyle = style,
                )
            }
        }
        addView(
            signatureSheetComposeView,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT),
        )
    }

    private fun onAcceptSignatureClick() {
        val currentlyDrawnSignature = drawElectronicSignatureCanvasView.currentlyDrawnSignature
        // Nothing is reported when no listener is set or nothing has been drawn; otherwise the UI
        // data callback always comes before the creation callback.
        electronicSignatureLayoutListener?.let {
            if (currentlyDrawnSignature != null) {
                it.onSignatureUiDataCollected(
                    currentlyDrawnSignature,
                    drawElectronicSignatureCanvasView.createCurrentlyDrawnSignatureUiData(),
                )
                it.onSignatureCreated(
                    currentlyDrawnSignature,
                    isSaveSignatureChipSelected.value,
                )
            }
        }
    }

    // region Helper functions
    private fun shouldShowAcceptButton(): Boolean {
        // True if any line reaches the minimum. For example, lines of 4 and 12 points give true,
        // lines of 4 and 9 give false, and null lines give false.
        return drawElectronicSignatureCanvasView.currentLines?.any {
            it.pointCount >= MINIMUM_VALID_LINE_POINTS
        } ?: false
    }
    // endregion

    // region ElectronicSignatureLayout functions
    override fun getCanvasView(): SignatureCanvasView {
        return drawElectronicSignatureCanvasView
    }
    // endregion

    // region SignatureCanvasView.Listener functions
    override fun onDrawingStart() {
        // Nothing to do when drawing starts.
    }

    /**
     * This only ever sets the flag to true and never hides the button; only
     * onSignatureCanvasCleared sets it back to false.
     */
    override fun onDrawingUpdated() {
        if (shouldShowAcceptButton()) {
            isAcceptSignatureFabVisible.value = true
        }
    }

    override fun onSignatureCanvasCleared() {
        isAcceptSignatureFabVisible.value = false
    }

    /**
     * A restored drawing is checked with the same point rule, so a restored signature that has
     * enough points shows the accept button without any new stroke.
     */
    override fun onSignatureRestored() {
        if (shouldShowAcceptButton()) {
            isAcceptSignatureFabVisible.value = true
        }
    }
    // endregion

    override fun reset() {
        // Clearing goes through the canvas view, which owns the drawn lines and the current
        // signature.
        drawElectronicSignatureCanvasView.clearCanvas()
    }

    companion object {
        // Minimum number of points a drawn line needs before the accept button is shown.
        private const val MINIMUM_VALID_LINE_POINTS = 10
    }
}
