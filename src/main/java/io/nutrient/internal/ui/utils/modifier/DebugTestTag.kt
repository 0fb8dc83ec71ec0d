package io.nutrient.internal.ui.utils.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Tags the element with [tag], so tests and tools find it in the semantics tree. */
internal fun Modifier.debugTestTag(tag: String): Modifier = testTag(tag)
