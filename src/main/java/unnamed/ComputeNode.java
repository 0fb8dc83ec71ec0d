/*
 * Registers a tracked value's abandoning set with the dispatcher. It reads the value from object
 * slot 0 and wraps the dispatcher's abandoning set in a handle. It maps value to handle in a
 * lazily created map and queues a remember entry for that handle. With no abandoning set it does
 * nothing.
 */
package unnamed;

import java.util.Set;

public final class ComputeNode extends ChangeOp {
    public static final ComputeNode NONE = new ComputeNode(0, 1, 1);

    @Override
    public final void computeNode(OpArgs args, TreeApplier applier, SlotEditor state, RememberDispatcher manager, OpErrorContext node) {
        TrackedValue value = (TrackedValue) args.getObject(0);
        Set set = (Set) manager.abandoning;
        if (set == null) {
            return;
        }
        SetHandle handle = new SetHandle(set);
        ObjectMap derivedStateObservers = (ObjectMap) manager.trackedSets;
        if (derivedStateObservers == null) {
            long[] emptyGroups = HashGroups.EMPTY;
            derivedStateObservers = new ObjectMap();
            manager.trackedSets = derivedStateObservers;
        }
        derivedStateObservers.put(value, handle);

        ScopedList oldValues = (ScopedList) manager.remembering;
        oldValues.add(new RememberEntry(handle, -1));
    }

    public ComputeNode(int intCount, int objectCount, int mask) {
        super(intCount, objectCount, mask);
    }
}
