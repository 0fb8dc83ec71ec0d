@file:JvmName("PdfActivityToolbarKt")

package com.pspdfkit.internal.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import com.pspdfkit.jetpack.compose.toolbar.AnnotationToolbarBinder
import com.pspdfkit.jetpack.compose.toolbar.ContentEditingToolbarBinder
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener
import com.pspdfkit.ui.annotations.OnAnnotationEditingModeChangeListener
import com.pspdfkit.ui.special_mode.controller.AnnotatingController
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar
import com.pspdfkit.ui.special_mode.controller.ContentEditingController
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager
import kotlinx.collections.immutable.toPersistentList

/** Shows [items] in the activity's main toolbar: those that never go in the bar, in its overflow. */
fun setMainToolbarItems(activity: ComponentActivity, items: List<ToolbarItem>) {
    val (overflow, visible) = items.partition { it.overflowBehavior == ToolbarItem.OverflowBehavior.Never }
    activity.nutrientToolbarCoordinator().setMainToolbarItems(ToolbarItems(visible.toPersistentList(), overflow.toPersistentList()))
}

/**
 * Hands the clicks on the activity's main toolbar items to [handler]. The coordinator outlives the
 * activity (it is kept across configuration changes), so the activity closes the subscription.
 */
fun onToolbarItemClick(activity: ComponentActivity, handler: ToolbarCoordinator.MainToolbarItemClickHandler): ToolbarSubscription =
    activity.nutrientToolbarCoordinator().addItemClickHandler(handler)


/**
 * Shows the annotation creation toolbar in the activity's toolbar host while [fragment] is in its
 * annotating mode; its tool items pick the creation mode. So does the content editing toolbar in
 * the content editing mode. Closing the subscription hides them.
 */
fun bindAnnotationCreationToolbar(activity: ComponentActivity, fragment: PdfFragment): ToolbarSubscription {
    val binder = AnnotationToolbarBinder(activity.nutrientToolbarCoordinator())
    val listener = object : OnAnnotatingModeChangeListener {
        override fun onEnterAnnotatingMode(controller: AnnotatingController) {
            if (!binder.isAttachedTo(controller)) {
                binder.detach()
                binder.attach(controller)
            }
        }

        override fun onChangeAnnotatingMode(controller: AnnotatingController) = Unit

        override fun onExitAnnotatingMode(controller: AnnotatingController) = binder.detach()
    }
    fragment.addOnAnnotatingModeChangeListener(listener)
    val contentEditingToolbar = bindContentEditingToolbar(activity, fragment)
    return ToolbarSubscription {
        fragment.removeOnAnnotatingModeChangeListener(listener)
        binder.detach()
        contentEditingToolbar.close()
    }
}

/** Shows the content editing toolbar (undo, redo, save) while [fragment] is in its content editing mode. */
private fun bindContentEditingToolbar(activity: ComponentActivity, fragment: PdfFragment): ToolbarSubscription {
    val binder = ContentEditingToolbarBinder(activity.nutrientToolbarCoordinator())
    val listener = object : ContentEditingManager.OnContentEditingModeChangeListener {
        override fun onEnterContentEditingMode(controller: ContentEditingController) = binder.attach(controller)

        override fun onExitContentEditingMode(controller: ContentEditingController) = binder.detach()
    }
    fragment.addOnContentEditingModeChangeListener(listener)
    return ToolbarSubscription {
        fragment.removeOnContentEditingModeChangeListener(listener)
        binder.detach()
    }
}

/**
 * Shows the annotation editing toolbar at the top of [container], over the pages, while [fragment]
 * is in its annotation editing mode (annotations selected); the toolbar follows the changes of the
 * selection itself. Closing the subscription removes it.
 */
fun bindAnnotationEditingToolbar(activity: ComponentActivity, fragment: PdfFragment, container: ViewGroup): ToolbarSubscription {
    val toolbar = AnnotationEditingToolbar(activity)
    fun remove() {
        if (toolbar.parent == null) return
        toolbar.unbindController()
        container.removeView(toolbar)
    }
    val listener = object : OnAnnotationEditingModeChangeListener {
        override fun onEnterAnnotationEditingMode(controller: AnnotationEditingController) {
            remove()
            toolbar.bindController(controller)
            container.addView(toolbar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        }

        override fun onChangeAnnotationEditingMode(controller: AnnotationEditingController) = Unit

        override fun onExitAnnotationEditingMode(controller: AnnotationEditingController) = remove()
    }
    fragment.addOnAnnotationEditingModeChangeListener(listener)
    return ToolbarSubscription {
        fragment.removeOnAnnotationEditingModeChangeListener(listener)
        remove()
    }
}
