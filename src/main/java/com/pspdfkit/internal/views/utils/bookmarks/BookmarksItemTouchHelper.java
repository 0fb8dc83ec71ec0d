/*
 * Controls bookmark rows in a RecyclerView. While editing, a long press drags rows up or down, and
 * a left swipe deletes a row. Both actions are forwarded to DragDropListener by adapter position;
 * outside editing, rows cannot move. While a BookmarkViewHolder is being swiped, it paints a
 * delete background and icon behind the row. Every draw records the current action state, which
 * BookmarksItemDecoration reads to fill gaps after a swipe.
 */
package com.pspdfkit.internal.views.utils.bookmarks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.adapters.BookmarkListAdapter;

/**
 * {@link ItemTouchHelper.Callback} for bookmark items.
 */
public class BookmarksItemTouchHelper extends ItemTouchHelper.Callback {

    private boolean editing = false;
    /**
     * Overwritten on every onChildDraw call and not reset afterwards, so it keeps the last state
     * seen until the next draw.
     */
    private int lastSeenActionState = ItemTouchHelper.ACTION_STATE_IDLE;

    private final DragDropListener listener;
    private Paint deleteBackgroundPaint;
    private Drawable deleteIcon;

    public BookmarksItemTouchHelper(final DragDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder source, @NonNull final RecyclerView.ViewHolder target) {
        // Unlike the annotation helper, no row type or position is checked; every move is accepted
        // and reported.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
        // Called once the row has been swiped off. The listener receives its adapter position and
        // is responsible for removing it.
        listener.onItemDeleted(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Enable the swipe to delete if in edit mode.
        return editing;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return editing;
    }

    @Override
    public int getMovementFlags(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder) {
        if (editing) {
            // LEFT is the only swipe direction, so a swipe only ever produces the negative dX
            // checked in onChildDraw.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public void onChildDraw(@NonNull final Canvas c, @NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                            final int actionState, final boolean isCurrentlyActive) {
        // Recorded before anything is drawn, so the decoration sees this frame's state.
        lastSeenActionState = actionState;
        // Paint background for swipe to delete action.
        if (dX < 0 && viewHolder instanceof BookmarkListAdapter.BookmarkViewHolder) {
            final BookmarkListAdapter.BookmarkViewHolder holder = (BookmarkListAdapter.BookmarkViewHolder) viewHolder;
            if (deleteBackgroundPaint != null) {
                // Filled at the row's resting bounds; super then draws the row shifted left, which
                // uncovers this fill on the right.
                c.drawRect(holder.itemView.getLeft(), holder.itemView.getTop(), holder.itemView.getRight(), holder.itemView.getBottom(), deleteBackgroundPaint);
            }
            if (deleteIcon != null) {
                // Calculate bounds.
                final int itemHeight = holder.itemView.getTop();
                // The icon's vertical center. For example, a row with top 200 and height 72 gives
                // 236, and a 24 px tall icon then spans 224 to 248.
                final int iconTop = itemHeight + holder.itemView.getHeight() / 2;
                // The icon sits 8 dp in from the row's right edge.
                final int iconRightMargin = ViewUtils.dpToPx(recyclerView.getContext(), 8);
                // Apply bounds.
                deleteIcon.setBounds(holder.itemView.getRight() - deleteIcon.getIntrinsicWidth() - iconRightMargin, iconTop - deleteIcon.getIntrinsicHeight() / 2,
                        holder.itemView.getRight() - iconRightMargin, iconTop + deleteIcon.getIntrinsicHeight() / 2);
                deleteIcon.draw(c);
            }
        }
        // The default implementation moves the row by dX and dY after the background is painted.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Both the icon and the background paint are set together here; until then, swipes draw no
     * background.
     */
    public void setSwipeBackground(final int deleteBackgroundColor, final @NonNull Drawable icon) {
        deleteIcon = icon;
        deleteBackgroundPaint = new Paint();
        deleteBackgroundPaint.setColor(deleteBackgroundColor);
        deleteBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setEditing(final boolean editing) {
        this.editing = editing;
    }

    /**
     * Read by BookmarksItemDecoration to tell a swipe from a drag.
     */
    public int getLastSeenActionState() {
        return lastSeenActionState;
    }

    public interface DragDropListener {
        void onItemMoved(final int sourceIndex, final int targetIndex);

        void onItemDeleted(final int index);
    }
}
