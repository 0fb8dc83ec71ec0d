/*
 * Helpers for hosting Compose content inside classic views. createComposeView builds a ComposeView
 * whose composition is released on detach or pool release. disposeCompositions tears down every
 * composition in a view subtree. inheritActivityViewTreeOwnersIfMissing gives a root without a
 * lifecycle owner the hosting activity's owners, so compositions inside it can resolve them.
 */
@file:JvmName("ComposeViewUtilKt")

package com.pspdfkit.internal.ui.composables

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.children
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.utils.PdfLog

private const val LOG_TAG: String = "Nutri.ComposeView"

/**
 * Creates a [ComposeView] that contains a composable with the given [content].
 */
fun Context.createComposeView(content: @Composable () -> Unit = {}): ComposeView =
    ComposeView(this).apply {
        // Disposes the composition when the view leaves the window or is released from a pooling
        // container, so it doesn't outlive its view.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
        )
        setContent { content() }
    }

internal fun View.disposeCompositions() {
    if (this is AbstractComposeView) disposeComposition()
    if (this is ViewGroup) {
        // Recurses depth-first, so compose views nested in any descendant group are disposed as
        // well.
        children.forEach { it.disposeCompositions() }
    }
}

/**
 * When the root view has no lifecycle owner, borrows the lifecycle, view model store and saved
 * state registry owners from the hosting [ComponentActivity].
 */
internal fun View.inheritActivityViewTreeOwnersIfMissing() {
    // Owners are set on the root because view tree owner lookups walk up the parent chain from any
    // child.
    val rootView = rootView as View
    if (rootView.findViewTreeLifecycleOwner() == null) {
        val activity = ViewUtils.getActivity(context) as? ComponentActivity
        if (activity == null) {
            PdfLog.w(
                LOG_TAG,
                "No lifecycle owner for %s's window and no ComponentActivity to borrow one from.",
                javaClass.simpleName,
            )
            // Without an activity nothing is set, and the view tree stays without owners.
            return
        }
        rootView.setTag(R.id.view_tree_lifecycle_owner, activity)
        // Only missing owners are filled in, so any existing view model store or saved state
        // registry owner is kept.
        if (rootView.findViewTreeViewModelStoreOwner() == null) {
            rootView.setTag(R.id.view_tree_view_model_store_owner, activity)
        }
        if (rootView.findViewTreeSavedStateRegistryOwner() == null) {
            rootView.setTag(R.id.view_tree_saved_state_registry_owner, activity)
        }
    }
}
