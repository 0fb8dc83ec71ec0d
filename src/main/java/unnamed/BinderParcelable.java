/*
 * Parcelable that travels as a strong binder reference. Writing it creates, at most once, a stub
 * wrapping this object and writes that stub's binder. Later writes of the same object therefore
 * carry the same binder.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcelable implements Parcelable {
  public static final Creator<BinderParcelable> CREATOR = new BinderCreator((byte) 4);

  public BinderInterface binder;

  public void onBinderCall(int callerCode, Bundle param) {}

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The lock keeps two concurrent writes from each creating a stub.
    synchronized (this) {
      // The binder stub is created lazily on the first write.
      if (this.binder == null) {
        this.binder = new BinderStubImpl(this);
      }
      parcel.writeStrongBinder(this.binder.asBinder());
    }
  }
}
