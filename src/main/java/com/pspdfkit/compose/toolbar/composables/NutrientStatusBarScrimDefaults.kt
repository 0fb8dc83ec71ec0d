package com.pspdfkit.compose.toolbar.composables

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat

/**
 * Shared defaults for the status-bar blur scrim composable.
 */
object NutrientStatusBarScrimDefaults {
    /** Animation spec for the scrim's fade. */
    val fadeSpec: AnimationSpec<Float> = spring(dampingRatio = 1.0f, stiffness = 300.0f)

    /** Blur intensity for the status-bar scrim. */
    val blurRadius: Dp = 24.dp

    /** Scrim tint used behind dark status bar icons. */
    private val LightTint = Color.White.copy(alpha = 0.65f)

    /** Scrim tint used behind light status bar icons. */
    private val DarkTint = Color.Black.copy(alpha = 0.5f)

    /** Returns the scrim tint for the current status-bar icon brightness. */
    @Composable
    fun tint(): Color {
        val view = LocalView.current
        val isDarkTheme = isSystemInDarkTheme()
        // If icon brightness cannot be read from the view, the code assumes dark icons in a
        // light theme and light icons in a dark theme.
        val darkIcons = remember(view, isDarkTheme) { hasDarkStatusBarIcons(view) ?: !isDarkTheme }
        return tintForStatusBarIcons(darkIcons)
    }

    /** Dark icons get the light tint and light icons the dark tint, so the icons keep contrast. */
    internal fun tintForStatusBarIcons(darkIcons: Boolean): Color = if (darkIcons) LightTint else DarkTint
}

internal fun hasDarkStatusBarIcons(view: View): Boolean? {
    val window = findWindow(view.context) ?: return null
    return WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars
}

/** Unwraps ContextWrapper layers until an Activity is found. */
private fun findWindow(context: Context): Window? {
    var current = context
    while (current !is Activity) {
        current = (current as? ContextWrapper)?.baseContext ?: return null
    }
    return current.window
}
