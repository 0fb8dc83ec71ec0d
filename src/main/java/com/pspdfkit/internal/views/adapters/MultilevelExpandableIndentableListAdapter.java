package com.pspdfkit.internal.views.adapters;

import androidx.recyclerview.widget.f0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * An implementation of list adapter that provides multilevel expandable list feature.
 */
public abstract class MultilevelExpandableIndentableListAdapter extends f0_2 {

    public interface ExpandableItem {

        /**
         * Get group size - number of children items . This is only valid for parents
         */
        int getGroupSize();

        /**
         * Sets the group size - number of children items
         */
        void setGroupSize(int groupSize);

        /**
         * Gets target x offset, used for properly indent children
         */
        int getIndentation();

        /**
         * Sets target x offset, used for properly indent children
         */
        void setIndentation(int indentation);

        /**
         * @return true if the group is collapsed, false if expanded
         */
        boolean isGroupCollapsed();

        /**
         * @return Return children list of this expandable item if it exists
         */
        List<? extends ExpandableItem> getChildren();
    }

    private final List<ExpandableItem> expandableItems;
    private final HashMap<ExpandableItem, List<? extends ExpandableItem>> groups;
    private boolean notifyOnChange = true;

    /**
     * Iterating by index while expandGroup inserts after i means inserted children are visited
     * later in the same loop, so nested collapsed groups are expanded too.
     */
    private void expandAllGroups() {
        for (int i = 0; i < expandableItems.size(); i++) {
            if (expandableItems.get(i).isGroupCollapsed()) {
                expandGroup(i);
            }
        }
    }

    public MultilevelExpandableIndentableListAdapter() {
        this.expandableItems = new ArrayList<>();
        this.groups = new HashMap<>(); // That how we keep track of the whole structure of items in our list
    }

    public void add(ExpandableItem item) {
        if (item == null) {
            return;
        }
        expandableItems.add(item);

        if (notifyOnChange) {
            notifyItemInserted(expandableItems.size() - 1);
        }
    }

    public void addAll(int position, Collection<? extends ExpandableItem> items) {
        // Null or empty input changes nothing and sends no notification.
        if (items == null || items.size() <= 0) {
            return;
        }
        expandableItems.addAll(position, items);
        if (notifyOnChange) {
            notifyItemRangeInserted(position, items.size());
        }
    }

    public void addAll(Collection<? extends ExpandableItem> items) {
        addAll(expandableItems.size(), items);
    }

    // That how we keep track of the whole structure of collapsed items in our list
    public void addAllCollapsedGroups(HashMap<ExpandableItem, List<? extends ExpandableItem>> items) {
        // Entries are looked up later by the parent item through equals and hashCode, so keys must
        // match the items in the list.
        groups.putAll(items);
    }

    // That how we keep track of the whole structure of collapsed items in our list
    public void addCollapsedList(Collection<? extends ExpandableItem> items, HashMap<ExpandableItem, List<? extends ExpandableItem>> collapsedItems) {
        addAll(items);
        addAllCollapsedGroups(collapsedItems);
    }

    public void clear() {
        if (expandableItems.size() > 0) {
            int size = expandableItems.size();
            expandableItems.clear();
            groups.clear();
            if (notifyOnChange) {
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Collapse the expandable group if it is in the expanded state - not collapsed
     */
    public void collapseGroup(int position) {
        // Sent before the bounds check and regardless of notifyOnChange.
        notifyItemChanged(position); // This updates the arrow of the item

        if (!exists(position)) {
            return;
        }

        ExpandableItem parent = expandableItems.get(position);
        // A parent without children records no group and keeps its group size.
        if (parent.getChildren() != null && !parent.getChildren().isEmpty()) {
            int groupSize = 0;
            List<ExpandableItem> items = new ArrayList<>();
            List<ExpandableItem> res = new ArrayList<>();


            // Children are pushed in reverse so that popping from the end yields them in list
            // order. This gives a depth-first walk matching the flat layout: for children A(A1), B
            // the result is A, A1, B.
            for (int i = parent.getChildren().size() - 1; i >= 0; i--) {
                items.add(parent.getChildren().get(i));
            }

            // iterate over the sorted children of given group and add them to the list
            while (!items.isEmpty()) {
                ExpandableItem item = items.remove(items.size() - 1);
                res.add(item);
                groupSize += 1;
                if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                    // A collapsed descendant contributes only itself. Its hidden items stay in its
                    // own groups entry.
                    if (!item.isGroupCollapsed()) { // only go deeper into not collapsed groups
                        for (int i = item.getChildren().size() - 1; i >= 0; i--) {
                            items.add(item.getChildren().get(i));
                        }
                    }
                }
                // Removes the first equal element. This assumes the descendants are currently
                // shown right after the parent.
                expandableItems.remove(item);
            }

            // Put group to the HashMap of collapsed groups
            groups.put(parent, res);
            // This method never marks the item collapsed; isGroupCollapsed() is left to the item.
            parent.setGroupSize(groupSize);
            // Sent regardless of notifyOnChange.
            notifyItemRangeRemoved(position + 1, groupSize); // Notify that we have removed number of the items.
        }
    }

    public boolean exists(int position) {
        return position >= 0 && position < expandableItems.size();
    }

    /**
     * Expand the expandable group if it is the collapsed state - not expanded
     */
    public void expandGroup(int position) {
        // No bounds check here, unlike collapseGroup and toggleGroup.
        ExpandableItem parent = expandableItems.get(position);
        if (!parent.isGroupCollapsed()) {
            return;
        }

        // Remove the collapsed group and add its items back to the list
        List<? extends ExpandableItem> children = groups.remove(parent);
        parent.setGroupSize(0); // Number of items in the group is 0 after the group is expanded again
        addAll(position + 1, children);
    }

    public ExpandableItem getItemAt(int index) {
        return expandableItems.get(index);
    }

    @Override
    public int getItemCount() {
        return expandableItems.size();
    }

    public void insert(int index, ExpandableItem item) {
        expandableItems.add(index, item);
        if (notifyOnChange) {
            notifyItemInserted(index);
        }
    }

    public boolean remove(ExpandableItem item) {
        return remove(item, false);
    }

    /**
     * Removes the specific element from the list. It may expand the group at its former position if the element is an expandable group parent.
     *
     * @param item                 {@link ExpandableItem} that contains the item data
     * @param expandChildrenBefore If true the group at the removed position is expanded when the removed element was a collapsed group
     * @return Returns true if the removal was done successfully
     */
    public boolean remove(ExpandableItem item, boolean expandChildrenBefore) {
        if (item != null) {
            // indexOf and remove both match by equals, so the first equal element is the one
            // removed.
            int position = expandableItems.indexOf(item);
            if (position != -1) {
                boolean result = expandableItems.remove(item);
                if (result) {
                    if (notifyOnChange) {
                        notifyItemRemoved(position);
                    }

                    if (groups.containsKey(item)) {
                        if (expandChildrenBefore) {
                            // The hidden children of item are shown at its former position.
                            // The stored group of item is dropped either way.
                            addAll(position, groups.get(item));
                        }
                        groups.remove(item);
                    }
                }

                return result;
            }
        }

        return false;
    }

    /**
     * Expands all collapsed groups and returns their positions, so the structure can be restored later.
     *
     * @return Array of positions of the collapsed elements
     */
    public ArrayList<Integer> saveGroups() {
        return saveGroups(false);
    }

    /**
     * Expands all collapsed groups and returns their positions, so the structure can be restored later.
     *
     * @param andCollapseAgain Whether to collapse the saved groups again afterwards
     * @return Array of positions of the collapsed elements
     */
    public ArrayList<Integer> saveGroups(boolean andCollapseAgain) {
        // Per-item notifications are suppressed while the flag is off. collapseGroup still
        // notifies, because it ignores the flag.
        boolean tmp = notifyOnChange;
        notifyOnChange = false;
        ArrayList<Integer> positions = new ArrayList<>();

        for (int i = 0; i < expandableItems.size(); i++) {
            if (expandableItems.get(i).isGroupCollapsed()) {
                // We must expand the list in order to save the collapsed structure
                expandGroup(i);
                // Positions are indices in the list as it is being expanded, so a nested group
                // found later gets a larger index.
                positions.add(i);
            }
        }

        if (andCollapseAgain) {
            // Collapsing from the highest position down only removes rows after the group. This
            // keeps the lower saved positions valid.
            for (int i = positions.size() - 1; i >= 0; i--) {
                collapseGroup(positions.get(i));
            }
        }

        notifyOnChange = tmp;
        return positions;
    }

    /**
     * Restore/collapse the groups identified by given positions.
     *
     * @param positionsOfCollapsedGroups A list of positions of previously collapsed groups.
     *                                   This is expected to be obtained via {@link #saveGroups()}.
     */
    public void restoreGroups(List<Integer> positionsOfCollapsedGroups) {
        restoreGroups(positionsOfCollapsedGroups, true);
    }

    /**
     * Restore/collapse the groups identified by given positions.
     *
     * @param positionsOfCollapsedGroups A list of positions of previously collapsed groups.
     *                                   This is expected to be obtained via {@link #saveGroups()}.
     * @param expandAll                  Whether to expand all the items. This can be skipped in case that you expand the items
     *                                   on your own. Use with caution.
     */
    public void restoreGroups(List<Integer> positionsOfCollapsedGroups, boolean expandAll) {
        if (positionsOfCollapsedGroups == null) {
            return;
        }
        boolean tmp = notifyOnChange;
        notifyOnChange = false;

        if (expandAll) {
            // Expanding first makes the list match the fully expanded layout that the saved
            // positions refer to.
            expandAllGroups();
        }

        // Reverse order for the same reason as in saveGroups.
        for (int i = positionsOfCollapsedGroups.size() - 1; i >= 0; i--) {
            collapseGroup(positionsOfCollapsedGroups.get(i)); // Collapse each listed group
        }

        notifyOnChange = tmp;
        if (notifyOnChange) {
            // One full refresh replaces the per-item notifications suppressed above.
            notifyDataSetChanged();
        }
    }

    /**
     * Expand or collapse the item based on its current state
     */
    public void toggleGroup(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < expandableItems.size()) {
            ExpandableItem item = getItemAt(position);
            if (item.isGroupCollapsed()) {
                expandGroup(position);
            } else {
                collapseGroup(position);
            }
        }
    }
}
