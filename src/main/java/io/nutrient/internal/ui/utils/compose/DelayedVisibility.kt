package io.nutrient.internal.ui.utils.compose

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * Returns `true` only after [delayMs] have elapsed since [visible] became `true`. Hides
 * immediately (no delay) when [visible] becomes `false`.
 */
@Composable
fun rememberDelayedVisibility(visible: Boolean, delayMs: Long = 50L): Boolean {
  var shown by remember { mutableStateOf(false) }
  // Keyed on visible, so a change cancels a pending delay. A true lasting less than delayMs never
  // sets shown, and the first composition also waits.
  LaunchedEffect(visible) {
    if (visible) {
      delay(delayMs)
      shown = true
    } else {
      shown = false
    }
  }
  return shown
}
