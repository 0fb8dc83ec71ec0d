/*
 * Runs one of several unrelated actions, picked by the kind byte fixed at construction, with the
 * stored long value as its single parameter. invoke casts its argument to the type the chosen case
 * expects. Callers must therefore pair each kind with the matching input: a delegating draw
 * source, a deferred result, a handle holder, a store, a draw scope or a database. Kinds 0 through
 * 5 have their own cases, and every other kind value, including negative bytes, runs the work-spec
 * query.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class ActionDispatcher2 implements Function1 {
    /**
     * Selects the case in invoke; any value outside 0 to 5 falls to the database query.
     */
    public final byte kind;
    /**
     * In case 0 this goes to BlendModeColorFilter2, in case 1 to the callback, in case 2 it is the
     * handle position, in cases 3 and 4 it is returned or stored, in case 5 it is passed to
     * drawBackground, and in the query it is the enqueue-time lower bound.
     */
    public final long value;

    public ActionDispatcher2(long j, byte b) {
        this.kind = b;
        this.value = j;
    }

    @Override // unnamed.Function1
    public final Object invoke(Object obj) {
        // checked exceptions thrown below are passed on unchanged
        try {
            byte b = this.kind;
            long j = this.value;
            switch (b) {
                case 0:
                    DelegatingSource delegatingSource = (DelegatingSource) obj;
                    // Takes the float packed in the upper 32 bits of the source size and halves
                    // it; for example a packed 100f gives 50f, which both the edge builder and the
                    // ShapeLayer receive.
                    float halfSize = Float.intBitsToFloat((int) (delegatingSource.source.getSize() >> 32)) / 2.0f;
                    // The layer is registered on the source through attachListener, and that
                    // call's return value becomes invoke's result.
                    return delegatingSource.attachListener(new ShapeLayer((byte) 0, halfSize, ResultHelper.buildEdges(delegatingSource, halfSize), new BlendModeColorFilter2(j, 5)));
                case 1:
                    DeferredResult deferredResult = (DeferredResult) obj;
                    Function1 callback = deferredResult.callback;
                    // Nothing happens unless both the callback and the continuation are set; the
                    // result is Unit either way.
                    if (callback != null) {
                        Resumable continuation = deferredResult.continuation;
                        if (continuation != null) {
                            Object result;
                            // The value is boxed to a Long for the callback; a throw from it is
                            // wrapped in a FailureResult, so the continuation is still resumed,
                            // receiving the failure instead of a value.
                            try {
                                result = callback.invoke(j);
                            } catch (Throwable e) {
                                result = new FailureResult(e);
                            }
                            continuation.resumeWith(result);
                        }
                    }
                    return Unit.INSTANCE;
                case 2:
                    Bitmap2 bitmap2 = (Bitmap2) obj;
                    // Replaces the selection handle with a Cursor-type handle at position j, with
                    // Middle placement and the final flag true.
                    bitmap2.setHandle(SurfaceDefaults.SELECTION_HANDLE, new HandleState(HandleType.Cursor, j, Position.Middle, true));
                    return Unit.INSTANCE;
                case 3:
                    // The value comes back boxed as a Long.
                    return j;
                case 4:
                    Store store = (Store) obj;
                    // Unlike the other non-query cases, this one returns null rather than Unit
                    // after storing.
                    store.put(Clock.DEFAULT, j);
                    return null;
                case 5:
                    DrawScope drawScope = (DrawScope) obj;
                    // min is the smaller of 4 converted to pixels and the float packed in the
                    // lower 32 bits of the size.
                    float min = Math.min(drawScope.toPx(4.0f), Float.intBitsToFloat((int) (drawScope.getSize() & 0xffffffffL)));
                    float px = drawScope.toPx(6.0f);
                    float inset = (Float.intBitsToFloat((int) (0xffffffffL & drawScope.getSize())) - min) / 2.0f;
                    // inset centres min within that lower dimension, and px becomes inset unless
                    // inset is strictly greater than toPx(6), so a NaN inset also wins. Example:
                    // dimension 20, toPx(4)=8, toPx(6)=12 gives min 8, inset 6, px 6; with
                    // dimension 40, inset is 16 and px stays 12.
                    if (!(inset > px)) {
                        px = inset;
                    }
                    // In right-to-left layouts the canvas is mirrored horizontally about the
                    // centre, so the same drawing call renders flipped.
                    if (drawScope.getLayoutDirection() == LayoutDirectionType.Rtl) {
                        long center = drawScope.getCenter();
                        TransportEventBuilder drawContext = drawScope.getDrawContext();
                        long size2 = drawContext.getSize();
                        // The save here and the restore in the finally block, which gets the saved
                        // size, keep the mirror transform from leaking into later drawing even if
                        // drawing throws.
                        drawContext.getCanvas().save();
                        try {
                            ((TaskCallback) drawContext.mutable).scale(-1.0f, 1.0f, center);
                            ColorStateListLoader.drawBackground(drawScope, j, min, px);
                        } finally {
                            RememberHelper.restoreTransform(drawContext, size2);
                        }
                    } else {
                        ColorStateListLoader.drawBackground(drawScope, j, min, px);
                    }
                    return Unit.INSTANCE;
                default:
                    Database database = (Database) obj;
                    ArrayList arrayList = new ArrayList();
                    // Fails fast with a NullPointerException on a null database.
                    database.getClass();
                    Cursor2 compileStatement = database.compileStatement("SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC");
                    try {
                        // Index 1 fills the single placeholder, so j is the inclusive lower bound
                        // on last_enqueue_time; rows come back newest first.
                        compileStatement.bindLong(1, j);
                        // Column positions are looked up once by name before iterating, so the row
                        // loop does not depend on the column order of the result.
                        int columnIndex = CursorUtil.getColumnIndex(compileStatement, "id");
                        int columnIndex2 = CursorUtil.getColumnIndex(compileStatement, "state");
                        int columnIndex3 = CursorUtil.getColumnIndex(compileStatement, "worker_class_name");
                        int columnIndex4 = CursorUtil.getColumnIndex(compileStatement, "input_merger_class_name");
                        int columnIndex5 = CursorUtil.getColumnIndex(compileStatement, "input");
                        int columnIndex6 = CursorUtil.getColumnIndex(compileStatement, "output");
                        int columnIndex7 = CursorUtil.getColumnIndex(compileStatement, "initial_delay");
                        int columnIndex8 = CursorUtil.getColumnIndex(compileStatement, "interval_duration");
                        int columnIndex9 = CursorUtil.getColumnIndex(compileStatement, "flex_duration");
                        int columnIndex10 = CursorUtil.getColumnIndex(compileStatement, "run_attempt_count");
                        int columnIndex11 = CursorUtil.getColumnIndex(compileStatement, "backoff_policy");
                        int columnIndex12 = CursorUtil.getColumnIndex(compileStatement, "backoff_delay_duration");
                        int columnIndex13 = CursorUtil.getColumnIndex(compileStatement, "last_enqueue_time");
                        int columnIndex14 = CursorUtil.getColumnIndex(compileStatement, "minimum_retention_duration");
                        int columnIndex15 = CursorUtil.getColumnIndex(compileStatement, "schedule_requested_at");
                        int columnIndex16 = CursorUtil.getColumnIndex(compileStatement, "run_in_foreground");
                        int columnIndex17 = CursorUtil.getColumnIndex(compileStatement, "out_of_quota_policy");
                        int columnIndex18 = CursorUtil.getColumnIndex(compileStatement, "period_count");
                        int columnIndex19 = CursorUtil.getColumnIndex(compileStatement, "generation");
                        int columnIndex20 = CursorUtil.getColumnIndex(compileStatement, "next_schedule_time_override");
                        int columnIndex21 = CursorUtil.getColumnIndex(compileStatement, "next_schedule_time_override_generation");
                        int columnIndex22 = CursorUtil.getColumnIndex(compileStatement, "stop_reason");
                        int columnIndex23 = CursorUtil.getColumnIndex(compileStatement, "trace_tag");
                        int columnIndex24 = CursorUtil.getColumnIndex(compileStatement, "backoff_on_system_interruptions");
                        int columnIndex25 = CursorUtil.getColumnIndex(compileStatement, "required_network_type");
                        int columnIndex26 = CursorUtil.getColumnIndex(compileStatement, "required_network_request");
                        int columnIndex27 = CursorUtil.getColumnIndex(compileStatement, "requires_charging");
                        int columnIndex28 = CursorUtil.getColumnIndex(compileStatement, "requires_device_idle");
                        int columnIndex29 = CursorUtil.getColumnIndex(compileStatement, "requires_battery_not_low");
                        int columnIndex30 = CursorUtil.getColumnIndex(compileStatement, "requires_storage_not_low");
                        int columnIndex31 = CursorUtil.getColumnIndex(compileStatement, "trigger_content_update_delay");
                        int columnIndex32 = CursorUtil.getColumnIndex(compileStatement, "trigger_max_content_delay");
                        int columnIndex33 = CursorUtil.getColumnIndex(compileStatement, "content_uri_triggers");
                        // Each row becomes one WorkSpecRecord, appended in query order; no
                        // matching rows yields an empty list.
                        while (compileStatement.moveToNext()) {
                            String string = compileStatement.getString(columnIndex);
                            WorkInfoState state = WorkTypeConverters.getState((int) compileStatement.getLong(columnIndex2));
                            String string2 = compileStatement.getString(columnIndex3);
                            String string3 = compileStatement.getString(columnIndex4);
                            Data data = Data.EMPTY;
                            Data fromBytes = DataConverter.fromBytes(compileStatement.getBlob(columnIndex5));
                            Data fromBytes2 = DataConverter.fromBytes(compileStatement.getBlob(columnIndex6));
                            long j2 = compileStatement.getLong(columnIndex7);
                            long j3 = compileStatement.getLong(columnIndex8);
                            long j4 = compileStatement.getLong(columnIndex9);
                            int i = (int) compileStatement.getLong(columnIndex10);
                            BackoffPolicy backoffPolicy = WorkTypeConverters.getBackoffPolicy((int) compileStatement.getLong(columnIndex11));
                            long j5 = compileStatement.getLong(columnIndex12);
                            long j6 = compileStatement.getLong(columnIndex13);
                            long j7 = compileStatement.getLong(columnIndex14);
                            long j8 = compileStatement.getLong(columnIndex15);
                            // Integer flag columns are read as booleans, any nonzero value meaning
                            // true.
                            boolean z = (int) compileStatement.getLong(columnIndex16) != 0;
                            OutOfQuotaPolicy outOfQuotaPolicy = WorkTypeConverters.getOutOfQuotaPolicy((int) compileStatement.getLong(columnIndex17));
                            int i2 = (int) compileStatement.getLong(columnIndex18);
                            int i3 = (int) compileStatement.getLong(columnIndex19);
                            long j9 = compileStatement.getLong(columnIndex20);
                            int i4 = (int) compileStatement.getLong(columnIndex21);
                            int i5 = (int) compileStatement.getLong(columnIndex22);
                            // trace_tag and backoff_on_system_interruptions are checked with
                            // isNull, so a SQL NULL stays null instead of being read as a string
                            // or number.
                            String string4 = compileStatement.isNull(columnIndex23) ? null : compileStatement.getString(columnIndex23);
                            Number valueOf = compileStatement.isNull(columnIndex24) ? null : Integer.valueOf((int) compileStatement.getLong(columnIndex24));
                            Boolean valueOf2 = valueOf == null ? null : Boolean.valueOf(valueOf.intValue() != 0);
                            NetworkType networkType = WorkTypeConverters.getNetworkType((int) compileStatement.getLong(columnIndex25));
                            NetworkRequest networkRequest = WorkTypeConverters.getNetworkRequest(compileStatement.getBlob(columnIndex26));
                            boolean z2 = (int) compileStatement.getLong(columnIndex27) != 0;
                            boolean z3 = (int) compileStatement.getLong(columnIndex28) != 0;
                            boolean z4 = (int) compileStatement.getLong(columnIndex29) != 0;
                            boolean z5 = (int) compileStatement.getLong(columnIndex30) != 0;
                            long j10 = compileStatement.getLong(columnIndex31);
                            long j11 = compileStatement.getLong(columnIndex32);
                            LinkedHashSet contentUriTriggers = WorkTypeConverters.getContentUriTriggers(compileStatement.getBlob(columnIndex33));
                            // The nine constraint columns are grouped into one Constraints object;
                            // every other column maps directly onto a WorkSpecRecord constructor
                            // argument.
                            arrayList.add(new WorkSpecRecord(string, state, string2, string3, fromBytes, fromBytes2, j2, j3, j4, new Constraints(networkRequest, networkType, z2, z3, z4, z5, j10, j11, contentUriTriggers), i, backoffPolicy, j5, j6, j7, j8, z, outOfQuotaPolicy, i2, i3, j9, i4, i5, string4, valueOf2));
                        }
                    } finally {
                        // Closed in finally so the statement is released even when reading a row
                        // throws.
                        compileStatement.close();
                    }
                    return arrayList;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is rethrown as is
     * without a throws clause; the RuntimeException return type lets callers write throw
     * sneakyThrow(th) so the compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
