/*
 * Shows file system resources as a grid of FileGridItemView cells, with section items (view type
 * 0) stretched across a whole row. Binding fills each cell with its resource and selection state
 * and routes overflow taps to the adapter's tap listener. Attaching installs an
 * AutomatedGridLayoutManager with a span lookup and adds a divider decoration; detaching undoes
 * both and saves the span count for the next attach. The decoration is an inner class and reads
 * the adapter's current gridLayoutManager on every draw, so its column count follows the layout
 * manager set up in attach.
 */
package com.pspdfkit.viewer.filesystem.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.viewer.filesystem.R;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.ui.SortMode;
import com.pspdfkit.viewer.filesystem.ui.ViewMode;
import com.pspdfkit.viewer.ui.widget.AutomatedGridLayoutManager;
import com.pspdfkit.viewer.ui.widget.FileGridItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.Injector;
import unnamed.ModuloSpanSizeLookup;

/**
 * Adapter for displaying {@link FileSystemResource}s in a grid.
 */
public final class FileGridAdapter extends FileAdapter {

    /**
     * Resolved lazily, but the constructor reads resources through it, so the injector must be
     * able to supply a Context when the adapter is created.
     */
    @NonNull private final Lazy<Context> contextDelegate = Injector.inject(Context.class);

    @NonNull private final ViewMode viewMode = ViewMode.GRID;

    private final int maxSpanWidth;

    private final int maxSpanCount;

    private final int gridItemPadding;

    @Nullable private GridLayoutManager gridLayoutManager;
    @Nullable private DividerItemDecoration dividerItemDecoration;
    /**
     * Span count handed to the next layout manager; it is 1 before the first attach and is
     * overwritten on each detach.
     */
    private int lastSpanCount = 1;

    private Context getContext() {
        return contextDelegate.getValue();
    }

    public FileGridAdapter(@NonNull SortMode sortMode, boolean filterVisibleFiles) {
        super(sortMode, filterVisibleFiles);

        // These three resource values are passed unchanged to AutomatedGridLayoutManager on every
        // attach.
        maxSpanWidth = getContext().getResources().getDimensionPixelSize(R.dimen.file_grid_max_span_width);
        maxSpanCount = getContext().getResources().getInteger(R.integer.file_grid_max_span_count);
        gridItemPadding = getContext().getResources().getDimensionPixelOffset(R.dimen.file_grid_item_padding);
    }

    @Override
    public View onCreateItemView(@NonNull ViewGroup parent) {
        return new FileGridItemView(Objects.requireNonNull(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        RecyclerItem recyclerItem = getDisplayedItems().get(position);

        if (recyclerItem instanceof RecyclerItem.ResourceItem) {
            FileGridItemView fileGridItemView = (FileGridItemView) viewHolder.itemView;
            RecyclerItem.ResourceItem resourceItem = (RecyclerItem.ResourceItem) recyclerItem;

            fileGridItemView.setFileSystemResource(resourceItem.getResource());

            // Three states: true or false while a multi-selection is active, null when no
            // selection is in progress.
            if (getMultiSelectionHandler().isSelectingFiles()) {
                fileGridItemView.setInSelection(getMultiSelectionHandler().isFileSelected(resourceItem.getResource()));
            } else {
                fileGridItemView.setInSelection(null);
            }

            // The tap listener is looked up when the button is tapped, not at bind time, so a
            // listener set after binding still receives the tap together with the holder captured
            // here.
            fileGridItemView.setOverflowButtonListener((x, resource) -> {
                Function2<? super ViewHolder, ? super FileSystemResource, ?> overflowButtonTapListener =
                        getOverflowButtonTapListener();
                if (overflowButtonTapListener != null) {
                    overflowButtonTapListener.invoke(viewHolder, resource);
                }
                return Unit.INSTANCE;
            });
        }
    }

    @NonNull
    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        AutomatedGridLayoutManager gridLayoutManager = new AutomatedGridLayoutManager(Objects.requireNonNull(recyclerView.getContext()),
                maxSpanWidth,
                maxSpanCount, gridItemPadding);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the layout manager's item count get span 1 and never reach
                // getItemViewType.
                if (position >= gridLayoutManager.getItemCount()) {
                    return 1;
                }

                int viewType = getItemViewType(position);

                // Items of view type 0 take up the entire row.
                boolean isFullSpanViewType = viewType == 0;
                // With a span count of 4, a type 0 item returns 4 and fills its row, while each
                // file cell returns 1, so four cells share a row.
                return (isFullSpanViewType) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        // Carries over the column count from the previous layout manager, so re-attaching does not
        // start from a single column.
        gridLayoutManager.setSpanCount(lastSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        this.gridLayoutManager = gridLayoutManager;
        // Lets children and decorations draw into the RecyclerView's padding and beyond their
        // parent's bounds.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        dividerItemDecoration = new DividerItemDecoration(Objects.requireNonNull(recyclerView.getContext()));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // The layout manager is removed before its lookup is swapped, and the new
        // ModuloSpanSizeLookup no longer refers to this adapter's getItemViewType.
        recyclerView.setLayoutManager(null);

        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(new ModuloSpanSizeLookup());
        }

        // Saved here and reapplied in onAttachedToRecyclerView.
        lastSpanCount = gridLayoutManager != null ? gridLayoutManager.getSpanCount() : 1;
        if (dividerItemDecoration != null) {
            recyclerView.removeItemDecoration(dividerItemDecoration);
        }
        dividerItemDecoration = null;
    }

    public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
        @NonNull private final Paint dividerPaint;

        public DividerItemDecoration(@NonNull Context context) {
            Paint dividerPaint = new Paint();
            dividerPaint.setColor(context.getColor(com.pspdfkit.viewer.shared.R.color.fileListSeparator));
            // The stroke is one density-independent pixel; on a screen with density 2.0 the lines
            // are 2 px wide.
            dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
            this.dividerPaint = dividerPaint;
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int columnCount = gridLayoutManager != null ? gridLayoutManager.getSpanCount() : 1;

            List<Integer> horisontalSeparatorLines = new ArrayList<>();
            int childCount = parent.getChildCount();

            // With zero or one child nothing is drawn.
            if (childCount > 1) {
                int columnIndex = 0;

                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // For the last child this index is out of range and ViewGroup.getChildAt
                    // returns null, so the last child never gets a vertical or a horizontal line.
                    View nextChild = parent.getChildAt(i + 1);

                    RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                    RecyclerView.ViewHolder nextViewHolder = nextChild != null ? parent.getChildViewHolder(nextChild) : null;

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int adapterPos = parent.getChildAdapterPosition(child);

                    // Full-span items neither advance the column counter nor get lines.
                    if (viewHolder.getItemViewType() == 0) {
                        continue;
                    }

                    // A child whose left edge equals its left margin is taken to be in the first
                    // column, which starts a new row.
                    if (child.getLeft() == layoutParams.leftMargin) {
                        columnIndex = 0;
                    }

                    // With 3 columns the counter reaches 1, 2 and then 3 along a row, so only the
                    // first two cells get a line on their right edge.
                    boolean isLastInRow = ++columnIndex >= columnCount;
                    if (!isLastInRow) {
                        RecyclerView.Adapter adapter = parent.getAdapter();
                        int itemCount = adapter != null ? adapter.getItemCount() : 0;

                        // A vertical separator is only drawn when a following item of view type 1 or 2 exists.
                        if (adapterPos + 1 < itemCount
                                && (((nextViewHolder != null) && (nextViewHolder.getItemViewType() == 1))
                                || ((nextViewHolder != null) && (nextViewHolder.getItemViewType() == 2)))) {
                            // The line runs along the right edge plus the end margin and spans the
                            // cell's full height, including its vertical margins.
                            int x = child.getRight() + layoutParams.getMarginEnd();
                            int top = child.getTop() - layoutParams.topMargin;
                            int bottom = child.getBottom() + layoutParams.bottomMargin;

                            c.drawLine(x, top, x, bottom, dividerPaint);
                        }
                    }

                    // Cells in one row share this y, so the list stores each y only once.
                    int lineY = child.getBottom() + layoutParams.bottomMargin;

                    int nextPosition = adapterPos + 1;
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    int itemCount = adapter != null ? adapter.getItemCount() : 0;
                    if (nextPosition < itemCount
                            && (((nextViewHolder != null) && (nextViewHolder.getItemViewType() == 1))
                            || ((nextViewHolder != null) && (nextViewHolder.getItemViewType() == 2)))) {
                        if (!horisontalSeparatorLines.contains(lineY)) {
                            horisontalSeparatorLines.add(lineY);
                        }
                    } else {
                        // The last cell of a row decides. If it is followed by a full-span item or
                        // is the last child, the row's y is removed, so no line is drawn under
                        // that row. If it is followed by another cell, the line stays.
                        horisontalSeparatorLines.remove((Integer) lineY);
                    }
                }

                // Horizontal lines span the whole width of the RecyclerView and ignore its
                // padding.
                for (int yCoordinate : horisontalSeparatorLines) {
                    c.drawLine(
                            0,
                            yCoordinate,
                            parent.getWidth(),
                            yCoordinate,
                            dividerPaint);
                }
            }
        }
    }
}
