/*
 * A parcelable record of an activity: its hashCode, canonical class name and launching intent.
 * equals compares all three fields, while hashCode returns only the stored hash. This stays
 * consistent because equal records always share o. writeToParcel opens a header, writes the three
 * fields as numbered entries 1 to 3, and closes the header at the saved position.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class q17 extends z1 {
    public static final Parcelable.Creator<q17> CREATOR = new cu6((byte) 8);
    public final int o;
    public final String p;
    public final Intent q;

    public q17(int hash, String className, Intent intent) {
        this.o = hash;
        this.p = className;
        this.q = intent;
    }

    public static q17 a(Activity activity) {
        // getCanonicalName returns null for local and anonymous classes, so p can be null, and
        // equals uses Objects.equals to allow for that.
        return new q17(activity.hashCode(), activity.getClass().getCanonicalName(), activity.getIntent());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof q17)) {
            return false;
        }
        q17 other = (q17) obj;
        if (this.o == other.o && Objects.equals(this.p, other.p) && Objects.equals(this.q, other.q)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.o;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to o31.r after all fields are written, so the
        // header can be completed.
        int pos = o31.q(parcel, 20293);
        // Field 1 gets its header with 4 before the raw int is written.
        o31.p(parcel, 1, 4);
        parcel.writeInt(this.o);
        o31.k(parcel, 2, this.p);
        o31.j(parcel, 3, this.q, flags);
        o31.r(parcel, pos);
    }
}
