package com.pspdfkit.internal.views.inspector.bottomsheet

/** The content of a bottom sheet: the sheet grows to its height, at most [maximumHeight]; its minimum height is the view's own. */
interface BottomSheetContentViewInterface {
    val maximumHeight: Int
}
