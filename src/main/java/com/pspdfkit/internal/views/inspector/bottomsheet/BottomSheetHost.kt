package com.pspdfkit.internal.views.inspector.bottomsheet

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pspdfkit.R

/**
 * The coordinator layout that holds the property inspector's bottom sheet over a screen's content:
 * it shows the inspector given to it in its sheet and hides it again; the inspector's views are
 * told when they are shown and hidden.
 */
class BottomSheetHost(context: Context) : CoordinatorLayout(context), BottomSheetLayout.BottomSheetVisibilityListener {
    private val sheet = BottomSheetLayout<BottomSheetInspectorView>(context)

    /** The inspector in the sheet, while it is shown. */
    private var inspector: BottomSheetInspectorView? = null

    init {
        id = R.id.pspdf__bottom_sheet_host
        sheet.callback = this
        sheet.visibility = View.GONE
        addView(sheet)
    }

    val isShowing: Boolean
        get() = inspector != null

    fun show(inspector: BottomSheetInspectorView) {
        sheet.setContentView(inspector)
        this.inspector = inspector
        sheet.show(true)
    }

    /** Hides the sheet; it is no longer showing from now on, while it slides away. */
    fun hide() {
        if (onInspectorHidden()) sheet.hide(true)
    }

    override fun onShow(bottomSheetLayout: BottomSheetLayout<*>) {
        inspector?.inspectorViews?.forEach { it.onShown() }
    }

    /** The sheet was hidden (e.g. swiped away). */
    override fun onHide(bottomSheetLayout: BottomSheetLayout<*>) {
        onInspectorHidden()
    }

    private fun onInspectorHidden(): Boolean {
        val hidden = inspector ?: return false
        inspector = null
        hidden.inspectorViews.forEach { it.onHidden() }
        return true
    }

    companion object {
        /** The host over the activity's content, added there the first time. */
        @JvmStatic
        fun of(activity: Activity): BottomSheetHost {
            val content: ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)!!
            return content.findViewById<BottomSheetHost>(R.id.pspdf__bottom_sheet_host)
                ?: BottomSheetHost(activity).also { content.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        }
    }
}
