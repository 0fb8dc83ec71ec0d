/*
 * Hosts the typing mode of the electronic signature dialog in one Compose view. That view gets the
 * typing canvas, a font controller made from the given fonts, this layout as the canvas listener,
 * and the accept button's state. Text edits reach onDrawingUpdated or onSignatureCanvasCleared,
 * which show or hide the accept button depending on whether a non-blank name is typed. Accepting
 * renders the typed name and passes it, with the last save chip choice, to the layout listener.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pspdfkit.R
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.dialog.signatures.composables.TypingElectronicSignatureScreen
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions

/** The typing mode of the electronic signature dialog: the name typed in one of [fonts] becomes the signature. */
@SuppressLint("ViewConstructor")
internal class TypingElectronicSignatureLayout(
    context: Context,
    options: ElectronicSignatureOptions,
    style: SignatureLayoutStyle,
    fonts: List<Font>,
) : ElectronicSignatureLayout(context, style), SignatureCanvasView.Listener {

    private val typingElectronicSignatureCanvasView = TypingElectronicSignatureCanvasView(context)
    private val isAcceptSignatureFabVisible = mutableStateOf(false)
    /**
     * A plain field rather than Compose state: it is read only when accepting, so its changes need
     * no recomposition.
     */
    private var isSaveSignatureChipSelected = false

    init {
        id = R.id.pspdf__electronic_signatures_type_signature
        // Worked out once, at construction, from the dialog's width and height dimensions.
        val hasSpaceForDialog = DeviceUtils.hasSpaceForDialog(
            context.resources,
            R.dimen.pspdf__electronic_signature_dialog_width,
            R.dimen.pspdf__electronic_signature_dialog_height,
        )
        val controllerView = ElectronicSignatureControllerView(context, fonts)
        // The font list starts with its first font selected.
        fonts.firstOrNull()?.let { typingElectronicSignatureCanvasView.setSelectedFont(it) }
        addView(
            context.createComposeView {
                TypingElectronicSignatureScreen(
                    fonts = fonts,
                    typingElectronicSignatureCanvasView = typingElectronicSignatureCanvasView,
                    electronicSignatureControllerView = controllerView,
                    signatureOptions = options,
                    canvasListener = this,
                    modifier = Modifier.fillMaxSize().background(Color(style.backgroundColor)),
                    hasSpaceForDialog = hasSpaceForDialog,
                    isAcceptSignatureFabVisible = isAcceptSignatureFabVisible.value,
                    onAcceptSignatureClick = ::onAcceptSignatureClick,
                    onSignatureSaveStateChange = { isSaveSignatureChipSelected = it },
                    isDeviceInLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE,
                    layoutStyle = style,
                )
            },
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT),
        )
    }

    private fun onAcceptSignatureClick() {
        // Blank text gives no signature, so no listener is told.
        val signature = typingElectronicSignatureCanvasView.currentlyTypedSignature ?: return
        electronicSignatureLayoutListener?.onSignatureCreated(signature, isSaveSignatureChipSelected)
    }

    // The typed name is no drawing on a signature canvas.
    override fun getCanvasView(): SignatureCanvasView? = null

    override fun reset() {
        // Clearing runs the canvas's text watcher, which reports a cleared canvas to the canvas's
        // listener.
        typingElectronicSignatureCanvasView.clearText()
    }

    override fun onDrawingStart() = Unit

    override fun onDrawingUpdated() {
        // Visible exactly when the trimmed text isn't empty, the same test that accepting uses.
        isAcceptSignatureFabVisible.value = typingElectronicSignatureCanvasView.currentlyTypedSignature != null
    }

    override fun onSignatureCanvasCleared() {
        isAcceptSignatureFabVisible.value = false
    }

    /**
     * A restored signature is handled like an edit: the button follows the current text.
     */
    override fun onSignatureRestored() = onDrawingUpdated()
}
