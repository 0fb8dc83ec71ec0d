/*
 * Pairs an activity result code with an optional result Intent, writes both to a Parcel and prints
 * the code by name in toString.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResultData implements Parcelable {
    public static final Parcelable.Creator<ActivityResultData> CREATOR = new DispatchingCreator((byte) 1);
    public final int resultCode;
    public final Intent data;

    public ActivityResultData(int i, Intent intent) {
        data = intent;
        resultCode = i;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ActivityResult{resultCode=");
        String code;
        // -1 prints as RESULT_OK and 0 as RESULT_CANCELED, matching the Activity constants; any
        // other code prints as its number, so 5 gives resultCode=5.
        if (this.resultCode != -1) {
            if (this.resultCode != 0) {
                code = String.valueOf(this.resultCode);
            } else {
                code = "RESULT_CANCELED";
            }
        } else {
            code = "RESULT_OK";
        }
        builder.append(code);
        builder.append(", data=");
        builder.append(data);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(resultCode);
        // A 0 or 1 flag comes before the intent so the reader knows whether intent data follows; a
        // null intent writes only the flag.
        parcel.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(parcel, i);
        }
    }
}
