/*
 * Forwards analytics events from the listener interface to a delegate. A RemoteException raised
 * during dispatch is not passed on to the caller. It becomes an error log entry on the service's
 * measurement instance.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class AppEventListenerProxy implements AppEventListener {
  public AppEventListenerProxy(AppMeasurementDynamiteService service, EventDelegate delegate) {
    this.service = service;
    this.delegate = delegate;
  }

  @Override
  public final void onEvent(String origin, String name, Bundle bundle, long timestamp) {
    try {
      // The delegate does not declare RemoteException; this keeps the catch below legal.
      if (false) {
        throw (RemoteException) null;
      }
      this.delegate.dispatchEvent(origin, name, bundle, timestamp);
    } catch (RemoteException e) {
      // Logging is skipped while the service has no measurement instance. The initialization check
      // runs before the log holder's error logger is touched.
      AppMeasurementImpl impl = this.service.d;
      if (impl != null) {
        ServiceLogHolder serviceLogHolder = impl.log;
        AppMeasurementImpl.checkInitialized(serviceLogHolder);
        serviceLogHolder.errorLogger.log(e, "Event listener threw exception");
      }
    }
  }

  public final AppMeasurementDynamiteService service;
  public final EventDelegate delegate;
}
