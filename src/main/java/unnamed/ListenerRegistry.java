/*
 * Keeps a tree of HitNode objects under rootNode that records which position-listener nodes each
 * pointer hit, and sends pointer event batches through that tree. addHitPath adds one pointer's
 * path of nodes, sharing existing tree nodes as long as the path matches. dispatchChanges runs a
 * main pass and then a final pass over the top-level hit nodes. While dispatchChanges runs, the
 * dispatching flag makes detachNode and flushChanges record their work in pendingDetached and the
 * pending flags instead of editing the tree. dispatchChanges carries that recorded work out once
 * both passes and cleanup are done.
 */
package unnamed;

import java.util.List;

public final class ListenerRegistry {
    public final LayoutCoordinatesScope owner;
    public final HitNodeParent rootNode;
    /**
     * Scratch map from pointer id to the hit nodes gathered for that pointer during one addHitPath
     * call. It is emptied at the end of every call.
     */
    public final LongObjectMap listenerMap;
    /**
     * Nodes whose detach arrived during dispatch; they are replayed in order after dispatch.
     */
    public final ObjectList pendingDetached;
    public boolean dispatching;
    public boolean pendingNotify;
    public boolean pendingClear;
    public boolean pendingRemovals;

    public ListenerRegistry(LayoutCoordinatesScope layoutCoordinatesScope) {
        super();
        owner = layoutCoordinatesScope;
        pendingDetached = new ObjectList();
        rootNode = new HitNodeParent();
        listenerMap = new LongObjectMap(10);
    }

    /**
     * nodes runs from outermost to innermost, and each attached node becomes a child of the
     * previous attached node's hit node, starting at the root. Detached nodes in the list are
     * skipped and do not change the parent. Example: for path A, B, C where the root already has A
     * with child B but B has no child C, A and B are reused and gain pointerId, and a new C is
     * added under B.
     */
    public final void addHitPath(long pointerId, List nodes, boolean prune) {
        int size = nodes.size();
        HitNodeParent parent;
        HitNodeParent root = parent = this.rootNode;
        // Stays 1 while every level so far matched an existing child. After the first miss, all
        // deeper nodes are created fresh without searching.
        int merging = 1;
        int index = 0;
        LongObjectMap hitsByPointer;
        while (true) {
            hitsByPointer = this.listenerMap;
            if (index >= size) {
                break;
            }
            PositionListenerWrapperNode node = (PositionListenerWrapperNode) nodes.get(index);
            if (node.isAttached()) {
                // A new DetachCallback holding this registry and the node is installed every time
                // the node appears in a path.
                node.setDetachedListener$ui(new DetachCallback(this, node, (byte) 7));
                HitNode hitNode;
                found: {
                    // Reuse an existing child for this node while the path still matches.
                    if (merging != 0) {
                        NodeVector children = parent.children;
                        Object[] content = children.content;
                        int count = children.size;
                        int childIndex = 0;
                        Object child;
                        while (true) {
                            if (childIndex >= count) {
                                child = null;
                                break;
                            }
                            child = content[childIndex];
                            if (((HitNode) child).modifierNode.equals(node)) {
                                break;
                            }
                            childIndex++;
                        }
                        hitNode = (HitNode) child;
                        if (hitNode != null) {
                            // The reused node is flagged as matched and gains the pointer id. With
                            // prune on, it is also recorded under this pointer.
                            hitNode.matched = true;
                            hitNode.pointerIds.add(pointerId);
                            if (prune) {
                                Object hits = hitsByPointer.get(pointerId);
                                if (hits == null) {
                                    hits = new ObjectList();
                                    hitsByPointer.set(pointerId, hits);
                                }
                                ((ObjectList) hits).add(hitNode);
                            }
                            break found;
                        }
                        merging = 0;
                    }
                    hitNode = new HitNode(node);
                    hitNode.pointerIds.add(pointerId);
                    if (prune) {
                        Object hits = hitsByPointer.get(pointerId);
                        if (hits == null) {
                            hits = new ObjectList();
                            hitsByPointer.set(pointerId, hits);
                        }
                        ((ObjectList) hits).add(hitNode);
                    }
                    parent.children.add(hitNode);
                }
                parent = hitNode;
            }
            index++;
        }
        // With prune on, each recorded pointer id and its list of hit nodes are handed to markHits
        // on every top-level child.
        if (prune) {
            long[] keys = hitsByPointer.keys;
            Object[] values = hitsByPointer.values;
            long[] metadata = hitsByPointer.metadata;
            // metadata holds one control byte per slot, eight slots per long. A byte below 128
            // marks a filled slot, and only filled slots are read below.
            int lastIndex = metadata.length - 2;
            if (lastIndex >= 0) {
                int group = 0;
                while (true) {
                    long slot = metadata[group];
                    if ((~slot << 7 & slot & 0x8080808080808080L) != -9187201950435737472L) {
                        // Worked value: when group is below lastIndex, group - lastIndex is
                        // negative, its complement is non-negative and the shift gives 0, so 8
                        // slots are scanned. At group == lastIndex the complement is -1 and the
                        // shift gives 1, so 7 slots are scanned and the loop then ends.
                        int slotCount = 8 - (~(group - lastIndex) >>> 31);
                        for (int slotOffset = 0; slotOffset < slotCount; slotOffset++) {
                            if ((0xffL & slot) < 128L) {
                                int slotIndex = (group << 3) + slotOffset;
                                long key = keys[slotIndex];
                                ObjectList hits = (ObjectList) values[slotIndex];
                                NodeVector children = root.children;
                                Object[] content = children.content;
                                int count = children.size;
                                for (int childIndex = 0; childIndex < count; childIndex++) {
                                    ((HitNode) content[childIndex]).markHits(key, hits);
                                }
                            }
                            // Moves the next slot's control byte into the low eight bits.
                            slot >>= 8;
                        }
                        if (slotCount != 8) {
                            break;
                        }
                    }
                    if (group == lastIndex) {
                        break;
                    }
                    group++;
                }
            }
        }
        // Cleared even when prune is off, so no entry carries over to the next call.
        hitsByPointer.clear();
    }

    /**
     * Returns false without running either pass when buildCache reports false. Otherwise it
     * returns true when any top-level child's main pass or final pass returned true.
     */
    public final boolean dispatchChanges(PointerEventBatch event, boolean isInBounds) {
        HitNodeParent rootNode = this.rootNode;
        NodeVector children = rootNode.children;
        if (!rootNode.buildCache((PointerChanges) event.changes, this.owner, event, isInBounds)) {
            return false;
        }
        boolean dispatched = true;
        // From here until the flag is cleared, detachNode and flushChanges only record their work.
        this.dispatching = true;
        Object[] content = children.content;
        int count = children.size;
        int mainDispatched = 0;
        for (int index = 0; index < count; index++) {
            // The pass call is the left operand, so every child runs its main pass even after an
            // earlier child has returned true; the final pass below works the same way.
            if (!((HitNode) content[index]).dispatchMainEventPass(event, isInBounds) && mainDispatched == 0) {
                mainDispatched = 0;
            } else {
                mainDispatched = 1;
            }
        }
        Object[] finalContent = children.content;
        int finalCount = children.size;
        int finalDispatched = 0;
        for (int index = 0; index < finalCount; index++) {
            if (!((HitNode) finalContent[index]).dispatchFinalEventPass(event) && finalDispatched == 0) {
                finalDispatched = 0;
            } else {
                finalDispatched = 1;
            }
        }
        // Runs after both passes and before any deferred work, while dispatching is still set.
        rootNode.cleanUpHits(event);
        if (finalDispatched == 0 && mainDispatched == 0) {
            dispatched = false;
        }
        this.dispatching = false;
        // Deferred detaches run before the deferred flush, so the flush cancels only nodes still
        // in the tree.
        if (pendingRemovals) {
            pendingRemovals = false;
            ObjectList detached = this.pendingDetached;
            int size = detached.size;
            for (int index = 0; index < size; index++) {
                detachNode((PositionListenerWrapperNode) detached.get(index));
            }
            detached.clear();
        }
        if (pendingNotify) {
            pendingNotify = false;
            flushChanges();
        }
        if (pendingClear) {
            pendingClear = false;
            rootNode.children.clear();
        }
        return dispatched;
    }

    /**
     * Outside dispatch, sends dispatchCancel to each top-level hit node and then clears the root's
     * children unless pendingClear is set. During dispatch it only sets pendingNotify.
     */
    public final void flushChanges() {
        if (dispatching) {
            pendingNotify = true;
            return;
        }
        HitNodeParent rootNode = this.rootNode;
        NodeVector children = rootNode.children;
        Object[] content = children.content;
        int count = children.size;
        for (int index = 0; index < count; index++) {
            ((HitNode) content[index]).dispatchCancel();
        }
        if (pendingClear) {
            pendingClear = true;
            return;
        }
        rootNode.children.clear();
    }

    /**
     * Removes from the whole tree every hit node whose modifierNode equals layoutNode, calling
     * dispatchCancel on each one removed. Descendants of a removed node are not visited. During
     * dispatch the node is queued instead.
     */
    public final void detachNode(PositionListenerWrapperNode layoutNode) {
        if (dispatching) {
            pendingRemovals = true;
            pendingDetached.add(layoutNode);
            return;
        }
        HitNodeParent rootNode = this.rootNode;
        // The root's stack is reused as the depth-first work list, so it is cleared first.
        ObjectList stack = rootNode.stack;
        stack.clear();
        stack.add(rootNode);
        // Walk the tree and remove every hit node attached to the detached node.
        while (stack.isNotEmpty()) {
            HitNodeParent parent = (HitNodeParent) stack.removeAt(stack.size - 1);
            int index = 0;
            while (true) {
                NodeVector children = parent.children;
                if (index >= children.size) {
                    break;
                }
                HitNode hitNode = (HitNode) children.content[index];
                if (hitNode.modifierNode.equals(layoutNode)) {
                    parent.children.remove(hitNode);
                    hitNode.dispatchCancel();
                    // index is not advanced, so whatever child now occupies this position is
                    // examined next.
                    continue;
                }
                stack.add(hitNode);
                index++;
            }
        }
    }
}
