/*
 * Tracks which scopes read which objects and turns a set of changed objects into the scopes they
 * affect. addDependency records a value under a scope with a stamp. It fills dependencies (value
 * to scopes) and, for a ScopedObject, its recorded value and reverseMap links from each
 * ObservedValue it depends on. collectChanges looks the changed objects up in these maps and adds
 * the affected scopes to results. It then re-records, through addDependency, the ScopedObjects
 * whose policy check passed. removeDependency and removeMatchingScopes undo records. Every hash
 * table is walked by hand through its keys and metadata arrays.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class DependencyTracker {
    public final m82 callback;
    /**
     * Maps each recorded value to its scope, held either as a single object or as an ObjectSet of
     * scopes. Every lookup below handles both shapes.
     */
    public final ObjectMap dependencies;
    /**
     * ScopedObjects whose policy check passed during collectChanges. They wait here until the end
     * of a call not nested in a dispatch, which re-records them and clears the list.
     */
    public final ScopedList dirtyScopes;
    /**
     * Set only while collectChanges walks a reverseMap entry. While it is set, a reentrant
     * collectChanges skips reverse-map walks and the final re-recording step.
     */
    public boolean isDispatching;
    public final ChangeListener invalidator;
    /**
     * While this is above zero, addDependency records nothing.
     */
    public int suspendCount;
    /**
     * Maps each ObservedValue that a ScopedObject depends on back to that ScopedObject, or to an
     * ObjectSet of them. addDependency fills it from the ScopedObject's info().dependencies.
     */
    public final ObjectMap reverseMap;
    /**
     * The value each ScopedObject held when addDependency last recorded it with a new stamp.
     * collectChanges checks the current value against it, and a missing entry reads as null.
     */
    public final HashMap recordedValues;
    /**
     * Maps each scope to an IndexedSet of the values it read, each with a stamp. collectChanges
     * creates entries on demand, and removeMatchingScopes deletes them.
     */
    public final ObjectMap scopesByObject;
    /**
     * Scopes found to be affected. collectChanges only adds to this set and never clears it.
     */
    public final ObjectSet results;
    public Object pendingValue;
    public IndexedSet pendingScope;
    public int currentIndex = -1;

    /**
     * All maps start empty, and dirtyScopes starts with a 16-slot backing array.
     */
    public DependencyTracker(m82 callback) {
        this.callback = callback;
        this.dependencies = AspectRatioModifiers.mutableObjectMap();
        this.scopesByObject = new ObjectMap();
        this.results = new ObjectSet();
        this.dirtyScopes = new ScopedList(new ScopedObject[16]);
        this.invalidator = new ChangeListener(this, (byte) 1);
        this.reverseMap = AspectRatioModifiers.mutableObjectMap();
        this.recordedValues = new HashMap();
    }

    // Collects the scopes affected by the changed objects; each table is scanned group by group
    // through its control bytes, where a byte below 0x80 marks an occupied slot.
    public final boolean collectChanges(Set set) {
        // Used for any ScopedObject whose own policy field is null.
        ee5 defaultPolicy = EqualityPolicies.defaultPolicy;
        // Local alias for the queue that both branches append to.
        ScopedList scopedList = this.dirtyScopes;
        boolean changed = false;
        // A TrackedSet exposes its ObjectSet, so its keys and metadata are scanned directly. Any
        // other Set goes to the iterator loop below, which applies the same steps to each object.
        if (set instanceof TrackedSet) {
            ObjectSet changedSet = ((TrackedSet) set).objects;
            Object[] keys = changedSet.keys;
            long[] metadata = changedSet.metadata;
            // Each metadata word holds eight control bytes. A metadata array of length 1 gives
            // lastGroup -1 and the scan is skipped entirely; length 4 gives groups 0 to 2.
            int lastGroup = metadata.length - 2;
            if (lastGroup >= 0) {
                int group = 0;
                while (true) {
                    long word = metadata[group];
                    // The shift-and-mask result equals the mask only when every byte has its top
                    // bit set, meaning no slot in the group is occupied. Such a group is passed
                    // over without testing its bytes one by one.
                    if ((((~word) << 7) & word & (-9187201950435737472L)) != -9187201950435737472L) {
                        // Gives 8 slots for each group before lastGroup and 7 for the last one.
                        // With lastGroup 2, group 1 yields ~(-1)>>>31 = 0 and 8 slots, and group 2
                        // yields ~0>>>31 = 1 and 7 slots.
                        int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                        for (int slot = 0; slot < slotCount; slot++) {
                            // The low byte of the shifted word is the current slot's control byte.
                            // A value below 128 means the slot holds a key.
                            if ((255 & word) < 128) {
                                // The slot index is group*8 + slot; group 2, slot 3 reads
                                // keys[19].
                                Object changedObject = keys[(group << 3) + slot];
                                // A ScopeAware object is handled only when isActive(2) is true,
                                // and addDependency sets flag 2 on the ScopeAware values it
                                // records. Objects of any other type are always handled.
                                if (!(changedObject instanceof ScopeAware) || ((ScopeAware) changedObject).isActive(2)) {
                                    // Only objects that some ScopedObject depends on have a
                                    // reverseMap entry. Setting the flag keeps a reentrant call
                                    // from starting its own reverse walk while this one runs.
                                    if (!this.isDispatching && this.reverseMap.containsKey(changedObject)) {
                                        this.isDispatching = true;
                                        try {
                                            // The entry is either one ScopedObject or an ObjectSet
                                            // of them, so both shapes are handled.
                                            Object derived = this.reverseMap.get(changedObject);
                                            if (derived != null) {
                                                if (derived instanceof ObjectSet) {
                                                    ObjectSet derivedSet = (ObjectSet) derived;
                                                    Object[] derivedKeys = derivedSet.keys;
                                                    long[] derivedMetadata = derivedSet.metadata;
                                                    // The derived set uses the same control-byte layout.
                                                    // An empty derived set contributes nothing.
                                                    int lastDerivedGroup = derivedMetadata.length - 2;
                                                    if (lastDerivedGroup >= 0) {
                                                        int derivedGroup = 0;
                                                        while (true) {
                                                            long derivedWord = derivedMetadata[derivedGroup];
                                                            if ((derivedWord & ((~derivedWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                                int derivedSlotCount = 8 - ((~(derivedGroup - lastDerivedGroup)) >>> 31);
                                                                for (int derivedSlot = 0; derivedSlot < derivedSlotCount; derivedSlot++) {
                                                                    if ((255 & derivedWord) < 128) {
                                                                        // addDependency adds only ScopedObject values to
                                                                        // reverseMap, so the cast matches what this class
                                                                        // stores.
                                                                        ScopedObject scopedObject = (ScopedObject) derivedKeys[(derivedGroup << 3) + derivedSlot];
                                                                        // Null when nothing has been recorded for this
                                                                        // ScopedObject; the policy then receives null as the
                                                                        // old value.
                                                                        Object recorded = this.recordedValues.get(scopedObject);
                                                                        ee5 policy = scopedObject.policy;
                                                                        if (policy == null) {
                                                                            policy = defaultPolicy;
                                                                        }
                                                                        // The ScopedObject's current info().value is checked
                                                                        // against the recorded one. A false result marks
                                                                        // every scope that read the ScopedObject as
                                                                        // affected. A true result sends the ScopedObject to
                                                                        // dirtyScopes to be re-recorded instead.
                                                                        if (!policy.n(scopedObject.info().value, recorded)) {
                                                                            // Same single-or-set lookup as for a directly
                                                                            // changed object.
                                                                            Object scopes = this.dependencies.get(scopedObject);
                                                                            if (scopes != null) {
                                                                                if (scopes instanceof ObjectSet) {
                                                                                    ObjectSet scopeSet = (ObjectSet) scopes;
                                                                                    Object[] scopeKeys = scopeSet.keys;
                                                                                    long[] scopeMetadata = scopeSet.metadata;
                                                                                    // Scope sets share the control-byte layout, so the
                                                                                    // same 8-then-7 slot counts apply.
                                                                                    int lastScopeGroup = scopeMetadata.length - 2;
                                                                                    if (lastScopeGroup >= 0) {
                                                                                        int scopeGroup = 0;
                                                                                        while (true) {
                                                                                            long scopeWord = scopeMetadata[scopeGroup];
                                                                                            if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                                                                int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                                                                                for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                                                                                    if ((255 & scopeWord) < 128) {
                                                                                                        // Each occupied slot adds its scope. changed becomes
                                                                                                        // true even if results already held that scope.
                                                                                                        this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                                                                        changed = true;
                                                                                                    }
                                                                                                    // Shifts the next slot's control byte into the low
                                                                                                    // eight bits.
                                                                                                    scopeWord >>= 8;
                                                                                                }
                                                                                                // Fewer than 8 slots means the last group has just
                                                                                                // been read, so the walk ends here.
                                                                                                if (scopeSlotCount != 8) {
                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                            // Ends the walk at lastGroup, including when the
                                                                                            // word test skipped that group.
                                                                                            if (scopeGroup == lastScopeGroup) {
                                                                                                break;
                                                                                            }
                                                                                            scopeGroup++;
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // A lone scope is stored as the object itself, not
                                                                                    // wrapped in a set.
                                                                                    this.results.add(scopes);
                                                                                    changed = true;
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // Re-recording happens after the walk. addDependency
                                                                            // may rewrite reverseMap entries, and doing that
                                                                            // later leaves the sets scanned here untouched.
                                                                            scopedList.add(scopedObject);
                                                                        }
                                                                    }
                                                                    derivedWord >>= 8;
                                                                }
                                                                if (derivedSlotCount != 8) {
                                                                    break;
                                                                }
                                                            }
                                                            if (derivedGroup == lastDerivedGroup) {
                                                                break;
                                                            }
                                                            derivedGroup++;
                                                        }
                                                    }
                                                } else {
                                                    // An entry holding a single ScopedObject gets the
                                                    // same policy check as each member of a set.
                                                    ScopedObject scopedObject = (ScopedObject) derived;
                                                    Object recorded = this.recordedValues.get(scopedObject);
                                                    ee5 policy = scopedObject.policy;
                                                    if (policy == null) {
                                                        policy = defaultPolicy;
                                                    }
                                                    if (!policy.n(scopedObject.info().value, recorded)) {
                                                        Object scopes = this.dependencies.get(scopedObject);
                                                        if (scopes != null) {
                                                            if (scopes instanceof ObjectSet) {
                                                                ObjectSet scopeSet = (ObjectSet) scopes;
                                                                Object[] scopeKeys = scopeSet.keys;
                                                                long[] scopeMetadata = scopeSet.metadata;
                                                                int lastScopeGroup = scopeMetadata.length - 2;
                                                                if (lastScopeGroup >= 0) {
                                                                    int scopeGroup = 0;
                                                                    while (true) {
                                                                        long scopeWord = scopeMetadata[scopeGroup];
                                                                        if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                                            int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                                                            for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                                                                if ((255 & scopeWord) < 128) {
                                                                                    this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                                                    changed = true;
                                                                                }
                                                                                scopeWord >>= 8;
                                                                            }
                                                                            if (scopeSlotCount != 8) {
                                                                                break;
                                                                            }
                                                                        }
                                                                        if (scopeGroup == lastScopeGroup) {
                                                                            break;
                                                                        }
                                                                        scopeGroup++;
                                                                    }
                                                                }
                                                            } else {
                                                                // Single stored scope: added directly.
                                                                this.results.add(scopes);
                                                                changed = true;
                                                            }
                                                        }
                                                    } else {
                                                        scopedList.add(scopedObject);
                                                    }
                                                }
                                            }
                                        } finally {
                                            // Cleared in finally, so an exception from a policy or
                                            // info() call does not leave reverse walks disabled
                                            // for later calls.
                                            this.isDispatching = false;
                                        }
                                    }
                                    // Scopes that read the changed object directly are added
                                    // whether or not the object also had a reverseMap entry.
                                    Object scopes = this.dependencies.get(changedObject);
                                    if (scopes != null) {
                                        if (scopes instanceof ObjectSet) {
                                            ObjectSet scopeSet = (ObjectSet) scopes;
                                            Object[] scopeKeys = scopeSet.keys;
                                            long[] scopeMetadata = scopeSet.metadata;
                                            int lastScopeGroup = scopeMetadata.length - 2;
                                            if (lastScopeGroup >= 0) {
                                                int scopeGroup = 0;
                                                while (true) {
                                                    long scopeWord = scopeMetadata[scopeGroup];
                                                    if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                        int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                                        for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                                            if ((255 & scopeWord) < 128) {
                                                                this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                                changed = true;
                                                            }
                                                            scopeWord >>= 8;
                                                        }
                                                        if (scopeSlotCount != 8) {
                                                            break;
                                                        }
                                                    }
                                                    if (scopeGroup == lastScopeGroup) {
                                                        break;
                                                    }
                                                    scopeGroup++;
                                                }
                                            }
                                        } else {
                                            // Single stored scope for the changed object.
                                            this.results.add(scopes);
                                            changed = true;
                                        }
                                    }
                                }
                            }
                            word >>= 8;
                        }
                        if (slotCount != 8) {
                            break;
                        }
                    }
                    if (group == lastGroup) {
                        break;
                    }
                    group++;
                }
            }
        } else {
            // Same steps as the TrackedSet branch, reached through the Set's iterator instead of
            // its raw arrays.
            for (Object changedObject : set) {
                if (!(changedObject instanceof ScopeAware) || ((ScopeAware) changedObject).isActive(2)) {
                    if (!this.isDispatching && this.reverseMap.containsKey(changedObject)) {
                        // Set inside the guard before any lookup, so the finally below always
                        // resets it.
                        this.isDispatching = true;
                        try {
                            Object derived = this.reverseMap.get(changedObject);
                            if (derived != null) {
                                if (derived instanceof ObjectSet) {
                                    ObjectSet derivedSet = (ObjectSet) derived;
                                    Object[] derivedKeys = derivedSet.keys;
                                    long[] derivedMetadata = derivedSet.metadata;
                                    int lastDerivedGroup = derivedMetadata.length - 2;
                                    if (lastDerivedGroup >= 0) {
                                        int derivedGroup = 0;
                                        while (true) {
                                            long derivedWord = derivedMetadata[derivedGroup];
                                            if ((derivedWord & ((~derivedWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                int derivedSlotCount = 8 - ((~(derivedGroup - lastDerivedGroup)) >>> 31);
                                                for (int derivedSlot = 0; derivedSlot < derivedSlotCount; derivedSlot++) {
                                                    if ((255 & derivedWord) < 128) {
                                                        ScopedObject scopedObject = (ScopedObject) derivedKeys[(derivedGroup << 3) + derivedSlot];
                                                        Object recorded = this.recordedValues.get(scopedObject);
                                                        ee5 policy = scopedObject.policy;
                                                        if (policy == null) {
                                                            policy = defaultPolicy;
                                                        }
                                                        // As in the TrackedSet branch, the policy result
                                                        // chooses between marking scopes and queueing for
                                                        // re-recording.
                                                        if (!policy.n(scopedObject.info().value, recorded)) {
                                                            Object scopes = this.dependencies.get(scopedObject);
                                                            if (scopes != null) {
                                                                if (scopes instanceof ObjectSet) {
                                                                    ObjectSet scopeSet = (ObjectSet) scopes;
                                                                    Object[] scopeKeys = scopeSet.keys;
                                                                    long[] scopeMetadata = scopeSet.metadata;
                                                                    int lastScopeGroup = scopeMetadata.length - 2;
                                                                    if (lastScopeGroup >= 0) {
                                                                        int scopeGroup = 0;
                                                                        while (true) {
                                                                            long scopeWord = scopeMetadata[scopeGroup];
                                                                            if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                                                int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                                                                for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                                                                    if ((255 & scopeWord) < 128) {
                                                                                        this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                                                        changed = true;
                                                                                    }
                                                                                    scopeWord >>= 8;
                                                                                }
                                                                                if (scopeSlotCount != 8) {
                                                                                    break;
                                                                                }
                                                                            }
                                                                            if (scopeGroup == lastScopeGroup) {
                                                                                break;
                                                                            }
                                                                            scopeGroup++;
                                                                        }
                                                                    }
                                                                } else {
                                                                    this.results.add(scopes);
                                                                    changed = true;
                                                                }
                                                            }
                                                        } else {
                                                            // Queued here and handled after the loop, as in the
                                                            // TrackedSet branch.
                                                            scopedList.add(scopedObject);
                                                        }
                                                    }
                                                    derivedWord >>= 8;
                                                }
                                                if (derivedSlotCount != 8) {
                                                    break;
                                                }
                                            }
                                            if (derivedGroup == lastDerivedGroup) {
                                                break;
                                            }
                                            derivedGroup++;
                                        }
                                    }
                                } else {
                                    ScopedObject scopedObject = (ScopedObject) derived;
                                    Object recorded = this.recordedValues.get(scopedObject);
                                    ee5 policy = scopedObject.policy;
                                    if (policy == null) {
                                        policy = defaultPolicy;
                                    }
                                    if (!policy.n(scopedObject.info().value, recorded)) {
                                        Object scopes = this.dependencies.get(scopedObject);
                                        if (scopes != null) {
                                            if (scopes instanceof ObjectSet) {
                                                ObjectSet scopeSet = (ObjectSet) scopes;
                                                Object[] scopeKeys = scopeSet.keys;
                                                long[] scopeMetadata = scopeSet.metadata;
                                                int lastScopeGroup = scopeMetadata.length - 2;
                                                if (lastScopeGroup >= 0) {
                                                    int scopeGroup = 0;
                                                    while (true) {
                                                        long scopeWord = scopeMetadata[scopeGroup];
                                                        if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                                            int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                                            for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                                                if ((255 & scopeWord) < 128) {
                                                                    this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                                    changed = true;
                                                                }
                                                                scopeWord >>= 8;
                                                            }
                                                            if (scopeSlotCount != 8) {
                                                                break;
                                                            }
                                                        }
                                                        if (scopeGroup == lastScopeGroup) {
                                                            break;
                                                        }
                                                        scopeGroup++;
                                                    }
                                                }
                                            } else {
                                                this.results.add(scopes);
                                                changed = true;
                                            }
                                        }
                                    } else {
                                        scopedList.add(scopedObject);
                                    }
                                }
                            }
                        } finally {
                            this.isDispatching = false;
                        }
                    }
                    // Direct readers of the changed object are added after any reverse walk.
                    Object scopes = this.dependencies.get(changedObject);
                    if (scopes != null) {
                        if (scopes instanceof ObjectSet) {
                            ObjectSet scopeSet = (ObjectSet) scopes;
                            Object[] scopeKeys = scopeSet.keys;
                            long[] scopeMetadata = scopeSet.metadata;
                            int lastScopeGroup = scopeMetadata.length - 2;
                            if (lastScopeGroup >= 0) {
                                int scopeGroup = 0;
                                while (true) {
                                    long scopeWord = scopeMetadata[scopeGroup];
                                    if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                        int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                        for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                            if ((255 & scopeWord) < 128) {
                                                this.results.add(scopeKeys[(scopeGroup << 3) + scopeSlot]);
                                                changed = true;
                                            }
                                            scopeWord >>= 8;
                                        }
                                        if (scopeSlotCount != 8) {
                                            break;
                                        }
                                    }
                                    if (scopeGroup == lastScopeGroup) {
                                        break;
                                    }
                                    scopeGroup++;
                                }
                            }
                        } else {
                            this.results.add(scopes);
                            changed = true;
                        }
                    }
                }
            }
        }
        // Skipped when this call is itself nested in a dispatch. The queue is then left for the
        // outer call, which resets the flag in its finally before it reaches this check.
        if (!this.isDispatching) {
            // An empty queue skips the stamp lookups and the clear.
            int size = scopedList.size;
            if (size != 0) {
                Object[] elements = scopedList.elements;
                for (int index = 0; index < size; index++) {
                    ScopedObject scopedObject = (ScopedObject) elements[index];
                    // The stamp is the int hash of the current Listeners id, computed once per
                    // queued object. Id 5 gives 5, and id 4294967296 gives 1, because the two
                    // 32-bit halves are XORed.
                    int stamp = Long.hashCode(Listeners.current().id());
                    // Each queued ScopedObject is re-recorded under every scope that currently
                    // depends on it.
                    Object scopes = this.dependencies.get(scopedObject);
                    if (scopes != null) {
                        // scopesByObject is read once and reused for every scope of this object.
                        ObjectMap scopesByObject = this.scopesByObject;
                        if (scopes instanceof ObjectSet) {
                            ObjectSet scopeSet = (ObjectSet) scopes;
                            Object[] scopeKeys = scopeSet.keys;
                            long[] scopeMetadata = scopeSet.metadata;
                            int lastScopeGroup = scopeMetadata.length - 2;
                            if (lastScopeGroup >= 0) {
                                int scopeGroup = 0;
                                while (true) {
                                    long scopeWord = scopeMetadata[scopeGroup];
                                    if ((scopeWord & ((~scopeWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                        int scopeSlotCount = 8 - ((~(scopeGroup - lastScopeGroup)) >>> 31);
                                        for (int scopeSlot = 0; scopeSlot < scopeSlotCount; scopeSlot++) {
                                            if ((scopeWord & 255) < 128) {
                                                Object scope = scopeKeys[(scopeGroup << 3) + scopeSlot];
                                                // The scope's IndexedSet is created and stored the
                                                // first time it is needed.
                                                IndexedSet indexedSet = (IndexedSet) scopesByObject.get(scope);
                                                if (indexedSet == null) {
                                                    indexedSet = new IndexedSet();
                                                    scopesByObject.put(scope, indexedSet);
                                                }
                                                // A stamp different from the stored one makes
                                                // addDependency refresh the ScopedObject's recorded
                                                // value and its reverseMap links.
                                                addDependency(scopedObject, stamp, scope, indexedSet);
                                            }
                                            scopeWord >>= 8;
                                        }
                                        if (scopeSlotCount != 8) {
                                            break;
                                        }
                                    }
                                    if (scopeGroup == lastScopeGroup) {
                                        break;
                                    }
                                    scopeGroup++;
                                }
                            }
                        } else {
                            // Single-scope case: the scope object itself is the key into
                            // scopesByObject.
                            IndexedSet indexedSet = (IndexedSet) scopesByObject.get(scopes);
                            if (indexedSet == null) {
                                indexedSet = new IndexedSet();
                                scopesByObject.put(scopes, indexedSet);
                            }
                            addDependency(scopedObject, stamp, scopes, indexedSet);
                        }
                    }
                }
                // Emptied only after every queued object has been re-recorded.
                scopedList.clear();
            }
        }
        // True when this call added at least one scope to results.
        return changed;
    }

    /**
     * Records value as read by scope in indexedSet under the given stamp. The first time a value
     * appears in the set, scope is also added to dependencies. For a ScopedObject, a new or
     * changed stamp refreshes its recorded value and its reverseMap links from
     * info().dependencies. A repeat call with the same stamp only rewrites the same slot.
     */
    public final void addDependency(Object value, int stamp, Object scope, IndexedSet indexedSet) {
        // Nothing is recorded while suspendCount is positive.
        if (this.suspendCount <= 0) {
            // indexOf returns the slot of an existing value, or a negative encoded insertion slot
            // when the value is absent.
            int index = indexedSet.indexOf(value);
            int previousStamp = -1;
            if (index < 0) {
                // Decodes the insertion slot: -3 becomes 2.
                index = -(index + 1);
            } else {
                // The old stamp of an existing value, compared below to decide whether to refresh.
                previousStamp = indexedSet.stamps[index];
            }
            // The value and stamp are written straight into the slot. This fills the insertion
            // point for a new value or overwrites the stamp of an existing one.
            indexedSet.elements[index] = value;
            indexedSet.stamps[index] = stamp;
            // Only ScopedObjects carry derived state. A new entry (previousStamp -1) or a changed
            // stamp refreshes it.
            if ((value instanceof ScopedObject) && previousStamp != stamp) {
                ScopeInfo scopeInfo = ((ScopedObject) value).info();
                // Keeps the current value for the policy check in a later collectChanges.
                this.recordedValues.put(value, scopeInfo.value);
                IndexedSet scopeDependencies = scopeInfo.dependencies;
                ObjectMap objectMap = this.reverseMap;
                AspectRatioModifiers.removeKey(objectMap, value);
                // Walks the ScopedObject's current dependency set with the same control-byte scan
                // as collectChanges.
                Object[] elements = scopeDependencies.elements;
                long[] metadata = scopeDependencies.metadata;
                int lastGroup = metadata.length - 2;
                if (lastGroup >= 0) {
                    int group = 0;
                    while (true) {
                        long word = metadata[group];
                        if ((word & ((~word) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                            int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                            for (int slot = 0; slot < slotCount; slot++) {
                                if ((255 & word) < 128) {
                                    ObservedValue observedValue = (ObservedValue) elements[(group << 3) + slot];
                                    // Flag 2 is what collectChanges tests with isActive(2) before
                                    // it handles a changed ScopeAware object.
                                    if (observedValue instanceof ScopeAware) {
                                        ((ScopeAware) observedValue).setFlag(2);
                                    }
                                    // Links each ObservedValue back to this ScopedObject, so a
                                    // change to it reaches the ScopedObject in collectChanges.
                                    AspectRatioModifiers.addValue(objectMap, observedValue, value);
                                }
                                word >>= 8;
                            }
                            if (slotCount != 8) {
                                break;
                            }
                        }
                        if (group == lastGroup) {
                            break;
                        }
                        group++;
                    }
                }
            }
            // Only a value new to this IndexedSet is added to dependencies, so repeated reads by
            // the same scope add nothing more.
            if (previousStamp == -1) {
                if (value instanceof ScopeAware) {
                    ((ScopeAware) value).setFlag(2);
                }
                // A ScopeAware value is flagged first, so collectChanges will handle its changes.
                AspectRatioModifiers.addValue(this.dependencies, value, scope);
            }
        }
    }

    /**
     * Drops scope from the value's entry in dependencies. When a ScopedObject is left with no
     * scope, its recorded value is removed and removeKey is applied to reverseMap for it.
     */
    public final void removeDependency(Object scope, Object value) {
        ObjectMap objectMap = this.dependencies;
        AspectRatioModifiers.removeValue(objectMap, value, scope);
        // Checked after the removal, so a ScopedObject still read by another scope keeps its
        // recorded value and links.
        if ((value instanceof ScopedObject) && !objectMap.containsKey(value)) {
            AspectRatioModifiers.removeKey(this.reverseMap, value);
            this.recordedValues.remove(value);
        }
    }

    /**
     * Removes every scope for which filter returns true. Each value in that scope's IndexedSet is
     * first unlinked from the scope, then the scope's entry is deleted from scopesByObject.
     */
    public final void removeMatchingScopes(Filter filter) {
        ObjectMap objectMap = this.scopesByObject;
        long[] metadata = objectMap.metadata;
        int lastGroup = metadata.length - 2;
        // A metadata array shorter than two words has no groups to scan, so the filter is never
        // called.
        if (lastGroup >= 0) {
            int group = 0;
            while (true) {
                long word = metadata[group];
                if ((word & ((~word) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                    int slotCount = 8 - ((~(group - lastGroup)) >>> 31);
                    for (int slot = 0; slot < slotCount; slot++) {
                        if ((255 & word) < 128) {
                            int index = (group << 3) + slot;
                            Object scope = objectMap.keys[index];
                            IndexedSet indexedSet = (IndexedSet) objectMap.values[index];
                            // The filter runs once per scope, and its result is reused for both
                            // the unlinking and the removal.
                            Boolean matches = (Boolean) filter.invoke(scope);
                            if (matches) {
                                Object[] elements = indexedSet.elements;
                                int[] stamps = indexedSet.stamps;
                                long[] setMetadata = indexedSet.metadata;
                                int lastSetGroup = setMetadata.length - 2;
                                if (lastSetGroup >= 0) {
                                    int setGroup = 0;
                                    while (true) {
                                        long setWord = setMetadata[setGroup];
                                        if ((setWord & ((~setWord) << 7) & (-9187201950435737472L)) != -9187201950435737472L) {
                                            int setSlotCount = 8 - ((~(setGroup - lastSetGroup)) >>> 31);
                                            for (int setSlot = 0; setSlot < setSlotCount; setSlot++) {
                                                if ((255 & setWord) < 128) {
                                                    int setIndex = (setGroup << 3) + setSlot;
                                                    Object value = elements[setIndex];
                                                    int stamp = stamps[setIndex];
                                                    // Undoes the dependencies link between this value
                                                    // and the scope.
                                                    removeDependency(scope, value);
                                                }
                                                setWord >>= 8;
                                            }
                                            if (setSlotCount != 8) {
                                                break;
                                            }
                                        }
                                        if (setGroup == lastSetGroup) {
                                            break;
                                        }
                                        setGroup++;
                                    }
                                }
                            }
                            // The entry is deleted by its slot index only after all of its values
                            // have been unlinked.
                            if (matches) {
                                objectMap.removeAt(index);
                            }
                        }
                        word >>= 8;
                    }
                    if (slotCount != 8) {
                        // Returns after reading the 7-slot last group. The check below returns
                        // when the word test skipped that group.
                        return;
                    }
                }
                if (group == lastGroup) {
                    return;
                }
                group++;
            }
        }
    }
}
