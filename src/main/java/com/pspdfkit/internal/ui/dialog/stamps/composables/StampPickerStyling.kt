package com.pspdfkit.internal.ui.dialog.stamps.composables

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

/** The custom stamp creator's text and hint colours and its accept button, as the picker's style gives them. */
internal data class StampPickerStyling(
    val textColor: Int = Color.BLACK,
    val hintColor: Int = Color.GRAY,
    val customStampAcceptIcon: Drawable? = null,
    val customStampAcceptIconColor: Int = Color.WHITE,
    val customStampAcceptIconBackgroundColor: Int = Color.DKGRAY,
) {
    companion object {
        fun from(context: Context): StampPickerStyling = StampPickerStyleHelper(context).run {
            StampPickerStyling(textColor, hintColor, customStampAcceptIcon, customStampAcceptIconColor, customStampAcceptIconBackgroundColor)
        }
    }
}
