/*
 * Builds a document outline as an expandable, indented RecyclerView list and filters it by
 * case-insensitive title search. The constructor wraps each OutlineElement in an OutlineView tree
 * and hands that work to C_2. The tree is flattened depth-first into both shallowList and a
 * visible list, and elements not marked expanded are then collapsed, with their hidden descendants
 * recorded in a map. A search copies matching elements and their ancestors into a separate list
 * that replaces the adapter contents, and exitFilterMode refills it from shallowList. filterMode
 * and isAnimationInProgress gate the group-indicator clicks.
 */
package com.pspdfkit.internal.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import animation.ViewAnimationCache;
import animation.ViewAnimator;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import errors.ErrorConsumers;

import io.reactivex.rxjava3.core.C_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adds outline rows, click handling and searching on top of the superclass's expand, collapse and
 * restore operations.
 */
public class OutlineAdapter extends MultilevelExpandableIndentableListAdapter {
    /**
     * getItemViewType picks the group type for any row that is collapsed or has children, and the
     * item type otherwise.
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final long GROUP_INDICATOR_ANIMATION_MS = 150;
    /**
     * Per-level left padding, multiplied by the indentation, so a level-2 row gets 32dp converted
     * to pixels.
     */
    private static final int HIERARCHY_INSET_DP = 16;
    private final LayoutInflater inflater;
    private final int insetPx;
    private final RecyclerView recyclerView;
    private final OnMultilevelItemClickListener onMultilevelItemClickListener;
    private final OnNoMatchesFoundListener onNoMatchesFoundListener;
    private final OnLoadingOutlineListCompleted onLoadingOutlineListCompleted;
    /**
     * Set by compareAndSet in onGroupIndicatorClick and cleared by the animation's end action, so
     * a second tap cannot toggle a group while the indicator is still rotating.
     */
    private final AtomicBoolean isAnimationInProgress;
    /**
     * Every OutlineView in depth-first pre-order, including collapsed descendants; it is the
     * source for searches and for the list rebuilt by exitFilterMode.
     */
    private final ArrayList<OutlineView> shallowList;
    /**
     * Zero means the indicator drawable is left untinted; it is read only when a view holder is
     * created.
     */
    private int groupIndicatorIconColor = 0;
    /**
     * True from the first search until exitFilterMode, and while true group indicators cannot be
     * toggled.
     */
    private boolean filterMode = false;
    @Nullable private disposables.DisposableHandle filterSubscription;
    private boolean showPageLabels;
    @ColorInt private int defaultTextColor;

    public OutlineAdapter(
            Context context,
            List<OutlineElement> outlineElements,
            RecyclerView recyclerView,
            OnMultilevelItemClickListener onMultilevelItemClickListener,
            OnNoMatchesFoundListener onNoMatchesFoundListener,
            OnLoadingOutlineListCompleted onLoadingOutlineListCompleted,
            String query) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        insetPx = ViewUtils.dpToPx(context, HIERARCHY_INSET_DP);
        this.recyclerView = recyclerView;
        this.onMultilevelItemClickListener = onMultilevelItemClickListener;
        this.onNoMatchesFoundListener = onNoMatchesFoundListener;
        this.onLoadingOutlineListCompleted = onLoadingOutlineListCompleted;
        this.isAnimationInProgress = new AtomicBoolean(false);
        this.shallowList = new ArrayList<>();
        // Runs asynchronously, so the adapter stays empty until onOutlineViewsBuilt receives the
        // result.
        buildExpandableList(outlineElements, query);
    }

    /** Adds parents to a searched element to allow the user construct the hierarchy. */
    private void addParents(OutlineView parentCandidate, ArrayList<OutlineView> parentList) {
        if (parentCandidate == null) {
            return;
        }
        // Recurses to the root first, so ancestors are appended root-first before the match the
        // caller adds. For a match C under A then B, the list becomes A, B, C.
        OutlineView grandParent = parentCandidate.parent;
        addParents(grandParent, parentList);
        // indexOf relies on OutlineView.equals, which ignores collapsed state, so a copy added for
        // an earlier match is found here.
        final int index = parentList.indexOf(parentCandidate);
        if (index == -1) {
            parentList.add(new OutlineView(parentCandidate));
        } else {
            final OutlineView alreadyInList = parentList.get(index);
            // A shared ancestor that was added collapsed as a match itself is reopened, so its
            // matching descendants show beneath it.
            expandSearched(alreadyInList);
        }
    }

    private void buildExpandableList(final List<OutlineElement> outlineElements, final String query) {
        C_2
                .j(() -> buildOutlineViews(outlineElements))
                .r(Modules.getThreading().getBackgroundScheduler())
                .m(schedulers.MainThreadSchedulers.mainThread())
                .n(result -> onOutlineViewsBuilt(query, result), ErrorConsumers.DEFAULT);
    }

    /**
     * Pre-order walk: for A with children B and C, and D under B, both lists receive A, B, D, C.
     */
    private void buildGroup(OutlineView expandableElement, ArrayList<OutlineView> unExpandableList) {
        shallowList.add(expandableElement);
        unExpandableList.add(expandableElement);
        for (OutlineView outlineElement : expandableElement.getChildren()) {
            buildGroup(outlineElement, unExpandableList);
        }
    }

    private void collapseElement(
            final OutlineView parentElement,
            final ArrayList<OutlineView> unexpandableList,
            final HashMap<
                            MultilevelExpandableIndentableListAdapter.ExpandableItem,
                            List<? extends MultilevelExpandableIndentableListAdapter.ExpandableItem>>
                    fullTree) {
        // Leaves have nothing to hide and get no fullTree entry.
        if (parentElement.getChildren() == null || parentElement.getChildren().isEmpty()) {
            return;
        }
        final ArrayList<OutlineView> children = new ArrayList<>();
        // Used as a stack whose end is the top, so children are pushed in reverse and popped in
        // display order.
        final ArrayList<OutlineView> reversedChildren = new ArrayList<>();
        for (int i = parentElement.getChildren().size() - 1; i >= 0; i--) {
            reversedChildren.add(parentElement.getChildren().get(i));
        }
        int elementsToBeCollapsed = 0;
        while (!reversedChildren.isEmpty()) {
            final OutlineView childTemp = reversedChildren.remove(reversedChildren.size() - 1);
            children.add(childTemp);
            ++elementsToBeCollapsed;
            // A child that is already collapsed keeps its own descendants under its own fullTree
            // entry, so only open children are descended into. Because buildOutlineViews walks
            // shallowList from the end, deeper groups are collapsed first.
            if (childTemp.getChildren() != null && !childTemp.getChildren().isEmpty() && !childTemp.isGroupCollapsed()) {
                for (int j = childTemp.getChildren().size() - 1; j >= 0; j--) {
                    reversedChildren.add(childTemp.getChildren().get(j));
                }
            }
            // Removes the first element equal to the child, taking it out of the visible list.
            unexpandableList.remove(childTemp);
        }
        // Example: A with open child B (child D) and child C gives stack C, B; popping B pushes D,
        // and the stored list is B, D, C with group size 3.
        fullTree.put(parentElement, children);
        parentElement.setGroupSize(elementsToBeCollapsed);
    }

    private OutlineView collapseSearched(OutlineView outlineElement) {
        // A matching group appears collapsed in search results, with its size set to its direct
        // child count; leaves keep size 0.
        if (outlineElement.children != null && !outlineElement.children.isEmpty()) {
            outlineElement.collapsedGroupSize = outlineElement.children.size();
        }
        return outlineElement;
    }

    /** Check if {@code outlineElement} case-insensitive contains {@code query}. */
    private static boolean containsIgnoreCase(@Nullable final String outlineElement, @NonNull final String query) {
        if (outlineElement == null) {
            return false;
        }
        // An empty query matches everything, and a query longer than the text makes the loop start
        // below zero and return false.
        final int qLen = query.length();
        if (qLen == 0) return true;
        final char lead = Character.toLowerCase(query.charAt(0));
        final char tail = Character.toUpperCase(query.charAt(0));
        // Scans candidate start positions from the last one down. The first query character in
        // either case serves as a cheap check before the full case-insensitive regionMatches. For
        // "Intro" and "tro", the scan starts at 2, where 't' matches.
        for (int i = outlineElement.length() - qLen; i >= 0; i--) {
            final char c = outlineElement.charAt(i);
            if ((c == lead || c == tail) && outlineElement.regionMatches(true, i, query, 0, qLen)) {
                return true;
            }
        }
        return false;
    }

    private OutlineView expandSearched(OutlineView outlineElement) {
        // Size 0 makes isGroupCollapsed false, so the element is shown expanded.
        outlineElement.collapsedGroupSize = 0;
        return outlineElement;
    }

    @ColorInt
    private int getColor(OutlineView element) {
        // Black is taken as "no colour set", so such entries use defaultTextColor instead.
        return element.outlineElement.getColor() != Color.BLACK ? element.outlineElement.getColor() : defaultTextColor;
    }

    private OutlineElementViewHolder getOutlineElementViewHolder(
            final RecyclerView.ViewHolder recyclerViewHolder, final OutlineView outlineElement) {
        OutlineElementViewHolder holder = (OutlineElementViewHolder) recyclerViewHolder;
        holder.outlineText.setText(outlineElement.outlineElement.getTitle());
        // Overwritten below for GOTO actions and hidden otherwise.
        holder.pageLabel.setText(outlineElement.outlineElement.getPageLabel());
        holder.outlineText.setTextColor(getColor(outlineElement));
        // The element's style value is passed as the typeface style, on the default typeface.
        holder.outlineText.setTypeface(null, outlineElement.outlineElement.getStyle());
        Action action = outlineElement.outlineElement.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            holder.pageLabel.setVisibility(View.VISIBLE);
            holder.pageLabel.setText(getPageLabelOrPageNumber(outlineElement.outlineElement));
            holder.pageLabel.setTextColor(getColor(outlineElement));
        } else {
            holder.pageLabel.setVisibility(View.GONE);
        }
        // Indentation 0 gives zero padding; level 3 gives three insets.
        if (outlineElement.getIndentation() == 0) {
            holder.setPaddingLeft(0);
        } else {
            holder.setPaddingLeft(insetPx * outlineElement.getIndentation());
        }
        return holder;
    }

    @Nullable
    private String getPageLabelOrPageNumber(OutlineElement outlineElement) {
        Action action = outlineElement.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            // The document's page label is used only when it exists and labels are enabled.
            // Otherwise the zero-based page index is shown one-based, so index 4 displays "5".
            // Non-GOTO actions yield null.
            if (outlineElement.getPageLabel() != null && showPageLabels) {
                return outlineElement.getPageLabel();
            } else {
                return String.valueOf(((GoToAction) action).getPageIndex() + 1);
            }
        }
        return null;
    }

    /**
     * Returns the visible list and the map from each collapsed element to its hidden descendants.
     * It also fills shallowList as a side effect of buildGroup.
     */
    private pairs.ValuePair buildOutlineViews(List<OutlineElement> outlineElements) throws Exception {
        final ArrayList<OutlineView> outlineList = new ArrayList<>();
        final HashMap<
                        MultilevelExpandableIndentableListAdapter.ExpandableItem,
                        List<? extends MultilevelExpandableIndentableListAdapter.ExpandableItem>>
                fullTree = new HashMap<>();
        for (int j = 0; j < outlineElements.size(); ++j) {
            final OutlineView outlineElement = new OutlineView(outlineElements.get(j));
            buildGroup(outlineElement, outlineList);
        }
        // Walks in reverse pre-order so descendants are collapsed before their ancestors, which
        // collapseElement depends on.
        for (int i = shallowList.size() - 1; i >= 0; i--) {
            final OutlineView element = shallowList.get(i);
            if (!element.outlineElement.isExpanded()) {
                collapseElement(element, outlineList, fullTree);
            }
        }
        return new pairs.ValuePair(outlineList, fullTree);
    }

    private void onOutlineViewsBuilt(final String query, final pairs.ValuePair element) throws Throwable {
        // The collapsed tree is handed to the superclass only when there is no query. With a
        // query, the search results from filter fill the adapter instead.
        if (query.isEmpty()) {
            addCollapsedList((Collection) element.first, (HashMap) element.second);
        }
        filter(query);
        onLoadingOutlineListCompleted.onLoadingOutlineListCompleted();
    }

    private ArrayList searchOutline(String query) throws Exception {
        // Set here rather than in showSearchResults, so group toggling is blocked as soon as a
        // search runs.
        filterMode = true;
        final ArrayList<OutlineView> searchedOutlineElements = new ArrayList<>();
        for (OutlineView element : shallowList) {
            if (containsIgnoreCase(element.outlineElement.getTitle(), query)) {
                addParents(element.parent, searchedOutlineElements);
                // Matches are added as copies so the originals' collapsed state in shallowList is
                // untouched. For a matching A with a matching child B, A is added collapsed, then
                // reopened by addParents when B is reached.
                searchedOutlineElements.add(collapseSearched(new OutlineView(element)));
            }
        }
        return searchedOutlineElements;
    }

    private void showSearchResults(final ArrayList searchedElements) throws Throwable {
        // Replaces all adapter contents with the matches and their ancestors. The empty message is
        // shown exactly when there are none.
        clear();
        addAll(searchedElements);
        onNoMatchesFoundListener.showEmptyMessage(searchedElements.isEmpty());
    }

    private void updateGroupIndicatorRotation(View view, View expandGroup) {
        final int position = recyclerView.getChildLayoutPosition(view);
        // The rotation is re-synced to the item's state only for positions 0 to getItemCount() -
        // 1. The flag is always cleared so the next click can start.
        if (position >= 0 && position < getItemCount()) {
            MultilevelExpandableIndentableListAdapter.ExpandableItem item = getItemAt(position);
            // Same mapping as onBindViewHolder: 180 for collapsed, 0 for expanded.
            expandGroup.setRotation(item.isGroupCollapsed() ? 180 : 0);
        }
        isAnimationInProgress.set(false);
    }

    private void onGroupIndicatorClick(View v, View expandGroup) {
        // Matches the indicator being made unclickable in onBindViewHolder while filtering.
        if (filterMode) {
            return;
        }
        if (isAnimationInProgress.compareAndSet(false, true)) {
            toggleGroup(recyclerView.getChildLayoutPosition(v));
            final ViewAnimator animator = ViewAnimationCache.animate(expandGroup);
            animator.setDuration(GROUP_INDICATOR_ANIMATION_MS);
            // Flips between the two resting angles, 0 and 180. updateGroupIndicatorRotation then
            // re-syncs the angle to the item's state after the toggle.
            final float targetRotation = expandGroup.getRotation() == 180 ? 0 : 180;
            final View animatedView = animator.viewRef.get();
            // The animator's view reference may be empty, in which case no rotation starts.
            if (animatedView != null) {
                animatedView.animate().rotation(targetRotation);
            }
            animator.withEndAction(() -> updateGroupIndicatorRotation(v, expandGroup));
        }
    }

    private void onItemClick(View view, View expandGroup) {
        final int position = recyclerView.getChildLayoutPosition(view);
        // getChildLayoutPosition gives -1 for a view that has no current layout position.
        if (position == -1 || !exists(position)) {
            return;
        }
        OutlineView item = (OutlineView) getItemAt(position);
        // Only the wrapped OutlineElement leaves the adapter, whether the row is a group or an
        // item.
        onMultilevelItemClickListener.onOutlineElementContainerClick(item.outlineElement);
    }

    public void exitFilterMode(List<Integer> expandedGroups) {
        filterMode = false;
        onNoMatchesFoundListener.showEmptyMessage(false);
        clear();
        // Refills from shallowList, which contains every element, and then passes expandedGroups
        // to restoreGroups.
        addAll(shallowList);
        restoreGroups(expandedGroups, false);
    }

    public void filter(String query) {
        // The previous search is disposed first, so an earlier, slower query cannot replace the
        // results of a later one.
        RxJavaUtils.safelyDispose(filterSubscription);
        // An empty query only hides the empty message; it leaves the current contents and
        // filterMode as they are.
        if (query.isEmpty()) {
            onNoMatchesFoundListener.showEmptyMessage(false);
            return;
        }
        filterSubscription = C_2
                .j(() -> searchOutline(query))
                .r(Modules.getThreading().getIoScheduler(10))
                .m(schedulers.MainThreadSchedulers.mainThread())
                .n(this::showSearchResults, ErrorConsumers.DEFAULT);
    }

    @Override
    public int getItemViewType(int position) {
        final MultilevelExpandableIndentableListAdapter.ExpandableItem item = getItemAt(position);
        // A search copy of a leaf has size 0 and no children, so it renders as a plain item.
        if (item.isGroupCollapsed() || item.getChildren().size() != 0) {
            return VIEW_TYPE_GROUP;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_GROUP:
                final OutlineView outlineElement = (OutlineView) getItemAt(position);
                final OutlineElementViewHolder groupHolder = getOutlineElementViewHolder(recyclerViewHolder, outlineElement);
                // Indicators stay visible during a search but ignore taps, in line with
                // onGroupIndicatorClick.
                groupHolder.expandGroup.setClickable(!filterMode);
                if (outlineElement.isGroupCollapsed()) {
                    groupHolder.expandGroup.setRotation(180);
                } else {
                    groupHolder.expandGroup.setRotation(0);
                }
                break;
            case VIEW_TYPE_ITEM:
                final OutlineElementViewHolder itemHolder =
                        getOutlineElementViewHolder(recyclerViewHolder, (OutlineView) getItemAt(position));
                // INVISIBLE keeps the indicator's space, so item titles line up with group titles.
                // Holders are pooled per view type, so group holders never inherit this.
                itemHolder.expandGroup.setVisibility(View.INVISIBLE);
                break;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_GROUP:
            case VIEW_TYPE_ITEM:
                final View elementRow =
                        inflater.inflate(R.layout.pspdf__outline_pager_outline_list_item, parent, false);
                // Both types share one layout. The tint colour is read only here, so
                // setGroupIndicatorIconColor affects only holders created afterwards.
                OutlineElementViewHolder holder = new OutlineElementViewHolder(elementRow, groupIndicatorIconColor);
                // Listeners capture the row and resolve its position at click time, so they stay
                // correct when the holder is rebound to another position.
                elementRow.findViewById(R.id.pspdf__outline_expand_group).setOnClickListener(v -> onGroupIndicatorClick(elementRow, v));
                elementRow.setOnClickListener(v -> onItemClick(elementRow, v));
                return holder;
            default:
                throw new IllegalStateException("unknown viewType");
        }
    }

    /**
     * Read during binding, so the change shows on rows bound afterwards; the same holds for
     * setShowPageLabels.
     */
    public void setDefaultTextColor(@ColorInt int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setGroupIndicatorIconColor(@ColorInt int color) {
        groupIndicatorIconColor = color;
    }

    public void setShowPageLabels(boolean showPageLabels) {
        this.showPageLabels = showPageLabels;
    }

    public interface OnMultilevelItemClickListener {

        void onOutlineElementContainerClick(final OutlineElement element);
    }

    public interface OnNoMatchesFoundListener {

        void showEmptyMessage(boolean show);
    }

    public interface OnLoadingOutlineListCompleted {

        void onLoadingOutlineListCompleted();
    }

    /**
     * Holds the row's text, page label and expand indicator, tinting the indicator once when
     * created.
     */
    public static class OutlineElementViewHolder extends RecyclerView.ViewHolder {

        View view;
        LinearLayout container;
        TextView outlineText;
        TextView pageLabel;
        ImageView expandGroup;

        public OutlineElementViewHolder(View itemView, final int groupIndicatorIconColor) {
            super(itemView);
            view = itemView;
            outlineText = itemView.findViewById(R.id.pspdf__outline_text);
            pageLabel = itemView.findViewById(R.id.pspdf__outline_page_number);
            container = itemView.findViewById(R.id.pspdf__outline_bookmark_item_container);
            expandGroup = itemView.findViewById(R.id.pspdf__outline_expand_group);
            expandGroup.setBackgroundColor(Color.TRANSPARENT);
            if (groupIndicatorIconColor != 0) {
                expandGroup.setImageDrawable(
                        ViewUtils.tintDrawable(expandGroup.getDrawable(), groupIndicatorIconColor));
            }
        }

        public void setPaddingLeft(int paddingLeft) {
            // Sets left padding and resets the other three sides to 0.
            view.setPadding(paddingLeft, 0, 0, 0);
        }
    }

    /**
     * Wraps an OutlineElement with its child wrappers, a parent link used by addParents, and an
     * indentation level. collapsedGroupSize is above 0 only when the group is collapsed, and it
     * then holds the number of hidden rows.
     */
    public static class OutlineView implements MultilevelExpandableIndentableListAdapter.ExpandableItem {
        final OutlineElement outlineElement;
        private final List<OutlineView> children;
        private final OutlineView parent;
        int indentation;
        private int collapsedGroupSize;

        public OutlineView(OutlineElement outlineElement) {
            this(outlineElement, 0, null);
        }

        private OutlineView(OutlineElement outlineElement, int indentation, OutlineView parent) {
            this.outlineElement = outlineElement;
            this.indentation = indentation;
            // Each constructed node recursively wraps all its children at indentation + 1, so one
            // root call builds the whole subtree.
            this.children = new ArrayList<>(outlineElement.getChildren().size());
            this.parent = parent;
            initChildren();
        }

        private OutlineView(OutlineView searchedElement) {
            this.outlineElement = searchedElement.outlineElement;
            this.indentation = searchedElement.indentation;
            // The copy shares the original's child list and parent rather than rebuilding them.
            this.children = searchedElement.getChildren();
            this.parent = searchedElement.parent;
            // Starts at 0, so a copy reads as expanded until collapseSearched or addParents
            // changes it.
            this.collapsedGroupSize = VIEW_TYPE_GROUP;
        }

        @Override
        public int getIndentation() {
            return indentation;
        }

        @Override
        public void setIndentation(int indentation) {
            this.indentation = indentation;
        }

        @Override
        public boolean isGroupCollapsed() {
            return collapsedGroupSize > 0;
        }

        private void initChildren() {
            for (OutlineElement outlineElement : outlineElement.getChildren()) {
                children.add(new OutlineView(outlineElement, indentation + 1, this));
            }
        }

        @Override
        public List<OutlineView> getChildren() {
            return children;
        }

        @Override
        public void setGroupSize(int groupSize) {
            this.collapsedGroupSize = groupSize;
        }

        @Override
        public int getGroupSize() {
            return collapsedGroupSize;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof OutlineView)) {
                return false;
            }

            OutlineView outlineView = (OutlineView) o;

            // Equality covers indentation, the wrapped element and, recursively, the whole parent
            // chain, but not children or collapsed state. This lets copies match originals in
            // indexOf and remove.
            return indentation == outlineView.indentation
                    && outlineElement.equals(outlineView.outlineElement)
                    && (parent != null ? parent.equals(outlineView.parent) : outlineView.parent == null);
        }

        @Override
        public int hashCode() {
            // Consistent with equals; it recurses up the parent chain, so its cost grows with
            // depth.
            int result = indentation;
            result = 31 * result + outlineElement.hashCode();
            result = 31 * result + (parent != null ? parent.hashCode() : 0);
            return result;
        }
    }
}
