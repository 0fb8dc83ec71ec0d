/*
 * Parcelable saved state that adds one boolean to what ee4 stores, written as an int after the
 * parent's data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedBooleanState extends ee4 {
    public boolean flag;
    public static final Parcelable.Creator<SavedBooleanState> CREATOR = new qd4((byte) 10);

    public SavedBooleanState(Parcel parcel) {
        super(parcel, 0);
        // Reads in the same order writeToParcel writes, parent fields first, then the int, where
        // only 1 means true.
        this.flag = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.flag ? 1 : 0);
    }

    public SavedBooleanState(Parcelable parcelable) {
        super(parcelable);
    }
}
