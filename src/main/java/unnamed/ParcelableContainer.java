/*
 * A Parcelable with extras, an array of ParcelableItem, a count and a SessionInfo. writeToParcel
 * writes them as fields 1 to 4 between AnimatableFloat's begin and finish header calls. CREATOR is
 * a ParcelCreator built with selector 18.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableContainer extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableContainer> CREATOR = new ParcelCreator((byte) 18);
    public Bundle extras;
    public ParcelableItem[] parcelables;
    public int count;
    public SessionInfo session;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = AnimatableFloat.beginObjectHeader(parcel, 20293);
        AnimatableFloat.writeBundle(parcel, 1, this.extras);
        AnimatableFloat.writeTypedArray(parcel, 2, this.parcelables, i);
        int count = this.count;
        // The int field gets its own header, built from 3 and 4, before the raw writeInt.
        AnimatableFloat.writeHeader(parcel, 3, 4);
        parcel.writeInt(count);
        AnimatableFloat.writeParcelable(parcel, 4, this.session, i);
        // The handle returned by beginObjectHeader is passed back here, after all four fields are
        // written.
        AnimatableFloat.finishObjectHeader(parcel, header);
    }
}
