/*
 * Lays out the drawing mode of the signature dialog: an embedded drawing canvas that takes the
 * free height, then a bottom bar with the ink colour controller, the save chip and an animated
 * accept button. The canvas's measured height feeds CalculateSignatureBoxVerticalPadding, whose
 * result pads the canvas so it stays no taller than the box's largest height. The controller
 * writes picked colours straight into the canvas's inkColor, and drawing events go from the canvas
 * to parentLayout.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions

/**
 * The screen that a signature is drawn on: the canvas (its ink in the colour picked in the
 * controller, its drawing told to [parentLayout]), then the colour controller, the save chip (while
 * [saveSignatureChipState]) and the accept button (while [showAcceptSignatureFab]). The controller
 * is a row where the dialog has room, a column otherwise.
 */
@Composable
internal fun DrawElectronicSignatureScreen(
    currentCanvasView: DrawElectronicSignatureCanvasView,
    isSaveSignatureChipSelected: Boolean,
    saveSignatureChipState: Boolean,
    showAcceptSignatureFab: Boolean,
    isScreenLandscape: Boolean,
    hasSpaceForDialog: Boolean,
    parentLayout: SignatureCanvasView.Listener,
    options: ElectronicSignatureOptions,
    backgroundColor: Color,
    onAcceptSignatureClick: () -> Unit,
    onSaveSignatureChipValueChange: (Boolean) -> Unit,
    layoutStyle: SignatureLayoutStyle,
) {
    // Saveable, so the last height and padding are restored when the saved composition state is
    // restored.
    var canvasHeight by rememberSaveable { mutableIntStateOf(0) }
    var verticalPadding by rememberSaveable { mutableIntStateOf(0) }
    // The keyboard is passed as hidden, so the padding depends only on the canvas height.
    CalculateSignatureBoxVerticalPadding(false, canvasHeight) { verticalPadding = it }
    Column(modifier = Modifier.fillMaxSize().background(backgroundColor)) {
        // onSizeChanged sits outside the padding, so it reports the whole weighted slot. The
        // padding then shrinks only the inner canvas and doesn't feed back into the measured
        // height.
        AndroidView(
            factory = {
                currentCanvasView.apply {
                    setListener(parentLayout)
                    setBackgroundColor(layoutStyle.backgroundColor)
                }
            },
            modifier = Modifier.fillMaxWidth()
                .onSizeChanged { canvasHeight = it.height }
                .weight(1f)
                .padding(vertical = with(LocalDensity.current) { verticalPadding.toDp() }),
        )
        // The divider shows only in landscape and only while the save chip shows.
        if (isScreenLandscape && saveSignatureChipState) {
            HorizontalDivider(thickness = dimensionResource(R.dimen.pspdf__signatures_divider_height), color = Color(0xFFA9A9AB))
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            AndroidView(
                factory = { context ->
                    ElectronicSignatureControllerView(context).apply {
                        setListener(
                            object : ElectronicSignatureControllerView.Listener {
                                override fun onInkColorChange(color: Int) {
                                    currentCanvasView.inkColor = color
                                }
                            },
                        )
                        // Set once, when the controller is created: a row where the dialog has
                        // room, a column otherwise.
                        setOrientation(
                            if (hasSpaceForDialog) ElectronicSignatureControllerView.Orientation.HORIZONTAL
                            else ElectronicSignatureControllerView.Orientation.VERTICAL,
                        )
                        // The ink starts in the first colour of the options, unless it is in one of them already.
                        val colors = options.signatureColorOptions
                        if (currentCanvasView.inkColor !in listOf(colors.option1, colors.option2, colors.option3)) {
                            currentCanvasView.inkColor = colors.option1
                        }
                        // Marks the canvas's colour, now one of the options, as selected in the
                        // controller.
                        setCurrentlySelectedColor(currentCanvasView.inkColor)
                        initColorButtons(colors)
                    }
                },
                modifier = Modifier.align(Alignment.CenterStart),
            )
            // The chip is centred in the bar and shown only while saveSignatureChipState is true.
            SaveSignature(
                isVisible = saveSignatureChipState,
                isSelected = isSaveSignatureChipSelected,
                onSelectedChange = onSaveSignatureChipValueChange,
                modifier = Modifier.align(Alignment.Center),
            )
            // Animates the accept button in and out as showAcceptSignatureFab changes.
            androidx.compose.animation.AnimatedVisibility(visible = showAcceptSignatureFab, modifier = Modifier.align(Alignment.CenterEnd)) {
                SignaturesFab(
                    Modifier.padding(all = dimensionResource(R.dimen.pspdf__signatures_fab_margin)).testTag("PSPDF_PICKER_ADD_SIGNATURE_FAB"),
                    layoutStyle.acceptSignatureIcon,
                    Color(layoutStyle.acceptSignatureIconColor),
                    Color(layoutStyle.acceptSignatureIconBackgroundColor),
                    dimensionResource(R.dimen.pspdf__signatures_fab_elevation),
                    onClick = onAcceptSignatureClick,
                )
            }
        }
    }
}

/**
 * Works out the vertical padding that keeps a signature box of [signatureBoxHeight] pixels no
 * taller than the box's largest height, centred; none while the keyboard shows. The padding, in
 * pixels, goes to [onPaddingCalculated].
 */
@Composable
internal fun CalculateSignatureBoxVerticalPadding(isImeVisible: Boolean, signatureBoxHeight: Int, onPaddingCalculated: (Int) -> Unit) {
    // The largest box height, turned from its dimension resource into whole pixels for the current
    // density.
    val maxHeight = with(LocalDensity.current) { dimensionResource(R.dimen.pspdf__electronic_signature_box_max_height).roundToPx() }
    // Keyed on all three inputs, so the padding is worked out again whenever the keyboard, the box
    // height or the density-dependent maximum changes.
    LaunchedEffect(isImeVisible, signatureBoxHeight, maxHeight) {
        // Half the excess goes above and half below, floored. A 901 pixel box with a 500 pixel
        // maximum gives 200 on each side; a box at or below the maximum gives 0.
        onPaddingCalculated(if (isImeVisible) 0 else maxOf(0, (signatureBoxHeight - maxHeight) / 2))
    }
}
