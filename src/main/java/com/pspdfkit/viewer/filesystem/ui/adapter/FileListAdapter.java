/*
 * Shows file system resources as a vertical list of FileListItemView rows. Binding, done in the
 * overload that takes payloads, sets each row's overflow listener, resource and selection state.
 * Attaching installs a vertical LinearLayoutManager and a decoration that draws a thin line under
 * every row that is not a view type 0 item. Detaching removes that decoration.
 */
package com.pspdfkit.viewer.filesystem.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.filesystem.ui.SortMode;
import com.pspdfkit.viewer.filesystem.ui.ViewMode;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.ui.widget.FileListItemView;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Adapter for displaying {@link FileSystemResource}s in a list.
 */
public final class FileListAdapter extends FileAdapter {

    @NonNull private final ViewMode viewMode = ViewMode.LIST;

    /**
     * Kept so that detach removes the same instance that attach added.
     */
    @Nullable private RecyclerView.ItemDecoration decoration;

    public FileListAdapter(@NonNull SortMode sortMode, boolean filterVisibleFiles) {
        super(sortMode, filterVisibleFiles);
    }

    @Override
    public View onCreateItemView(@NonNull ViewGroup parent) {
        return new FileListItemView(Objects.requireNonNull(parent.getContext()));
    }

    /**
     * This overload also runs for partial updates with payloads, and each time it rebinds the
     * whole resource and selection state after the superclass's binding.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);

        RecyclerItem recyclerItem = getDisplayedItems().get(position);

        if (recyclerItem instanceof RecyclerItem.ResourceItem) {
            FileListItemView fileListItemView = (FileListItemView) viewHolder.itemView;

            // The tap listener is read when the tap happens, so a later change to it takes effect
            // without rebinding.
            fileListItemView.setOverflowButtonListener(((itemView, resource) -> {
                Function2<? super ViewHolder, ? super FileSystemResource, ?> overflowButtonTapListener =
                        getOverflowButtonTapListener();
                if (overflowButtonTapListener != null) {
                    overflowButtonTapListener.invoke(viewHolder, resource);
                }
                return Unit.INSTANCE;
            }));

            RecyclerItem.ResourceItem resourceItem = (RecyclerItem.ResourceItem) recyclerItem;

            fileListItemView.setFileSystemResource(resourceItem.getResource());

            // Three states: true or false while a multi-selection is active, null when no
            // selection is in progress.
            if (getMultiSelectionHandler().isSelectingFiles()) {
                fileListItemView.setInSelection(getMultiSelectionHandler().isFileSelected(resourceItem.getResource()));
            } else {
                fileListItemView.setInSelection(null);
            }
        }
    }

    @Override
    @NonNull
    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        decoration = new DividerItemDecoration(Objects.requireNonNull(recyclerView.getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));

        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only the decoration is removed here; a later attach creates a new decoration and a new
        // LinearLayoutManager.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
    }

    public static final class DividerItemDecoration extends RecyclerView.ItemDecoration {
        @NonNull private final Drawable divider;

        public DividerItemDecoration(@NonNull Context context) {
            int dividerColor = context.getColor(R.color.fileListSeparator);
            divider = new ColorDrawable(dividerColor);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Unlike the grid's lines, these lines stay inside the RecyclerView's horizontal
            // padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();

            int start = 0;
            int end = childCount - 1;

            for (int i = start; i <= end; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);

                // Items of view type 0 get no divider.
                if (viewHolder.getItemViewType() == 0) {
                    if (i == end) {
                        break;
                    }
                    continue;
                }

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin and is a fixed 2 px tall
                // whatever the density; for example, a bottom of 120 with no margin gives the band
                // from 120 to 122.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + 2;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

                if (i == end) {
                    break;
                }
            }
        }
    }
}
