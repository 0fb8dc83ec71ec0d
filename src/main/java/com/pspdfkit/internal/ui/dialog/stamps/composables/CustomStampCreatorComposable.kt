/*
 * Builds a Compose screen for composing a custom text stamp: the user types text, picks one colour
 * from a fixed palette and toggles a date and a time subtitle, while a rendered preview updates
 * above. Every edit writes into rememberSaveable state and then calls
 * StampPickerHelper.updatePickerItem with the current colour, text and subtitle plus the caller's
 * stampPickerItem, and the result replaces pickerItem. The colour grid is sized from the measured
 * Scaffold width: onGloballyPositioned stores the width, a LaunchedEffect keyed on it derives a
 * block size and grid height, and the grid stays collapsed until then. The floating accept button
 * appears only while the text is non-empty and passes the latest pickerItem to onItemChanged.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.pspdfkit.R
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.ui.dialog.utils.DialogTitleView
import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.pxToDp
import io.nutrient.internal.ui.utils.modifier.debugTestTag

/**
 * Typed or pasted text is cut to this many characters in onValueChange, so a 45-character paste
 * keeps only its first 40.
 */
private const val MAX_TITLE_LENGTH = 40
/**
 * Column count handed to GridCells.Fixed for the colour palette grid.
 */
internal const val NUM_COLUMNS = 5

/** Screen for creating a custom text stamp with a colour, an optional date/time subtitle and a preview. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CustomStampCreatorComposable(
    title: String,
    stampPickerItem: StampPickerItem?,
    onDismiss: () -> Unit,
    onItemChanged: (StampPickerItem?) -> Unit,
    styling: StampPickerStyling,
    titleStyle: DialogTitleView.DialogTitleViewStyle,
    modifier: Modifier,
) {
    val context = LocalContext.current

    // Built anew on every recomposition; it supplies each spacing in pixel form (for the size
    // calculations) and in dp form (for modifiers).
    val pickerValues = StampPickerValues(context, LocalDensity.current)

    // Holds the item that the preview renders and that is accepted; every rebuild starts from the
    // stampPickerItem parameter, not from the previous value of this state.
    var pickerItem by rememberSaveable { mutableStateOf(stampPickerItem) }
    // Starts empty, so the accept button is hidden and the decoration box shows the hint until the
    // user types.
    var customText by rememberSaveable { mutableStateOf("") }
    var isDateEnabled by rememberSaveable { mutableStateOf(true) }
    var isTimeEnabled by rememberSaveable { mutableStateOf(true) }
    // Computed once here from the initial flags (both true) and recomputed only inside the switch
    // callbacks, so the shown date or time is not refreshed while the screen stays open.
    var customSubtitle by rememberSaveable {
        mutableStateOf(StampPickerHelper.getDate(context, isDateEnabled, isTimeEnabled))
    }

    // Defaults to the palette entry at index 2; pickerItem is not rebuilt with this colour until
    // the first edit, so the first preview shows the item exactly as passed in.
    var customColor by rememberSaveable { mutableIntStateOf(PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS[2]) }

    val density = LocalDensity.current

    // These three are pixel values kept with plain remember, so they are not restored from saved
    // state and are measured again; 0 means "not measured yet" for all of them.
    var componentWidth by remember { mutableIntStateOf(0) }
    var blockSize by remember { mutableIntStateOf(0) }
    var gridHeight by remember { mutableIntStateOf(0) }

    // Supplies the background colour used both for the screen body and for the switch colour
    // scheme below.
    val styleHelper = StampPickerStyleHelper(context)
    Scaffold(
        modifier =
            modifier.onGloballyPositioned {
                // Records the Scaffold's measured width in pixels; each change restarts the
                // LaunchedEffect keyed on componentWidth.
                componentWidth = it.size.width
            },
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onDismiss) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(titleStyle.titleColor),
                        titleContentColor = Color(titleStyle.titleTextColor),
                        navigationIconContentColor = Color(titleStyle.titleIconsColor),
                    ),
            )
        },
    ) { paddingValues ->
        Box(
            modifier =
                Modifier
                    .background(Color(styleHelper.background))
                    .fillMaxSize()
                    .padding(paddingValues),
        ) {
            Column {
                // Rebuilt on every recomposition from customSubtitle and pickerItem; a null from
                // either the drawable factory or toBitmap yields null here.
                val stampBitmap =
                    StampPickerHelper.createStampDrawable(context, customSubtitle, pickerItem)?.toBitmap()?.asImageBitmap()
                // Preview, text field and divider are only shown once a stamp preview could be rendered.
                if (stampBitmap != null) {
                    // The content description comes from the original item's title, not from the
                    // text the user has typed.
                    Image(
                        bitmap = stampBitmap,
                        contentDescription = stampPickerItem?.title,
                        modifier =
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(pickerValues.verticalPaddingDp),
                    )
                    // onValueChange truncates first and then rebuilds pickerItem, so
                    // updatePickerItem always receives the truncated customText rather than the
                    // raw input.
                    BasicTextField(
                        value = customText,
                        onValueChange = { text: String ->
                            customText = text.take(MAX_TITLE_LENGTH)
                            pickerItem =
                                StampPickerHelper.updatePickerItem(
                                    context,
                                    customColor,
                                    customText,
                                    customSubtitle,
                                    stampPickerItem,
                                )
                        },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = pickerValues.horizontalPaddingDp,
                                    end = pickerValues.horizontalPaddingDp,
                                    top = pickerValues.verticalPaddingDp,
                                ),
                        textStyle = TextStyle(color = Color(styling.textColor)),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            if (customText.isEmpty()) {
                                // The hint is drawn before innerTextField inside the same
                                // decoration box, so it sits underneath the cursor and disappears
                                // as soon as customText has any character.
                                Text(
                                    text = stringResource(id = R.string.pspdf__stamp_text),
                                    style = TextStyle(color = Color(styling.hintColor)),
                                )
                            }
                            innerTextField()
                        },
                    )
                    HorizontalDivider(
                        modifier =
                            Modifier.padding(
                                start = pickerValues.horizontalPaddingDp,
                                end = pickerValues.horizontalPaddingDp,
                                top = pickerValues.verticalPaddingDp,
                            ),
                    )
                }
                // Holds the colour grid and the date and time switches; the preview, text field
                // and divider above are outside it and do not scroll.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    item {
                        // Reruns whenever the measured width changes and skips the initial 0.
                        // blockSize is assigned before gridHeight because the height calculation
                        // takes the new block size as input.
                        LaunchedEffect(componentWidth) {
                            if (componentWidth > 0) {
                                // Pixel width of one colour swatch, derived from the full width,
                                // the horizontal padding and the grid spacing.
                                blockSize =
                                    StampPickerHelper.calculateBlockWidthDimension(
                                        componentWidth,
                                        pickerValues.horizontalPadding,
                                        pickerValues.colorGridSpacing,
                                    )
                                // Total pixel height the grid may take, from the swatch size, the
                                // palette length, the spacing and the vertical padding.
                                gridHeight =
                                    StampPickerHelper.calculateStampGridHeight(
                                        blockSize,
                                        PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS.size,
                                        pickerValues.colorGridSpacing,
                                        pickerValues.verticalPadding,
                                    )
                            }
                        }
                        val gridModifier =
                            Modifier
                                .padding(vertical = pickerValues.verticalPaddingDp)
                                .padding(horizontal = pickerValues.horizontalPaddingDp)
                        // A vertically scrolling grid inside a LazyColumn item needs a bounded
                        // maximum height, which Compose otherwise rejects; heightIn supplies that
                        // bound. Before the width is known the bound is 0 dp, and for one frame
                        // after it the derived gridHeight may still be 0, so the grid only opens
                        // once the LaunchedEffect has run.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(NUM_COLUMNS),
                            modifier =
                                if (componentWidth > 0) {
                                    gridModifier.then(Modifier.heightIn(max = pxToDp(gridHeight, density)))
                                } else {
                                    gridModifier.then(Modifier.heightIn(max = 0.dp))
                                },
                        ) {
                            // Each colour value is its own key, and lazy grid keys must be unique,
                            // so the palette cannot list the same colour twice.
                            itemsIndexed(
                                PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS,
                                key = { _, color -> color },
                            ) { index, color ->
                                Box(
                                    modifier =
                                        Modifier
                                            .padding(pickerValues.colorGridSpacingDp)
                                            .debugTestTag("custom_stamp_color_picker_$index"),
                                ) {
                                    // Without a measured block size the inner Box has no content
                                    // and no size, so each swatch collapses until blockSize is
                                    // set.
                                    val sizeModifier =
                                        if (blockSize > 0) Modifier.size(pxToDp(blockSize, density)) else Modifier
                                    Box(
                                        modifier =
                                            sizeModifier
                                                .align(Alignment.Center)
                                                .clip(RoundedCornerShape(pickerValues.colorGridPadding))
                                                .background(Color(color))
                                                .clickable {
                                                    // customColor is written before the rebuild because
                                                    // updatePickerItem reads it; swapping the two lines
                                                    // would build the item with the previous colour.
                                                    customColor = color
                                                    pickerItem =
                                                        StampPickerHelper.updatePickerItem(
                                                            context,
                                                            customColor,
                                                            customText,
                                                            customSubtitle,
                                                            stampPickerItem,
                                                        )
                                                },
                                    )
                                    // The checkmark follows customColor by value, so exactly the
                                    // swatch whose colour matches it shows the tick.
                                    if (color == customColor) {
                                        Icon(
                                            painter = painterResource(id = R.drawable.pspdf__ic_done),
                                            contentDescription = "",
                                            modifier =
                                                Modifier
                                                    .align(Alignment.Center)
                                                    .debugTestTag("custom_stamp_check_$index"),
                                            tint = Color.White,
                                        )
                                    }
                                }
                            }
                        }
                    }
                    item {
                        // Wraps the switches so that NutrientTheme.colorScheme is available for
                        // the switch colours computed below.
                        NutrientTheme(iconScheme = null) {
                            Column(
                                modifier = Modifier.padding(horizontal = pickerValues.horizontalPaddingDp),
                            ) {
                                // The settings scheme is copied with this screen's background
                                // colour before being turned into switch colours, so both switches
                                // share one colour set.
                                val switchColors =
                                    NutrientTheme.colorScheme.settings
                                        .copy(background = Color(styleHelper.background))
                                        .forSwitch()
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = stringResource(id = R.string.pspdf__date_switch),
                                        color = Color(styling.textColor),
                                    )
                                    // The new flag is stored, then the subtitle is recomputed from
                                    // both flags and the item is rebuilt; with date off and time
                                    // on, getDate is called with false and true.
                                    Switch(
                                        checked = isDateEnabled,
                                        onCheckedChange = {
                                            isDateEnabled = it
                                            customSubtitle = StampPickerHelper.getDate(context, isDateEnabled, isTimeEnabled)
                                            pickerItem =
                                                StampPickerHelper.updatePickerItem(
                                                    context,
                                                    customColor,
                                                    customText,
                                                    customSubtitle,
                                                    stampPickerItem,
                                                )
                                        },
                                        modifier = Modifier.debugTestTag("custom_stamp_date_switch"),
                                        colors = switchColors,
                                    )
                                }
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = stringResource(id = R.string.pspdf__time_switch),
                                        color = Color(styling.textColor),
                                    )
                                    // Mirrors the date switch: it updates only isTimeEnabled, then
                                    // recomputes the subtitle from both flags and rebuilds
                                    // pickerItem in the same order.
                                    Switch(
                                        checked = isTimeEnabled,
                                        onCheckedChange = {
                                            isTimeEnabled = it
                                            customSubtitle = StampPickerHelper.getDate(context, isDateEnabled, isTimeEnabled)
                                            pickerItem =
                                                StampPickerHelper.updatePickerItem(
                                                    context,
                                                    customColor,
                                                    customText,
                                                    customSubtitle,
                                                    stampPickerItem,
                                                )
                                        },
                                        modifier = Modifier.debugTestTag("custom_stamp_time_switch"),
                                        colors = switchColors,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Overlays the bottom-end corner of the body Box, and its visibility follows
            // customText, so the accept button cannot be reached while the text is empty.
            AnimatedVisibility(
                visible = customText.isNotEmpty(),
                modifier =
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            bottom = pickerValues.fabPaddingDp,
                            end = pickerValues.fabPaddingDp,
                        ).debugTestTag("fab_accept_custom_stamp"),
            ) {
                // Hands over pickerItem as it currently stands, which may still be the item passed
                // in if nothing other than the text has changed since the last rebuild.
                FloatingActionButton(
                    onClick = {
                        onItemChanged(pickerItem)
                    },
                    containerColor = Color(styling.customStampAcceptIconBackgroundColor),
                ) {
                    // Converted on every recomposition; when the styling provides no icon the
                    // button renders with an empty body.
                    val acceptIcon = styling.customStampAcceptIcon?.toBitmap()?.asImageBitmap()
                    if (acceptIcon != null) {
                        Icon(
                            bitmap = acceptIcon,
                            contentDescription = null,
                            tint = Color(styling.customStampAcceptIconColor),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the screen with default styling, a dialog title style and the APPROVED predefined stamp
 * as the starting item, with no-op callbacks.
 */
@Preview
@Composable
private fun CustomStampCreatorComposablePreview() {
    val styling = StampPickerStyling()
    val style = ModalDialogStyle(LocalContext.current)
    val item = StampPickerItem.fromPredefinedType(LocalContext.current, PredefinedStampType.APPROVED).build()
    CustomStampCreatorComposable(
        title = "Create Stamp",
        stampPickerItem = item,
        onDismiss = {},
        onItemChanged = {},
        styling = styling,
        titleStyle = style,
        modifier = Modifier.fillMaxSize(),
    )
}
