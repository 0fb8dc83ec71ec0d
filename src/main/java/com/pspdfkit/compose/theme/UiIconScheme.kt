package com.pspdfkit.compose.theme

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Immutable
import com.pspdfkit.R

/** The drawables of the document information screen. */
@Immutable
data class DocumentInfoIconScheme(
    @DrawableRes val outline: Int,
    @DrawableRes val info: Int,
    @DrawableRes val size: Int,
    @DrawableRes val edit: Int,
    @DrawableRes val done: Int,
)

/** The icons of the SDK's Compose UI. */
@Immutable
data class UiIconScheme(val documentInfoIconScheme: DocumentInfoIconScheme) {
    companion object {
        /** The SDK's own drawables. */
        fun default(): UiIconScheme = UiIconScheme(
            DocumentInfoIconScheme(
                outline = R.drawable.pspdf__ic_outline,
                info = R.drawable.pspdf__ic_info,
                size = R.drawable.pspdf__ic_size,
                edit = R.drawable.pspdf__ic_edit,
                done = R.drawable.pspdf__ic_done,
            ),
        )
    }
}
