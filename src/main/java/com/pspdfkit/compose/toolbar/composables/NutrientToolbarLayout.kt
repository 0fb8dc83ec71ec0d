/*
 * Lays out the toolbar's item buttons and a trailing "more" button in one custom Layout, with a
 * ToolbarRowMeasurePolicy deciding measurement and placement. A single remembered
 * ToolbarOverflowState is handed to the measure policy and read by the overflow button, whose
 * dropdown lists overflowState.items. The overflow button records its bottom edge in window
 * coordinates to cap the menu height above the system bars. Picking a menu entry closes the menu
 * and reports ToolbarAction.ItemClicked with that item's id.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import kotlin.math.max
import kotlinx.collections.immutable.ImmutableList

private const val MAX_ACTION_BUTTONS = 5
const val OVERFLOW_TEST_TAG = "pspdf__toolbar_more_items"
const val OVERFLOW_MENU_TEST_TAG = "pspdf__toolbar_overflow_menu"

/**
 * Custom row layout for the toolbar that handles the overflow logic.
 *
 * @param items The list of toolbar item states.
 * @param onAction The action handler for the toolbar.
 * @param modifier The modifier to apply to the row.
 */
@Composable
internal fun NutrientToolbarLayout(
  items: ImmutableList<ToolbarItem>,
  onAction: (ToolbarAction) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Remembered without keys, so the same instance outlives changes to items and is handed to each
  // rebuilt measure policy.
  val overflowState = remember { ToolbarOverflowState() }

  // Keyed on items, so a new list builds a new policy while the overflow state is kept.
  val layoutMeasurePolicy =
    remember(items) {
      ToolbarRowMeasurePolicy(items, overflowState)
    }

  // The measure policy receives one measurable list per content lambda in this order: item buttons
  // first, then the overflow button.
  Layout(
    contents = listOf<@Composable () -> Unit>(
      {
        // Render toolbar items
        for (index in 0 until items.size) {
          // Every item is composed here; which of them are placed is left to layoutMeasurePolicy.
          NutrientToolbarItemButton(
            item = items[index],
            onAction = onAction
          )
        }
      },
      {
        // Overflow button if needed
        OverflowButton(
          list = overflowState.items,
          onAction = onAction,
          modifier = Modifier.testTag(OVERFLOW_TEST_TAG)
        )
      },
    ),
    modifier = modifier,
    measurePolicy = layoutMeasurePolicy,
  )
}

@Composable
private fun OverflowButton(
  list: List<ToolbarItem>,
  onAction: (ToolbarAction) -> Unit,
  modifier: Modifier = Modifier,
) {
  var expanded by remember { mutableStateOf(false) }

  val context = LocalContext.current
  val toolbarColors = NutrientTheme.colorScheme.mainToolbar
  // Uses the first overflowed item whose icon carries a tint. For example, [Composed,
  // Resource(red)] gives red; with no tinted icon or an empty list, the theme icon color is used.
  val tint = list.firstNotNullOfOrNull { it.icon.tintOrNull() } ?: toolbarColors.iconColor

  // Stays 0 until the first positioning callback, so the first composition measures against the
  // whole window height.
  var buttonBottom by remember { mutableIntStateOf(0) }
  val density = LocalDensity.current
  // The larger of the navigation bar and cutout bottoms, so the menu clears both.
  val bottomInset =
    max(WindowInsets.systemBars.getBottom(density), WindowInsets.displayCutout.getBottom(density))
  // Limits the menu height to the space between the button and the bottom of the window.
  val availableHeight =
    LocalWindowInfo.current.containerSize.height - bottomInset - buttonBottom -
      with(density) { MenuVerticalMargin.roundToPx() }
  // Example: container 2000px, inset 100px, buttonBottom 200px, margin 96px at density 2 gives
  // 1604px, or 802dp; negative results clamp to 0dp.
  val maxMenuHeight = with(density) { availableHeight.coerceAtLeast(0).toDp() }

  val contentDescription = stringResource(R.string.pspdf__more_options)
  val hasOverflow = list.isNotEmpty()

  // Resets the stored flag when the list empties, so the menu does not reappear by itself once
  // items return.
  LaunchedEffect(hasOverflow) {
    if (!hasOverflow) {
      expanded = false
    }
  }

  // Without overflow items the icon takes no clicks.
  val clickModifier =
    if (hasOverflow) {
      Modifier.clickable { expanded = true }
    } else {
      Modifier
    }

  Box(modifier = Modifier) {
    // The caller's modifier, which carries the test tag, is applied only while there are overflow
    // items.
    ToolbarTooltipBox(
      contentDescription,
      ToolbarPosition.Top,
      if (hasOverflow) modifier else Modifier,
      hasOverflow,
    ) {
      // Padding comes after clickable, so the full 36x48dp box is the touch target while the icon
      // is inset.
      Box(
        modifier = Modifier
          .size(36.dp, 48.dp)
          .onGloballyPositioned { buttonBottom = it.boundsInWindow().bottom.toInt() }
          .then(clickModifier)
          .padding(start = 6.dp, end = 10.dp),
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          painter = painterResource(R.drawable.pspdf__ic_more),
          contentDescription = if (hasOverflow) contentDescription else null,
          tint = tint,
        )
      }
    }

    // Also gated on hasOverflow so the menu hides in the same frame the list empties, before the
    // effect clears expanded.
    DropdownMenu(
      expanded = expanded && hasOverflow,
      onDismissRequest = { expanded = false },
      modifier = Modifier.heightIn(max = maxMenuHeight).testTag(OVERFLOW_MENU_TEST_TAG),
      properties = PopupProperties(focusable = true),
      containerColor = toolbarColors.popup.backgroundColor,
    ) {
      // Each entry gets a test tag derived from its id.
      list.forEach { item ->
        val testTag = item.id.toToolbarTestTag(context)

        DropdownMenuItem(
          text = { Text(item.contentDescription) },
          onClick = {
            expanded = false
            onAction(ToolbarAction.ItemClicked(item.id))
          },
          modifier = Modifier.testTag(testTag),
          leadingIcon =
            if (item.icon is ToolbarIcon.None) {
              // Items with ToolbarIcon.None get no leading icon slot.
              null
            } else {
              { ToolbarItemIcon(item.icon, toolbarColors.iconColor) }
            },
          enabled = item.state.isEnabled,
          colors = MenuDefaults.itemColors(
            textColor = toolbarColors.textColor,
            leadingIconColor = toolbarColors.iconColor,
            disabledTextColor = toolbarColors.iconDisabledColor,
            disabledLeadingIconColor = toolbarColors.iconDisabledColor,
          ),
        )
      }
    }
  }
}

private inline fun <T, R> fastFilterMap(
  list: List<T>,
  predicate: (T) -> Boolean,
  transform: (T) -> R,
): List<R> {
  val target = ArrayList<R>(list.size)
  for (index in 0 until list.size) {
    val element = list[index]
    if (predicate(element)) {
      target.add(transform(element))
    }
  }
  return target
}

/**
 * Only Resource and Vector icons carry a tint; Composed and None yield null.
 */
private fun ToolbarIcon.tintOrNull(): Color? = when (this) {
  is ToolbarIcon.Resource -> this.tint
  is ToolbarIcon.Vector -> this.tint
  is ToolbarIcon.Composed, ToolbarIcon.None -> null
}

/**
 * Space kept free below the menu when computing its maximum height.
 */
private val MenuVerticalMargin = 48.dp
