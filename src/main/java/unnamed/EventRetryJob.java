/*
 * A job whose role depends on variant. The first constructor's variants 0 and 1 feed a, which
 * schedules a Runnable (variant 0) or a Callable on the scheduler's p executor after delay in the
 * given TimeUnit, wrapped together with the completer. The second constructor fixes variant 2 for
 * execute. In one SQLite transaction, execute raises the attempt count of the given event ids,
 * reports per transport how many events reached 16 attempts, and deletes them. It then records the
 * next request time for the transport.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class EventRetryJob implements h71, xm5 {

    public final byte variant;
    public final Object owner;
    public final Object items;
    public final long delay;
    public final Object unit;

    public EventRetryJob(g71 scheduler, Object obj, long j, TimeUnit timeUnit, byte b) {
        this.variant = b;
        this.owner = scheduler;
        this.items = obj;
        this.delay = j;
        this.unit = timeUnit;
    }

    /**
     * Stores the transport in unit, the field the first constructor uses for the TimeUnit; execute
     * casts it back to tx.
     */
    public EventRetryJob(yw store, Iterable iterable, tx transport, long j) {
        this.variant = (byte) 2;
        this.owner = store;
        this.items = iterable;
        this.unit = transport;
        this.delay = j;
    }

    @Override
    public ScheduledFuture a(tt4 completer) {
        g71 scheduler = (g71) this.owner;
        switch (this.variant) {
            case 0:
                // Variant 0 reads items as a Runnable; every other variant reads it as a Callable.
                return scheduler.p.schedule(new e71(scheduler, (Runnable) this.items, completer, (byte) 1), this.delay, (TimeUnit) this.unit);
            default:
                return scheduler.p.schedule(new f71(scheduler, (Callable) this.items, completer, (byte) 0), this.delay, (TimeUnit) this.unit);
        }
    }

    @Override
    public Object execute() {
        tx transport = (tx) this.unit;
        yw store = (yw) this.owner;
        bv4 eventStore = (bv4) store.c;
        Iterable<Long> iterable = (Iterable) this.items;
        eventStore.getClass();
        // With no ids, the update, report and delete are all skipped, but the next request time is
        // still recorded below.
        if (iterable.iterator().hasNext()) {
            String concat = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(bv4.K(iterable));
            SQLiteDatabase database = eventStore.h();
            database.beginTransaction();
            try {
                database.compileStatement(concat).execute();
                // Counts the events at the limit per transport_name before they are deleted, so
                // each transport's dropped count is reported with reason MAX_RETRIES_REACHED.
                Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (rawQuery.moveToNext()) {
                        eventStore.x(rawQuery.getInt(0), d83.MAX_RETRIES_REACHED, rawQuery.getString(1));
                    }
                } finally {
                    rawQuery.close();
                }
                // Runs inside the same transaction as the count, so the deleted rows are the ones
                // just counted.
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                database.setTransactionSuccessful();
            } finally {
                // If an exception happens before setTransactionSuccessful, endTransaction rolls
                // back the attempt increments and the deletion.
                database.endTransaction();
            }
        }
        // The next request time is the store's clock reading plus delay; for example, 1000 plus a
        // delay of 30000 gives 31000, in the clock's units.
        long nextRequestTime = ((qf0) store.g).g() + this.delay;
        eventStore.o(new yu4(nextRequestTime, transport));
        return null;
    }
}
