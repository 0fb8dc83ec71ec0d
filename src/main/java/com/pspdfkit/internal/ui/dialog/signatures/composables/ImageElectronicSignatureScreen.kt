/*
 * Lays out the image signature screen and keeps no signature state of its own: the caller supplies
 * selection, visibility and clicks through the parameters and gets changes back through them. The
 * canvas's measured height is stored in canvasHeight and passed, with the keyboard-inset flag, to
 * CalculateSignatureBoxVerticalPadding. The value that comes back through its callback becomes the
 * canvas's vertical padding. Because onSizeChanged comes before padding in the modifier chain, the
 * reported height includes that padding, so changing the padding does not change the measured
 * height.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.pspdfkit.R
import com.pspdfkit.internal.document.image.IntentChooserImagePickerFragment
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle

/**
 * The image signature screen: the image canvas in a column, a divider when the bottom of the screen
 * has insets (then the chip and the button are centred vertically below it), and a row that overlays
 * the save-signature chip (start) and the accept button (end).
 */
@Composable
internal fun ImageElectronicSignatureScreen(
    canvasView: ImageElectronicSignatureCanvasView,
    canvasViewListener: SignatureCanvasView.Listener,
    onImagePickedListener: IntentChooserImagePickerFragment.OnImagePickedListener,
    onAcceptSignatureClick: () -> Unit,
    isAcceptSignatureFabVisible: Boolean,
    isSaveSignatureChipVisible: Boolean,
    isSaveSignatureChipSelected: Boolean,
    onSaveSignatureSelected: (Boolean) -> Unit,
    bottomSystemBarsInsetsPresent: Boolean,
    bottomImeInsetsPresent: Boolean,
    layoutStyle: SignatureLayoutStyle,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // True when either the keyboard or the system bars take space at the bottom. It decides
    // whether the divider is drawn and whether the chip and button are centred or pinned to the
    // bottom.
    val hasBottomInsets = bottomImeInsetsPresent || bottomSystemBarsInsetsPresent
    // Both start at 0 and are kept across recomposition and saved state.
    var canvasHeight by rememberSaveable { mutableIntStateOf(0) }
    var verticalPadding by rememberSaveable { mutableIntStateOf(0) }
    // Called with canvasHeight still 0 until the canvas has been measured once.
    CalculateSignatureBoxVerticalPadding(bottomImeInsetsPresent, canvasHeight) { verticalPadding = it }

    // The canvas takes weight 1, so it gets all the height left over after the divider and the
    // chip-and-button row.
    Column(modifier = modifier) {
        // There is no update block, so the colour and listeners are set only when the view is
        // created. Listeners passed in later compositions are not applied to it.
        AndroidView(
            factory = {
                // The same canvas view is configured and returned, so the view is reused rather than created.
                canvasView.apply {
                    setBackgroundColor(context.getColor(R.color.pspdf__onPrimaryLight))
                    setListener(canvasViewListener)
                    setOnImagePickedListener(onImagePickedListener)
                }
            },
            modifier = Modifier.fillMaxWidth()
                .onSizeChanged { canvasHeight = it.height }
                .weight(1f)
                .padding(vertical = with(LocalDensity.current) { verticalPadding.toDp() }),
        )
        if (hasBottomInsets) {
            // Its colour is fixed here rather than taken from layoutStyle.
            HorizontalDivider(thickness = dimensionResource(R.dimen.pspdf__signatures_divider_height), color = Color(0xFFA9A9AB))
        }
        // The Box lets the chip and the button overlap in one row, each placed by its own
        // alignment.
        Box(modifier = Modifier.fillMaxWidth()) {
            SaveSignature(
                isVisible = isSaveSignatureChipVisible,
                isSelected = isSaveSignatureChipSelected,
                onSelectedChange = onSaveSignatureSelected,
                modifier = Modifier
                    .padding(all = dimensionResource(R.dimen.pspdf__electronic_signature_save_signature_chip_padding))
                    .align(if (hasBottomInsets) Alignment.CenterStart else Alignment.BottomStart),
            )
            // Written with its package so that the plain overload is called rather than the one
            // scoped to the enclosing Column.
            androidx.compose.animation.AnimatedVisibility(
                visible = isAcceptSignatureFabVisible,
                modifier = Modifier
                    .padding(all = dimensionResource(R.dimen.pspdf__signatures_fab_margin))
                    .align(if (hasBottomInsets) Alignment.CenterEnd else Alignment.BottomEnd),
            ) {
                // The outer all-sides margin and this end and bottom margin add up. The button
                // therefore sits two margins from the Box's end and bottom edges and one margin
                // from its top.
                SignaturesFab(
                    Modifier.padding(
                        end = dimensionResource(R.dimen.pspdf__signatures_fab_margin),
                        bottom = dimensionResource(R.dimen.pspdf__signatures_fab_margin),
                    ).testTag("PSPDF_PICKER_ADD_SIGNATURE_FAB"),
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
