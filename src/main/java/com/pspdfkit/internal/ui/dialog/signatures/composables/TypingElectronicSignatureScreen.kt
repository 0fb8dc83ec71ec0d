/*
 * Builds the screen for typing an electronic signature by hosting two passed-in Android views, the
 * typing canvas and the color controller, inside Compose next to a font list, a save chip and an
 * accept button. Text typed into the canvas goes into the saveable typedSignature state and into
 * the controller. A color picked in the controller goes back into the canvas ink and into
 * fontColor, which the font list reads. When hasSpaceForDialog is true everything is stacked in a
 * Column; otherwise a ConstraintLayout places the canvas above the font list or, in landscape,
 * beside the controller's column. Each AndroidView factory configures the same view instances, so
 * listeners and initial values are set only when a view is first created.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import android.text.Editable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat

import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureControllerView
import com.pspdfkit.internal.ui.dialog.signatures.OnFontSelectionListener
import com.pspdfkit.internal.ui.dialog.signatures.SignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureCanvasView
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions

/**
 * Callers own both view instances and pass them in already built; layoutStyle is forwarded only to
 * FontList, and the two Boolean layout flags are read on every recomposition to pick the branch
 * and the constraint anchors.
 */
@Composable
internal fun TypingElectronicSignatureScreen(
    fonts: List<Font>,
    typingElectronicSignatureCanvasView: TypingElectronicSignatureCanvasView,
    electronicSignatureControllerView: ElectronicSignatureControllerView,
    signatureOptions: ElectronicSignatureOptions,
    canvasListener: SignatureCanvasView.Listener,
    modifier: Modifier,
    hasSpaceForDialog: Boolean,
    isAcceptSignatureFabVisible: Boolean,
    onAcceptSignatureClick: () -> Unit,
    onSignatureSaveStateChange: (Boolean) -> Unit,
    isDeviceInLandscape: Boolean,
    layoutStyle: SignatureLayoutStyle,
) {
    // Used only to resolve the default color below; the factories use the context they are given.
    val context = LocalContext.current

    // Default initial font color.
    var fontColor by remember {
        // Held with remember rather than rememberSaveable, so after recreation the color falls
        // back to this resource color while the typed text is kept.
        mutableIntStateOf(
            ContextCompat.getColor(context, R.color.pspdf__color_electronic_signature_drawing_primary),
        )
    }
    // Saveable so the typed text survives recreation; it is pushed back into the controller when
    // that view's factory runs again.
    var typedSignature by rememberSaveable { mutableStateOf("") }
    // Computed once from the options and then saved, so the chip shows only for SAVE_IF_SELECTED,
    // and later changes to signatureOptions do not change it.
    var isSaveChipVisible by rememberSaveable {
        mutableStateOf(
            signatureOptions.signatureSavingStrategy == SignatureSavingStrategy.SAVE_IF_SELECTED,
        )
    }
    // The chip starts unselected and is flipped locally by the chip's callback, independently of
    // the value the callback receives.
    var isSaveSignatureChipSelected by rememberSaveable { mutableStateOf(false) }

    // Chooses the stacked Column layout when there is room; otherwise the constrained layout below
    // is used.
    if (hasSpaceForDialog) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The factory has no update block, so the ink color, listeners and background are
            // applied only when the view is created, not on later recompositions.
            AndroidView(
                factory = { context ->
                    typingElectronicSignatureCanvasView.apply {
                        // The starting ink is the first configured color option, not the fontColor
                        // default above.
                        setInkColor(signatureOptions.signatureColorOptions.option1)
                        setListener(canvasListener)
                        setOnSignatureTypedListener(object :
                            TypingElectronicSignatureCanvasView.OnSignatureTypedListener {
                            // Each text change updates both the Compose state, which recomposes
                            // FontList, and the controller view, so the two stay in step.
                            override fun afterTextChanged(editable: Editable?) {
                                typedSignature = editable.toString()
                                electronicSignatureControllerView.setTypedSignature(editable.toString())
                            }
                        })

                        // Set the canvas background color.
                        setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color_white))
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            )

            // FontList does not own the font: a selection is pushed straight into the canvas,
            // while the list recomposes whenever fontColor or typedSignature changes.
            FontList(fonts = fonts, onFontSelectionChanged = {
                typingElectronicSignatureCanvasView.setSelectedFont(it)
            }, modifier = Modifier, fontColor = fontColor, typedSignature = typedSignature, signatureLayoutStyle = layoutStyle)

            // Fills the remaining space and overlays the controller, the save chip and the accept
            // button at its bottom-start, bottom-center and bottom-end corners.
            Box(modifier = Modifier.fillMaxSize()) {
                AndroidView(
                    factory = {
                        electronicSignatureControllerView.apply {
                            setListener(
                                object : ElectronicSignatureControllerView.Listener {
                                    // The canvas ink and fontColor are updated together, so the
                                    // font list redraws in the newly picked color.
                                    override fun onInkColorChange(color: Int) {
                                        typingElectronicSignatureCanvasView.setInkColor(color)
                                        fontColor = color
                                    }
                                },
                            )
                            // Horizontal here because the controller sits in a row under the font
                            // list; the constrained layout uses the vertical orientation.
                            setOrientation(ElectronicSignatureControllerView.Orientation.HORIZONTAL)
                            // This reads fontColor at creation time, so a recreated controller
                            // highlights the color that the current state holds.
                            setCurrentlySelectedColor(fontColor)
                            initColorButtons(signatureOptions.signatureColorOptions)
                            // This restores the saved text into a newly created controller.
                            setTypedSignature(typedSignature)
                        }
                    },
                    modifier = Modifier.align(Alignment.BottomStart),
                )

                // The chip's callback both flips the local selection and forwards the new value to
                // the caller.
                SaveSignature(
                    isVisible = isSaveChipVisible,
                    isSelected = isSaveSignatureChipSelected,
                    onSelectedChange = {
                        isSaveSignatureChipSelected = !isSaveSignatureChipSelected
                        onSignatureSaveStateChange(it)
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = dimensionResource(id = R.dimen.pspdf__signatures_save_chip_bottom_margin)),
                )

                // Shows or hides the accept button with the default enter and exit transitions
                // whenever isAcceptSignatureFabVisible changes.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isAcceptSignatureFabVisible,
                    modifier = Modifier.align(Alignment.BottomEnd),
                ) {
                    val iconColor = colorResource(id = R.color.pspdf__color_black)
                    val backgroundColor = colorResource(id = R.color.pspdf__color_teal)
                    val elevation = dimensionResource(id = R.dimen.pspdf__signatures_fab_elevation)
                    // The button is inset from the corner by the same margin on its end and
                    // bottom, shows the done icon and calls onAcceptSignatureClick.
                    SignaturesFab(
                        Modifier.padding(
                            end = dimensionResource(id = R.dimen.pspdf__signatures_fab_margin),
                            bottom = dimensionResource(id = R.dimen.pspdf__signatures_fab_margin),
                        ),
                        R.drawable.pspdf__ic_done,
                        iconColor,
                        backgroundColor,
                        elevation,
                        onClick = onAcceptSignatureClick,
                    )
                }
            }
        }
    } else {
        // Used when the screen lacks room for the stacked layout; every child is placed purely
        // through references and links.
        ConstraintLayout(modifier = modifier) {
            // There are six references, one per constrained child; the ones for the font list and
            // the divider are bound only when those children are composed.
            val (
                canvas,
                fontList,
                controller,
                saveChip,
                divider,
                acceptFab,
            ) = createRefs()

            // Display the canvas to draw the typed text.
            AndroidView(
                factory = { context ->
                    typingElectronicSignatureCanvasView.apply {
                        setInkColor(signatureOptions.signatureColorOptions.option1)
                        setListener(canvasListener)
                        setOnSignatureTypedListener(object :
                            TypingElectronicSignatureCanvasView.OnSignatureTypedListener {
                            override fun afterTextChanged(editable: Editable?) {
                                typedSignature = editable.toString()
                                electronicSignatureControllerView.setTypedSignature(editable.toString())
                            }
                        })

                        // Set the canvas background color.
                        setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color_white))
                    }
                },
                modifier = Modifier
                    .fillMaxSize()
                    .constrainAs(canvas) {
                        // The canvas is pinned to the top; its start, end and bottom anchors
                        // decide how much width and height it gets.
                        top.linkTo(parent.top)
                        // In landscape the canvas lies beside the controller's column.
                        start.linkTo(if (isDeviceInLandscape) controller.end else parent.start)
                        end.linkTo(parent.end)
                        // The canvas ends at the font list's top, in landscape at the divider's top
                        // while it is drawn, else at the accept-button box's top; it fills the space.
                        bottom.linkTo(if (!isDeviceInLandscape) fontList.top else if (isSaveChipVisible) divider.top else acceptFab.top)
                        // Both dimensions come from the linked anchors, so the canvas takes
                        // whatever space the surrounding elements leave.
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    },
            )

            // The font list is only shown when the device is not in landscape.
            if (!isDeviceInLandscape) {
                // Only composed in portrait; in landscape, font choice moves to the controller's
                // spinner, which is enabled further down.
                FontList(
                    fonts = fonts,
                    onFontSelectionChanged = {
                        typingElectronicSignatureCanvasView.setSelectedFont(it)
                    },
                    modifier = Modifier.constrainAs(fontList) {
                        // This is anchored between the canvas and the top of the controller's
                        // column of colours, which is taller than the accept-button box.
                        bottom.linkTo(controller.top)
                        top.linkTo(canvas.bottom)
                    },
                    fontColor = fontColor,
                    typedSignature = typedSignature,
                    signatureLayoutStyle = layoutStyle,
                )
            }

            // A thin rule separates the canvas from the chip row, but only in landscape and only
            // when the save chip is shown.
            if (isDeviceInLandscape && isSaveChipVisible) {
                val dividerHeight =
                    dimensionResource(id = R.dimen.pspdf__signatures_divider_height)
                // The bottom padding equals the height of the accept-button box.
                Divider(
                    color = Color(0xFFA9A9AB),
                    modifier = Modifier
                        .padding(
                            bottom = dimensionResource(id = R.dimen.pspdf__signatures_typing_fab_container_height),
                        )
                        .constrainAs(divider) {
                            // Sits between the canvas bottom and the accept-button box, which is
                            // the same anchor the canvas uses in this case.
                            bottom.linkTo(acceptFab.top)
                            top.linkTo(canvas.bottom)
                            // As wide as the canvas, clear of the controller's column.
                            start.linkTo(canvas.start)
                            end.linkTo(canvas.end)
                            width = Dimension.fillToConstraints
                        },
                    thickness = dividerHeight,
                )
            }

            // The same controller instance as in the Column branch, here set vertical and anchored
            // to the bottom-start corner.
            AndroidView(
                factory = {
                    electronicSignatureControllerView.apply {
                        setListener(
                            object : ElectronicSignatureControllerView.Listener {
                                override fun onInkColorChange(color: Int) {
                                    typingElectronicSignatureCanvasView.setInkColor(color)
                                    fontColor = color
                                }
                            },
                        )

                        // This second path to the canvas font serves the controller's own font
                        // spinner, which exists apart from FontList's callback.
                        setOnFontSelectionListener(object : OnFontSelectionListener {
                            override fun onFontSelectionChange(font: Font) {
                                typingElectronicSignatureCanvasView.setSelectedFont(font)
                            }
                        })
                        setOrientation(ElectronicSignatureControllerView.Orientation.VERTICAL)
                        setCurrentlySelectedColor(fontColor)
                        initColorButtons(signatureOptions.signatureColorOptions)
                        setTypedSignature(typedSignature)
                        // The spinner is switched on only in landscape, where FontList is not
                        // composed; it is never switched off here.
                        if (isDeviceInLandscape) {
                            setFontSelectionSpinnerVisible(true)
                        }
                    }
                },
                modifier = Modifier.constrainAs(controller) {
                    // The controller's top is the anchor that FontList links its bottom to in
                    // portrait, and in landscape its end is the canvas's start.
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                },
            )

            // Centered between the parent's start and end along the bottom edge, lifted by the
            // chip margin.
            SaveSignature(
                isVisible = isSaveChipVisible,
                isSelected = isSaveSignatureChipSelected,
                onSelectedChange = {
                    isSaveSignatureChipSelected = !isSaveSignatureChipSelected
                    onSignatureSaveStateChange(it)
                },
                modifier = Modifier
                    .padding(bottom = dimensionResource(id = R.dimen.pspdf__signatures_save_chip_bottom_margin))
                    .constrainAs(saveChip) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            )

            // The fixed height keeps this box's top a stable anchor for the canvas and the
            // divider, even while the button inside is hidden.
            Box(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.pspdf__signatures_typing_fab_container_height))
                    .constrainAs(acceptFab) {
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    },
            ) {
                // Hiding the button leaves the box and its height in place, so the layout does not
                // shift when the button appears.
                AnimatedVisibility(visible = isAcceptSignatureFabVisible) {
                    val iconColor = colorResource(id = R.color.pspdf__color_black)
                    val backgroundColor = colorResource(id = R.color.pspdf__color_teal)
                    val elevation = dimensionResource(id = R.dimen.pspdf__signatures_fab_elevation)
                    SignaturesFab(
                        Modifier.padding(
                            end = dimensionResource(id = R.dimen.pspdf__signatures_fab_margin),
                            bottom = dimensionResource(id = R.dimen.pspdf__signatures_fab_margin),
                        ),
                        R.drawable.pspdf__ic_done,
                        iconColor,
                        backgroundColor,
                        elevation,
                        onClick = onAcceptSignatureClick,
                    )
                }
            }
        }
    }
}
