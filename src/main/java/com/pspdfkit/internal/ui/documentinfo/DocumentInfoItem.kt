package com.pspdfkit.internal.ui.documentinfo

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the document info: its title and value. While the view edits, an editable entry
 * takes its value from the user.
 */
open class DocumentInfoItem : Parcelable {
    enum class Type { TITLE, AUTHOR, SUBJECT, KEYWORDS, PAGE_BINDING, CREATION_DATE, MODIFICATION_DATE, CREATOR, PRODUCER, NUMBER_OF_PAGES, FILE_SIZE, UNKNOWN }

    val type: Type
    val title: String
    var value: String
    val isEditable: Boolean

    constructor(type: Type, title: String, value: String, isEditable: Boolean) {
        this.type = type
        this.title = title
        this.value = value
        this.isEditable = isEditable
    }

    constructor(parcel: Parcel) {
        type = Type.entries[parcel.readInt()]
        title = parcel.readString().orEmpty()
        value = parcel.readString().orEmpty()
        isEditable = parcel.readInt() != 0
    }

    /** The value as the view shows it. */
    open fun getLabelValue(context: Context): String = value

    /** An entry with no value is left out of the view, but while it edits. */
    open fun isHidden(): Boolean = value.isEmpty()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type.ordinal)
        parcel.writeString(title)
        parcel.writeString(value)
        parcel.writeInt(if (isEditable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocumentInfoItem> {
        override fun createFromParcel(source: Parcel): DocumentInfoItem {
            return DocumentInfoItem(source)
        }

        override fun newArray(size: Int): Array<DocumentInfoItem?> {
            return arrayOfNulls(size)
        }
    }
}
