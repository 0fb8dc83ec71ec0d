/*
 * Presents a document's page binding as a row in the document-info list. The item keeps the
 * binding in a mutable field, turns it into a localized label, and hides itself when the binding
 * is unknown. For Parcel round-trips, the base class fields go first and the binding's ordinal is
 * appended last.
 */
package com.pspdfkit.internal.ui.documentinfo

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.pspdfkit.R
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.utilities.LocalizationUtils

internal class PageBindingDocumentInfoItem : DocumentInfoItem, Parcelable {
    var currentPageBinding: PageBinding

    constructor(context: Context, currentPageBinding: PageBinding) : super(
        DocumentInfoItem.Type.PAGE_BINDING,
        LocalizationUtils.getString(context, R.string.pspdf__page_binding),
        currentPageBinding.toString(),
        true
    ) {
        this.currentPageBinding = currentPageBinding
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Reads the ordinal that writeToParcel appended after the base fields, so super must
        // consume its fields first; reordering either side would misread the parcel.
        this.currentPageBinding = PageBinding.values()[parcel.readInt()]
    }

    override fun getLabelValue(context: Context): String {
        // Only the two edge bindings get their own label; every other value, including UNKNOWN,
        // falls back to the unknown label.
        return when (currentPageBinding) {
            PageBinding.LEFT_EDGE -> LocalizationUtils.getString(context, R.string.pspdf__page_binding_left_edge)
            PageBinding.RIGHT_EDGE -> LocalizationUtils.getString(context, R.string.pspdf__page_binding_right_edge)
            else -> LocalizationUtils.getString(context, R.string.pspdf__page_binding_unknown)
        }
    }

    override fun isHidden(): Boolean {
        // An UNKNOWN binding hides the row entirely.
        return currentPageBinding == PageBinding.UNKNOWN
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(currentPageBinding.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PageBindingDocumentInfoItem> {
        override fun createFromParcel(source: Parcel): PageBindingDocumentInfoItem {
            return PageBindingDocumentInfoItem(source)
        }

        override fun newArray(size: Int): Array<PageBindingDocumentInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
