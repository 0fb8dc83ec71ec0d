/*
 * Slot-table operation that writes one slot value at the end of the data of the group found
 * through an anchor, and it is valid only while the writer is not inserting. Before the write, a
 * slot value of type Anchor is also added to two collections on the scope state. The writer's
 * position is saved, moved to the insertion point to open a one-slot gap, and then restored.
 */
package unnamed;

public final class AppendSlotOperation extends SlotOperation {
  public static final AppendSlotOperation INSTANCE = new AppendSlotOperation(0, 2, 1);

  @Override
  public final void apply(final Arguments args, final OpType type, final SlotWriter writer, final ScopeState rememberManager, final Finisher state) {
    final SourceLocation anchor = (SourceLocation) args.get(0);
    final Object slot = args.get(1);
    if (slot instanceof Anchor) {
      final Anchor holder = (Anchor) slot;
      ((ScopedList) rememberManager.scopedList).add(holder);
      ((ObjectSet) rememberManager.objectSet).add(holder);
    }

    if (writer.insertDepth != 0) {
      ComposerErrors.fail("Can only append a slot if not current inserting");
    }
    int currentIndex = writer.currentIndex;
    int currentEnd = writer.currentEnd;
    int childAnchor = writer.anchorToIndex(anchor);
    int[] groups = writer.groups;
    // The data start of the group that follows the anchor's group is where the anchored group's
    // data ends, so the new slot goes after its existing slots.
    int slotIndex = writer.dataIndex(writer.groupAddress(childAnchor + 1), groups);
    writer.currentIndex = slotIndex;
    writer.currentEnd = slotIndex;
    writer.updateGroups(1, childAnchor);
    // The saved position moves past the slot inserted before it.
    if (currentIndex >= slotIndex) {
      currentIndex = currentIndex + 1;
      currentEnd = currentEnd + 1;
    }

    writer.slots[slotIndex] = slot;
    writer.currentIndex = currentIndex;
    writer.currentEnd = currentEnd;
  }

  public AppendSlotOperation(final int ints, final int objects, final int flags) {
    super(ints, objects, flags);
  }
}
