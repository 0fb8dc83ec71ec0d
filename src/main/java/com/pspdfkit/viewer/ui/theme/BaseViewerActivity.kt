package com.pspdfkit.viewer.ui.theme

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

/**
 * The base of the app's screens: the window draws behind the status and navigation bars, and each
 * change of their insets is handed to [adaptToInsets], where a screen keeps its content clear of
 * them.
 */
abstract class BaseViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            adaptToInsets(bars.top, bars.bottom)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }

    /** Called with the status bar's height and the navigation bar's height, in pixels. */
    open fun adaptToInsets(statusBarTopPx: Int, navBarBottomPx: Int) {
    }

    /** Keeps [view] below the top inset: its top margin is the inset. */
    fun applyInsetAsTopMargin(view: View, insetPx: Int) {
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = insetPx }
    }

    /** Keeps [view] above the bottom inset: its bottom margin is the inset. */
    fun applyInsetAsBottomMargin(view: View, insetPx: Int) {
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = insetPx }
    }

    /** Keeps the toolbar's content below the status bar. */
    fun applyStatusBarInsetToToolbar(toolbar: Toolbar, statusBarTopPx: Int) {
        toolbar.setPadding(toolbar.paddingLeft, statusBarTopPx, toolbar.paddingRight, toolbar.paddingBottom)
    }
}
