/*
 * The title sits above a vertical list holding each inspector view at full width. The list lies
 * inside a scroll view that takes the remaining height.
 */
package com.pspdfkit.internal.views.inspector.bottomsheet

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.ui.inspector.PropertyInspectorView

/** The property inspector as a bottom sheet's content: its title over its views, one under the other, which scroll. */
class BottomSheetInspectorView(context: Context, @StringRes title: Int, val inspectorViews: List<PropertyInspectorView>) :
    LinearLayout(context), BottomSheetContentViewInterface {
    /**
     * There is no cap, so the sheet can grow to the full height of the content.
     */
    override val maximumHeight: Int = Int.MAX_VALUE

    init {
        orientation = VERTICAL
        val padding = ViewUtils.dpToPx(context, 16)
        addView(TextView(context).apply {
            setText(title)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            // There is 16 dp of padding on three sides and half that below, so the title sits
            // close to the first row.
            setPadding(padding, padding, padding, padding / 2)
        })
        val list = LinearLayout(context).apply { orientation = VERTICAL }
        for (view in inspectorViews) {
            list.addView(view.view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // A height of 0 with weight 1 gives the scroll view the space left under the title, so a
        // long list scrolls while the title stays in place.
        addView(ScrollView(context).apply { addView(list) }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }
}
