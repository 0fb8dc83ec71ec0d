/*
 * Stores an int as a chain of snapshot records so that reads and writes follow the current
 * snapshot, and writes it to a Parcel as a plain int. A new instance heads its chain with a record
 * for the current snapshot id and, outside the global snapshot, links a record with id 1 behind
 * it. getIntValue reads through Listeners.readable, while setIntValue writes into a writable
 * record under Listeners.lock and then notifies. Parcel creation goes through a shared
 * ParcelCreatorDispatch of kind 25.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableMutableIntState extends ScopeAware implements Parcelable, MutableIntValue, SnapshotMutable {
   public static final Parcelable.Creator<ParcelableMutableIntState> CREATOR = new ParcelCreatorDispatch((byte) 25);
   public IntRecord record;

   public ParcelableMutableIntState(int value) {
      SnapshotHandle snapshot = Listeners.currentSnapshot();
      IntRecord head = new IntRecord(snapshot.id(), value);
      if (!(snapshot instanceof GlobalSnapshotHandle)) {
         head.next = new IntRecord(1L, value);
      }
      this.record = head;
   }

   @Override
   public final StateRecordBase firstRecord() {
      return this.record;
   }

   @Override
   public final StateRecordBase mergeRecords(StateRecordBase previous, StateRecordBase current, StateRecordBase applied) {
      IntRecord currentRecord = (IntRecord) current;
      IntRecord appliedRecord = (IntRecord) applied;
      // When both sides hold the same value the current record is kept; otherwise null is returned
      // and no merged record is offered.
      if (currentRecord.value == appliedRecord.value) {
         return current;
      }
      return null;
   }

   @Override
   public final Equivalence policy() {
      return EqualityPolicies.structural;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   public final int getIntValue() {
      return ((IntRecord) Listeners.readable(this.record, this)).value;
   }

   @Override
   public final void prependRecord(StateRecordBase value) {
      this.record = (IntRecord) value;
   }

   public final void setIntValue(int value) {
      IntRecord current = (IntRecord) Listeners.current(this.record);
      // Writing the value already present does nothing: no record is made and no write is
      // notified.
      if (current.value != value) {
         IntRecord record = this.record;
         SnapshotHandle snapshot;
         synchronized (Listeners.lock) {
            snapshot = Listeners.currentSnapshot();
            ((IntRecord) Listeners.writableRecord(record, this, snapshot, current)).value = value;
         }
         // The snapshot is captured inside the lock, but notification happens after the lock is
         // released.
         Listeners.notifyWrite(snapshot, this);
         return;
      }
   }

   @Override
   public final String toString() {
      return Utils.joinWithHash(((IntRecord) Listeners.current(this.record)).value, "MutableIntState(value=", this.hashCode(), ")@");
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // Writes the value as read in the current snapshot.
      parcel.writeInt(this.getIntValue());
   }
}
