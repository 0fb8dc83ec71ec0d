/*
 * Lets annotation rows be reordered by long-press drag, but only while editing is on. Swiping is
 * never possible. onMove accepts a move only between annotation rows, with no other row type in
 * between. Accepted moves are reported to the DragDropListener by adapter position. While a row is
 * dragged, onChildDraw clamps its drawn vertical offset to the run of visible same-type rows above
 * and below it, so it cannot be pulled over a header.
 */
package com.pspdfkit.internal.views.utils.annotations;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.views.outline.annotations.AnnotationRecyclerAdapter;

/**
 * {@link ItemTouchHelper.Callback} for annotation items.
 */
public class AnnotationsItemTouchHelper extends ItemTouchHelper.Callback {

    /**
     * Set through setEditing. While it is false, isLongPressDragEnabled returns false and
     * getMovementFlags grants no direction, so no drag can start.
     */
    private boolean editing = false;

    private final DragDropListener listener;

    public AnnotationsItemTouchHelper(final DragDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
        // Both the dragged row and the row it is dropped on must be annotation rows; any other row
        // type ends the move here.
        if (source.getItemViewType() != AnnotationRecyclerAdapter.ITEM_VIEW_TYPE || target.getItemViewType() != AnnotationRecyclerAdapter.ITEM_VIEW_TYPE) {
            return false;
        }
        // The listener can veto the move by the dragged row's adapter position; the same check
        // runs in getMovementFlags.
        if (!listener.canBeDragged(source.getAdapterPosition())) {
            return false;
        }
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        final int sourceAdapterPosition = source.getAdapterPosition();
        final int targetAdapterPosition = target.getAdapterPosition();
        // A downward move checks every position from the source up to, but not including, the
        // target. For example, source 2 and target 5 checks 2, 3 and 4, so a header at 3 rejects
        // the move. The target itself was already checked above.
        if (sourceAdapterPosition < targetAdapterPosition) {
            for (int i = sourceAdapterPosition; i < targetAdapterPosition; i++) {
                if (recyclerView.getAdapter().getItemViewType(i) != AnnotationRecyclerAdapter.ITEM_VIEW_TYPE) {
                    return false;
                }
            }
        } else {
            // Make sure there is no non annotation item between targetAdapterPosition and sourceAdapterPosition
            for (int i = targetAdapterPosition; i < sourceAdapterPosition; i++) {
                if (recyclerView.getAdapter().getItemViewType(i) != AnnotationRecyclerAdapter.ITEM_VIEW_TYPE) {
                    return false;
                }
            }
        }
        // Returning true tells ItemTouchHelper that the row now sits at the target's position, so
        // the listener has to apply the same move to the data.
        listener.onItemMoved(sourceAdapterPosition, targetAdapterPosition);
        return true;
    }

    /**
     * Never reached in practice, because getMovementFlags always passes 0 swipe flags and
     * isItemViewSwipeEnabled returns false.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // No-op.
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Disable swiping.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return editing;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Enable Dragging
        if (!editing || viewHolder.getItemViewType() != AnnotationRecyclerAdapter.ITEM_VIEW_TYPE || !listener.canBeDragged(viewHolder.getAdapterPosition())) {
            // No drag and no swipe directions, so ItemTouchHelper ignores this row.
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    public void setEditing(final boolean editing) {
        this.editing = editing;
    }

    @Override
    public void onChildDraw(final @NonNull Canvas c, final @NonNull RecyclerView recyclerView, final @NonNull RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                            final int actionState, final boolean isCurrentlyActive) {
        // This is a modification of the default implementation from the super class.
        // We add a check to only allow the views up to the first non-annotation item above and below to move.

        if (recyclerView.getAdapter() == null) {
            // No spaces possible so no dragging possible either.
            return;
        }

        // The clamp is measured in multiples of the dragged row's own height. With 2 valid rows
        // above and a height of 100, dY = -350 is drawn as -200.
        final int height = viewHolder.itemView.getHeight();
        if (dY < 0.0f) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, Math.max(dY, -countValidItemsAbove(recyclerView, viewHolder) * height), actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, Math.min(dY, countValidItemsBelow(recyclerView, viewHolder, recyclerView.getAdapter().getItemCount()) * height),
                    actionState, isCurrentlyActive);
        }
    }

    /**
     * Counts consecutive rows above whose layout positions hold the dragged row's view type. For
     * example, at layout position 4, with rows 3 and 2 matching and row 1 not, it returns 2. If it
     * reaches position 0 without a mismatch, it returns the position itself.
     */
    private int countValidItemsAbove(final RecyclerView recyclerView, final RecyclerView.ViewHolder targetHolder) {
        final int viewHolderType = targetHolder.getItemViewType();
        int offset = -1;
        while (targetHolder.getLayoutPosition() + offset >= 0) {
            if (!isValid(recyclerView, targetHolder.getLayoutPosition() + offset, viewHolderType)) {
                return -offset - 1;
            }
            offset--;
        }
        // We would be allowed to move to the first index so here it's only limited by height and not by content.
        return -offset - 1;
    }

    /**
     * Mirrors countValidItemsAbove downward, with the adapter count as the bound. At position 4
     * with 6 items and row 5 matching, the loop stops at offset 2 and returns 1.
     */
    private int countValidItemsBelow(final RecyclerView recyclerView, final RecyclerView.ViewHolder targetHolder, final int adapterItemCount) {
        final int viewHolderType = targetHolder.getItemViewType();
        int offset = 1;
        while (targetHolder.getLayoutPosition() + offset < adapterItemCount) {
            if (!isValid(recyclerView, targetHolder.getLayoutPosition() + offset, viewHolderType)) {
                return offset - 1;
            }
            offset++;
        }
        // We would be allowed to move to the last index so here it's only limited by height and not by content.
        return offset - 1;
    }

    /**
     * A position with no attached view holder, such as an off-screen row, counts as invalid.
     * Clamping therefore also stops at the edge of the laid-out rows.
     */
    private boolean isValid(final RecyclerView recyclerView, final int position, final int viewHolderType) {
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder != null && holder.getItemViewType() == viewHolderType;
    }

    /**
     * Both methods take adapter positions. canBeDragged is asked both when movement flags are
     * computed and on every move.
     */
    public interface DragDropListener {
        void onItemMoved(final int sourceIndex, final int targetIndex);

        boolean canBeDragged(final int index);
    }
}
