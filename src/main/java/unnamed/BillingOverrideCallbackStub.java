/*
 * Binder stub for the callback interface named in the constructor: transaction code 1 carries one
 * int result, which is passed to the listener, and any other code returns false.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;

public final class BillingOverrideCallbackStub extends BinderStub {
    public final BillingOverrideListener callback;

    public BillingOverrideCallbackStub(BillingOverrideListener billingOverrideListener) {
        super("com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideServiceCallback", (byte) 1);
        this.callback = billingOverrideListener;
    }

    @Override
    public final boolean handleTransaction(Parcel parcel, int code) {
        if (code == 1) {
            int result = parcel.readInt();
            int initialized = ParcelHelper.initialized;
            int dataAvail = parcel.dataAvail();
            // Bytes left after the int make the transaction fail with BadParcelableException
            // before the listener is called.
            if (dataAvail > 0) {
                throw new BadParcelableException(TextUtil.concat(dataAvail, "Parcel data not fully consumed, unread size: "));
            }
            this.callback.onOverrideResult(result);
            return true;
        }
        return false;
    }
}
