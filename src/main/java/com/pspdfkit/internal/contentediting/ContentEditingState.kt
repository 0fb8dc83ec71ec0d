package com.pspdfkit.internal.contentediting

import android.os.Parcel
import android.os.Parcelable

/**
 * State holder for content editing that can be written to a [Parcel].
 *
 * @param pageIndex The current page index in the document.
 * @property pageIndex The current page index in the document.
 */
class ContentEditingState(var pageIndex: Int) : Parcelable {
    /**
     * Naming the companion CREATOR gives the static field the Parcelable framework looks up.
     * Nothing in code calls it directly.
     */
    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<ContentEditingState> {
        override fun createFromParcel(parcel: Parcel): ContentEditingState {
            return ContentEditingState(parcel)
        }

        override fun newArray(size: Int): Array<ContentEditingState?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This must read fields in the same order writeToParcel writes them. Adding a field means
     * changing both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
    )

    override fun describeContents(): Int {
        // Nothing to describe.
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(pageIndex)
    }
}
