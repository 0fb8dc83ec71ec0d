/*
 * Concrete RemoteService that passes a binder, string and byte to RemoteProxy.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends RemoteProxy implements RemoteService {
    public BinderProxy(IBinder iBinder, String str, byte b) {
        super(iBinder, str, b);
    }
}
