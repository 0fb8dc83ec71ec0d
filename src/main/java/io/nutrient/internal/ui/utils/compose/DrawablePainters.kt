package io.nutrient.internal.ui.utils.compose

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/** A painter of the drawable resource, loaded anew when the context or configuration changes; null if it can't be loaded. */
@Composable
fun rememberDrawablePainter(@DrawableRes drawableResId: Int): DrawablePainter? {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    return remember(drawableResId, context, configuration) {
        AppCompatResources.getDrawable(context, drawableResId)?.let(::DrawablePainter)
    }
}
