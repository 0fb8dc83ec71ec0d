/*
 * Receives measurement events over a Binder and forwards them to a MeasurementEventListener.
 * onTransact decodes code 1 into a logEvent call and answers code 2 with the listener's identity
 * hash, which getIdentityHash also returns.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public final class EventHandlerProxy extends BinderStub implements EventHandlerProxyApi {
    public final MeasurementEventListener delegate;

    public EventHandlerProxy(MeasurementEventListener listener) {
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
        this.delegate = listener;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Any code other than 1 or 2 returns false, leaving the transaction unhandled.
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            int identityHashCode = System.identityHashCode(this.delegate);
            parcel2.writeNoException();
            parcel2.writeInt(identityHashCode);
            return true;
        }
        // The reads must follow the order the caller wrote: origin, name, a typed Bundle, then the
        // timestamp.
        String origin = parcel.readString();
        String name = parcel.readString();
        Bundle bundle = (Bundle) ParcelHelper.readTyped(parcel, Bundle.CREATOR);
        long timestamp = parcel.readLong();
        ParcelHelper.ensureFullyRead(parcel);
        logEvent(origin, name, bundle, timestamp);
        parcel2.writeNoException();
        return true;
    }

    @Override
    public final int getIdentityHash() {
        return System.identityHashCode(this.delegate);
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle, long j) {
        this.delegate.onEvent(str, str2, bundle, j);
    }
}
