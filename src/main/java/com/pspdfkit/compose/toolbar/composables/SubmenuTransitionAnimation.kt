package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import com.pspdfkit.compose.toolbar.state.ToolbarItem

/**
 * Animate the submenu swap. When [openGroup] has a different id from the rendered group, the old
 * submenu items scale out and the drawer slides closed first. [openGroup] is then rendered, slid
 * open and its items scaled in. A null [openGroup] closes the rendered submenu, if any.
 */
internal suspend fun animateSubmenuTransition(
  openGroup: ToolbarItem.Submenu?,
  sheetItemScale: Animatable<Float, AnimationVector1D>,
  slide: Animatable<Float, AnimationVector1D>,
  renderedGroup: MutableState<ToolbarItem.Submenu?>,
) {
  when {
    openGroup != null -> {
      val currentRendered = renderedGroup.value
      // A group with the same id is swapped in without closing. animateTo suspends, so steps run
      // in order.
      if (currentRendered != null && currentRendered.id != openGroup.id) {
        sheetItemScale.animateTo(0f, tween(durationMillis = 100))
        slide.animateTo(0f, tween(durationMillis = 150, easing = DecelerateEasing))
      }
      // Set after the old drawer closes, so visible content never changes.
      renderedGroup.value = openGroup
      slide.animateTo(1f, tween(durationMillis = 150, easing = DecelerateEasing))
      sheetItemScale.animateTo(1f, tween(durationMillis = 100))
    }
    renderedGroup.value != null -> {
      sheetItemScale.animateTo(0f, tween(durationMillis = 100))
      slide.animateTo(0f, tween(durationMillis = 150, easing = DecelerateEasing))
      // Cleared after sliding closed so the drawer keeps its items while moving.
      renderedGroup.value = null
    }
  }
}
