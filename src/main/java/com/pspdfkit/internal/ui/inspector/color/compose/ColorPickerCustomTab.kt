/*
 * Builds the custom tab of a color picker: a segmented row chooses the entry mode, and the
 * matching editor below it (a hex field with paste, RGB sliders, or HSL sliders) edits the current
 * color. Edits are never stored as the picked color here; each one becomes a full ARGB int sent
 * through onColorChanged, and the mode change goes out through onModeChanged. The RGB sliders read
 * only the passed color, so they move only once the caller passes the new value back in. Every
 * editor copies the alpha of the incoming color and changes just red, green and blue.
 */
package com.pspdfkit.internal.ui.inspector.color.compose

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.internal.utilities.StringUtils
import kotlinx.coroutines.launch
import unnamed.HslColorUtils

/** Custom color tab with HEX, RGB, HSL entry modes. */
@Composable
internal fun ColorPickerCustomTab(
    color: Int,
    mode: CustomColorEntryMode,
    onModeChanged: (CustomColorEntryMode) -> Unit,
    onColorChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            // The order of the enum entries sets the order of the segments, and the index and
            // count give each button its edge shape, so the outer ends are rounded.
            CustomColorEntryMode.entries.forEachIndexed { index, entry ->
                SegmentedButton(
                    selected = mode == entry,
                    onClick = { onModeChanged(entry) },
                    shape = SegmentedButtonDefaults.itemShape(index, CustomColorEntryMode.entries.size),
                    label = { Text(stringResource(labelRes(entry))) },
                )
            }
        }
        // All three editors get the same color and callback, so switching modes keeps the color
        // and only changes how it is edited.
        when (mode) {
            CustomColorEntryMode.HEX -> HexEntry(color = color, onColorChanged = onColorChanged)
            CustomColorEntryMode.RGB -> RgbEntry(color = color, onColorChanged = onColorChanged)
            CustomColorEntryMode.HSL -> HslEntry(color = color, onColorChanged = onColorChanged)
        }
    }
}

@Composable
private fun HexEntry(color: Int, onColorChanged: (Int) -> Unit) {
    val clipboard = LocalClipboard.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on color, so every new color from outside, or from a successful apply here, resets the
    // field to that color's formatted hex. A partly typed value is lost if the color changes
    // meanwhile.
    var text by remember(color) { mutableStateOf(StringUtils.colorToHexColor(color, false, false)) }
    var error by remember { mutableStateOf(false) }

    // Applies a complete hex value, keeping the alpha of the current color.
    fun tryApply(hex: String) {
        // parseColor throws on input it cannot read; runCatching turns that into null so the field
        // shows an error instead of crashing.
        val parsed = runCatching { Color.parseColor("#$hex") }.getOrNull()
        if (parsed != null) {
            error = false
            // Only the RGB channels come from the parsed value: with color 0x80000000 and input
            // FF8800, the result is 0x80FF8800.
            onColorChanged(Color.argb(Color.alpha(color), Color.red(parsed), Color.green(parsed), Color.blue(parsed)))
        } else {
            error = true
        }
    }

    Column {
        // Input is uppercased, stripped to hex digits and cut to six characters, so "#ff-88-00"
        // becomes FF8800 and is applied. Shorter text is kept on screen and clears the error
        // without changing the color.
        OutlinedTextField(
            value = text,
            onValueChange = { input ->
                val filtered = input.uppercase().filter { it.isDigit() || it in 'A'..'F' }.take(HEX_MAX_LENGTH)
                text = filtered
                if (filtered.length == HEX_MAX_LENGTH) tryApply(filtered)
                else error = false
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.pspdf__color_picker_hex)) },
            leadingIcon = { Text("#") },
            supportingText = {
                if (error) Text(stringResource(R.string.pspdf__color_picker_invalid_color_value))
            },
            isError = error,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
        )
        TextButton(
            onClick = {
                scope.launch {
                    // Reading the clipboard is a suspend call, so it runs in the remembered scope
                    // rather than in the click handler itself.
                    val clipData = clipboard.getClipEntry()?.clipData
                    val pasted =
                        if (clipData != null && clipData.itemCount > 0) {
                            // Only the first clip item is used, coerced to text. A leading # and
                            // surrounding spaces are dropped before the same hex filter as typed
                            // input.
                            clipData.getItemAt(0)
                                .coerceToText(context)
                                .toString()
                                .trim()
                                .removePrefix("#")
                                .uppercase()
                                .filter { it.isDigit() || it in 'A'..'F' }
                        } else {
                            null
                        }
                    // An empty clipboard leaves the field and the error flag untouched.
                    if (pasted != null) {
                        text = pasted.take(HEX_MAX_LENGTH)
                        if (text.length == HEX_MAX_LENGTH) tryApply(text)
                        else error = false
                    }
                }
            },
        ) {
            Text(stringResource(android.R.string.paste))
        }
    }
}

private const val HUE_MAX = 360f
private const val PERCENT_MAX = 100f
private const val RGB_MAX = 255f

@Composable
private fun HslEntry(color: Int, onColorChanged: (Int) -> Unit) {
    // Not keyed on color, so the slider positions persist across recompositions, and index 0 is
    // hue in degrees while indices 1 and 2 are fractions the sliders scale to percent.
    var hsl by remember { mutableStateOf(toHsl(color)) }
    // Resync the HSL values when the color is changed from outside this entry.
    LaunchedEffect(color) {
        // Resyncs only when the stored values no longer produce the incoming color, so a color
        // this editor just sent does not replace the slider values with a round trip through the
        // int color.
        if (toColorWithAlphaOf(hsl, color) != color) hsl = toHsl(color)
    }
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_picker_hue),
        value = hsl[0],
        range = 0f..HUE_MAX,
        onValueChange = { h -> hsl = floatArrayOf(h, hsl[1], hsl[2]); onColorChanged(toColorWithAlphaOf(hsl, color)) },
    )
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_picker_saturation),
        value = hsl[1] * PERCENT_MAX,
        range = 0f..PERCENT_MAX,
        onValueChange = { s -> hsl = floatArrayOf(hsl[0], s / PERCENT_MAX, hsl[2]); onColorChanged(toColorWithAlphaOf(hsl, color)) },
    )
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_picker_lightness),
        value = hsl[2] * PERCENT_MAX,
        range = 0f..PERCENT_MAX,
        onValueChange = { l -> hsl = floatArrayOf(hsl[0], hsl[1], l / PERCENT_MAX); onColorChanged(toColorWithAlphaOf(hsl, color)) },
    )
}

@Composable
private fun LabeledSliderField(label: String, value: Float, range: ClosedFloatingPointRange<Float>, onValueChange: (Float) -> Unit) {
    Column {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(label, style = MaterialTheme.typography.labelMedium)
            // The label truncates rather than rounds: a saturation of 0.456 shows as 45.
            Text(value.toInt().toString(), style = MaterialTheme.typography.labelMedium)
        }
        Slider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}

@Composable
private fun RgbEntry(color: Int, onColorChanged: (Int) -> Unit) {
    // Stateless: each slider rebuilds the color from the current one with just its own channel
    // replaced. The float is truncated, so 127.9 becomes 127.
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_red),
        value = Color.red(color).toFloat(),
        range = 0f..RGB_MAX,
        onValueChange = { onColorChanged(Color.argb(Color.alpha(color), it.toInt(), Color.green(color), Color.blue(color))) },
    )
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_green),
        value = Color.green(color).toFloat(),
        range = 0f..RGB_MAX,
        onValueChange = { onColorChanged(Color.argb(Color.alpha(color), Color.red(color), it.toInt(), Color.blue(color))) },
    )
    LabeledSliderField(
        label = stringResource(R.string.pspdf__color_blue),
        value = Color.blue(color).toFloat(),
        range = 0f..RGB_MAX,
        onValueChange = { onColorChanged(Color.argb(Color.alpha(color), Color.red(color), Color.green(color), it.toInt())) },
    )
}

private fun labelRes(mode: CustomColorEntryMode): Int =
    when (mode) {
        CustomColorEntryMode.HEX -> R.string.pspdf__color_picker_hex
        CustomColorEntryMode.RGB -> R.string.pspdf__color_picker_rgb
        CustomColorEntryMode.HSL -> R.string.pspdf__color_picker_hsl
    }

/**
 * Converts the HSL values to a color, then sets its alpha to that of color, so the HSL sliders
 * never change transparency.
 */
private fun toColorWithAlphaOf(hsl: FloatArray, color: Int): Int =
    ColorUtils.getColorWithAlpha(HslColorUtils.color(hsl), Color.alpha(color))

/**
 * A new three-element array is filled in place by the converter and returned.
 */
private fun toHsl(color: Int): FloatArray = FloatArray(3).also { HslColorUtils.colorToHsl(it, color) }

/**
 * Six digits is the RRGGBB form without an alpha pair; both typed and pasted text are cut to this
 * length, and only a full six triggers an apply.
 */
private const val HEX_MAX_LENGTH = 6
