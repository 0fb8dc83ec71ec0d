/*
 * Parcelable snapshot of view state holding counts, int arrays, flags and an entries list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SavedState implements Parcelable
{
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreatorDispatcher((byte) 7);
    public ArrayList entries;
    public boolean enabled;
    public int itemCount;
    public int[] items;
    public int mode;
    public int page;
    public int rectCount;
    public int[] rects;
    public boolean selected;
    public boolean visible;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.mode);
        parcel.writeInt(this.page);
        parcel.writeInt(this.rectCount);
        if (this.rectCount > 0) {
            parcel.writeIntArray(this.rects);
        }
        parcel.writeInt(this.itemCount);
        if (this.itemCount > 0) {
            parcel.writeIntArray(this.items);
        }
        parcel.writeInt(this.selected ? 1 : 0);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.visible ? 1 : 0);
        parcel.writeList(this.entries);
    }
}
