package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.foundation.text.modifiers.TextAutoSizeLayoutScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition

// Kotlin source of the compiler output NutrientToolbarItemButtonKt.java.

private const val SELECTION_BACKGROUND_ALPHA = 0.9411765f

/**
 * Draws one toolbar item inside a tooltip box. The tooltip is only shown when no long-click
 * handler is set and the item is not rendered as text.
 */
@Composable
fun NutrientToolbarItemButton(
    item: ToolbarItem,
    onAction: (ToolbarAction) -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    highlightSelection: Boolean = false,
    toolbarPosition: ToolbarPosition = ToolbarPosition.Top,
    toolbarItemIndication: ToolbarItemIndication = LocalToolbarItemIndication.current,
) {
  ToolbarTooltipBox(
      item.contentDescription,
      toolbarPosition,
      modifier,
      onLongClick == null && item.overflowBehavior != ToolbarItem.OverflowBehavior.AlwaysAsText,
  ) {
    ToolbarItemButtonContent(item, onAction, onLongClick, highlightSelection, toolbarItemIndication)
  }
}

/**
 * A fixed 48x48 clickable box, clipped to the indication shape. It shows either the icon alone
 * or, for AlwaysAsText items, a row with the icon and a text label.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ToolbarItemButtonContent(
    item: ToolbarItem,
    onAction: (ToolbarAction) -> Unit,
    onLongClick: (() -> Unit)?,
    highlightSelection: Boolean,
    indication: ToolbarItemIndication,
) {
  val colors = NutrientTheme.colorScheme.mainToolbar
  val state = item.state
  val showSelectionBackground = highlightSelection && state.isSelected && state.isEnabled
  // Disabled takes priority over selected; over the selection background the icon takes the
  // toolbar background colour.
  val iconColor =
      when {
        !state.isEnabled -> colors.iconDisabledColor
        showSelectionBackground -> colors.backgroundColor
        state.isSelected -> colors.iconSelectedColor
        else -> colors.iconColor
      }
  val onClick = remember(item, onAction) { { onAction(ToolbarAction.ItemClicked(item.id)) } }
  Box(
      Modifier.size(48.dp)
          .toolbarItemSemantics(item)
          .clip(indication.shape)
          .combinedClickable(
              interactionSource = null,
              indication = ripple(color = indication.rippleColor),
              enabled = state.isEnabled,
              onLongClick = onLongClick,
              onClick = onClick,
          )
          .then(
              if (showSelectionBackground)
                  Modifier.background(
                      colors.iconSelectedColor.copy(alpha = SELECTION_BACKGROUND_ALPHA),
                      indication.shape)
              else Modifier),
      contentAlignment = Alignment.Center) {
        if (item.overflowBehavior == ToolbarItem.OverflowBehavior.AlwaysAsText) {
          // Over the selection background the text takes the toolbar background colour, like the icon.
          val textColor =
              when {
                !state.isEnabled -> colors.iconDisabledColor
                showSelectionBackground -> colors.backgroundColor
                state.isSelected -> colors.iconSelectedColor
                else -> colors.textColor
              }
          Row(
              Modifier.padding(horizontal = 12.dp),
              Arrangement.Start,
              Alignment.CenterVertically,
          ) {
            if (item.icon !is ToolbarIcon.None) {
              ToolbarItemIcon(item.icon, iconColor)
              Spacer(Modifier.width(8.dp))
            }
            Text(item.contentDescription, color = textColor)
          }
        } else {
          ToolbarIconWithWord(item.icon, item.contentDescription, iconColor) { ToolbarItemIcon(item.icon, iconColor) }
        }
      }
}

/**
 * The icon with the item's word beneath it, as placeholder icons alike don't tell items apart; a
 * composed icon (a text, a style indicator) draws itself alone.
 */
@Composable
fun ToolbarIconWithWord(icon: ToolbarIcon, word: String, color: Color = LocalContentColor.current, drawIcon: @Composable () -> Unit) {
  if (icon is ToolbarIcon.Composed || icon is ToolbarIcon.None) drawIcon() else IconOverWord(word, color, drawIcon)
}

/** An icon over its word, in at most two small lines, the font made smaller until each word fits the button whole. */
@Composable
fun IconOverWord(word: String, color: Color, drawIcon: @Composable () -> Unit) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    drawIcon()
    // Kept off the round button's edges; WholeWords counts these 8 dp.
    if (word.isNotEmpty()) BasicText(word, Modifier.padding(horizontal = 8.dp), style = TextStyle(color = color, fontSize = 8.sp, textAlign = TextAlign.Center, lineHeight = 1.em),
        maxLines = 2, autoSize = WholeWords)
  }
}

/**
 * From 8 sp down to 4 sp by 0.5 sp, the first size at which the lines break between words only and
 * lie within the round button, as wide as the text and its padding, the word centred with its icon above it.
 */
private data object WholeWords : TextAutoSize {
  override fun TextAutoSizeLayoutScope.getFontSize(constraints: Constraints, text: AnnotatedString): TextUnit {
    val radius = constraints.maxWidth / 2f + 8.dp.toPx()
    return (16 downTo 8).map { (it / 2f).sp }.firstOrNull { fontSize ->
      performLayout(constraints, text, fontSize).run {
        // The text's top, below its icon, measured from the button's centre.
        val top = radius - (constraints.maxHeight + size.height) / 2f
        !hasVisualOverflow && (0 until lineCount).all { line ->
          val end = getLineEnd(line)
          val below = top + getLineBottom(line)
          val half = (getLineRight(line) - getLineLeft(line)) / 2
          (end == text.length || text[end - 1] == ' ') && half * half + below * below <= radius * radius
        }
      }
    } ?: 4.sp
  }
}

/** Draws a toolbar icon. A tint stored on a Resource or Vector icon overrides [color]. */
@Composable
fun ToolbarItemIcon(toolbarIcon: ToolbarIcon, color: Color) {
  when (toolbarIcon) {
    is ToolbarIcon.Resource ->
        Icon(painterResource(toolbarIcon.id), null, tint = toolbarIcon.tint ?: color)
    is ToolbarIcon.Vector -> Icon(toolbarIcon.image, null, tint = toolbarIcon.tint ?: color)
    is ToolbarIcon.Composed -> toolbarIcon.content()
    ToolbarIcon.None -> Unit
  }
}
