/*
 * Binder stub that accepts one transaction, code 1 carrying a string array, and hands the array to
 * l. l then launches work on the host's d through l56.k, with a v built from the names and the
 * host.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceStub extends Binder implements li2 {
   public final ek3 host;

   public ServiceStub(ek3 host) {
      super();
      this.host = host;
      this.attachInterface(this, li2.a);
   }

   @Override
   public final IBinder asBinder() {
      return (IBinder)this;
   }

   @Override
   public final void l(String[] names) {
      names.getClass();
      ek3 host = this.host;
      l56.k(host.d, null, null, new v(names, host, null, (byte)21), 3);
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = li2.a;
      // Only user transaction codes, 1 to 16777215, check the interface token. The interface query
      // code 1598968902 is answered with the descriptor.
      if(code >= 1 && code <= 16777215) {
         data.enforceInterface(descriptor);
      }

      if(code == 1598968902) {
         reply.writeString(descriptor);
         return true;
      } else if(code != 1) {
         // Every other code goes to the Binder default handling.
         return super.onTransact(code, data, reply, flags);
      } else {
         this.l(data.createStringArray());
         return true;
      }
   }
}
