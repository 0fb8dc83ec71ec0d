/*
 * Builds the stamp picker body, a vertical layout with a custom-stamp section on top and a
 * two-column RecyclerView grid filling the rest. setItems splits the incoming items: the first
 * custom stamp goes into the section, and the others go into supportedStamps, which StampsAdapter
 * reads directly for its count and binding. A tap on a grid cell, or the custom-section click
 * handler, reports the chosen item through StampPickerLayoutListener. Each ViewHolder remembers
 * its bound item, so late bitmap deliveries can check it before drawing.
 */
package com.pspdfkit.internal.ui.dialog.stamps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.viewer.R;

import java.util.ArrayList;
import java.util.List;

import com.pspdfkit.annotations.StampAnnotation;

import kotlin.collections.CollectionsKt;

import com.pspdfkit.annotations.stamps.StampPickerItem;

public final class StampGridLayout extends LinearLayout {
    /**
     * May be null, and every click path checks it before calling.
     */
    private final StampPickerLayoutListener listener;
    private RecyclerView stampsList;
    private StampsAdapter stampsAdapter;
    /**
     * Holds the non-custom items only, in input order. The adapter reads this list directly, so
     * change it only together with notifyDataSetChanged.
     */
    private final List<StampPickerItem> supportedStamps;
    /**
     * First custom item from the last setItems call, or null when there was none.
     */
    private StampPickerItem customStamp;
    public static final int $stable = 8;

    public interface StampPickerLayoutListener {
        void onStampPicked(StampPickerItem item);
    }

    /**
     * Inner (non-static) so it can read supportedStamps and listener of the enclosing layout.
     */
    public final class StampsAdapter extends RecyclerView.Adapter<StampsAdapter.ViewHolder> {
        private final Context context;

        public StampsAdapter(Context context) {
            this.context = context;
        }

        public final class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;
            /**
             * Null until setItem runs, and clicks before that are ignored.
             */
            private StampPickerItem item;

            public ViewHolder(final View root) {
                super(root);
                ImageView iconView = root.findViewById(R.id.pspdf__icon);
                // The listener reads the item at click time, so a recycled holder reports whatever
                // it is bound to then.
                iconView.setOnClickListener(v -> {
                    if (StampsAdapter.ViewHolder.this.item != null) {
                        if (listener != null) {
                            listener.onStampPicked(item);
                        }
                    }
                });
                this.imageView = iconView;
            }

            /**
             * Read by SetItemBitmapConsumer to see whether the holder still shows the item a
             * bitmap was loaded for.
             */
            public final StampPickerItem getItem() {
                return this.item;
            }

            public final void setItem(final StampPickerItem item) {
                this.item = item;

                final Bitmap previewImage = item.bitmap;
                if (previewImage != null) {
                    // Scales the preview to the item's default PDF size truncated to whole pixels,
                    // e.g. 120.6 x 40.2 becomes 120 x 40.
                    this.imageView.setImageBitmap(Bitmap.createScaledBitmap(previewImage, (int) item.getDefaultPdfWidth(), (int) item.getDefaultPdfHeight(), false));
                    this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    // Without a preview bitmap, the stamp annotation itself is drawn.
                    final StampAnnotation annotation = item.createStampAnnotation(0);
                    final StampDrawable drawable = new StampDrawable(context, annotation);
                    final RectF boundingBox = annotation.getBoundingBox(null);
                    // sort orders the edges so width() and height() come out non-negative,
                    // whichever way the box's top and bottom are stored.
                    boundingBox.sort();
                    // The box size is treated as dp and converted to pixels for the drawable's
                    // intrinsic size.
                    drawable.setIntrinsicSize((int) ViewUtils.dpToPx(context, boundingBox.width()), (int) ViewUtils.dpToPx(context, boundingBox.height()));
                    this.imageView.setImageDrawable(drawable);
                }
                this.imageView.setContentDescription(item.title);
            }
        }

        @Override
        public int getItemCount() {
            return supportedStamps.size();
        }

        @Override
        public void onBindViewHolder(final StampsAdapter.ViewHolder holder, final int position) {
            holder.setItem(supportedStamps.get(position));
        }

        @Override
        public StampsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because the RecyclerView, or the custom container in setItems,
            // adds the view itself.
            final View view = LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_picker_list_item, parent, false);
            return new ViewHolder(view);
        }
    }

    public StampGridLayout(final Context context, final StampPickerLayoutListener listener) {
        super(context);
        this.listener = listener;
        this.supportedStamps = new ArrayList<>();
        this.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as root attaches the custom section as the first child, so it sits
        // above the grid added at the end.
        final View customSectionView = LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_picker_custom_section, this);
        final ViewGroup.LayoutParams layoutParams = customSectionView.getLayoutParams();
        final LayoutParams linearLayoutParams;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            linearLayoutParams = (LayoutParams) layoutParams;
        } else {
            linearLayoutParams = null;
        }
        if (linearLayoutParams != null) {
            linearLayoutParams.weight = 0.0f;
        }
        // Clicks go through invokeCustomStampEditor, which reads customStamp at click time rather
        // than at setup.
        customSectionView.setOnClickListener(v -> invokeCustomStampEditor());

        final View gridView = LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_selection_grid, null);
        final TypedArray stampPickerStyle = StampPickerLayout.getStampPickerStyle(this.getContext());
        gridView.setBackgroundColor(stampPickerStyle.getColor(7, Color.WHITE));
        // The style array is recycled right after reading the one colour it is needed for.
        stampPickerStyle.recycle();
        this.stampsList = gridView.findViewById(R.id.pspdf__stamp_selection_recyclerview);
        final int horizontalPadding = ViewUtils.dpToPx(context, 8);
        this.stampsList.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        this.stampsList.setLayoutManager(new GridLayoutManager(context, 2));
        this.stampsAdapter = new StampsAdapter(context);
        this.stampsList.setAdapter(this.stampsAdapter);

        final LayoutParams gridLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 gives the grid all the height left over after the custom section.
        gridLayoutParams.weight = 1.0f;
        this.addView(gridView, gridLayoutParams);
    }

    public final List<StampPickerItem> getItems() {
        // Returns the live list, not a copy, and it never contains the custom stamp.
        return this.supportedStamps;
    }

    public final void setItems(final List<? extends StampPickerItem> items) {
        this.supportedStamps.clear();
        // Custom stamps get their own section above the grid; the rest fill the grid.
        final List<StampPickerItem> customItems = new ArrayList<>();
        final List<StampPickerItem> otherItems = new ArrayList<>();
        for (final StampPickerItem next : items) {
            if (next.isCustomStamp()) {
                customItems.add(next);
            }
            else {
                otherItems.add(next);
            }
        }
        // Only the first custom item is shown, and any further custom items are discarded.
        final StampPickerItem customItem = CollectionsKt.firstOrNull(customItems);
        final View customSection = this.findViewById(R.id.pspdf__stamps_custom_section);
        if (customItem != null) {
            final FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.pspdf__custom_stamp_container);
            if (frameLayout != null) {
                // Clearing first keeps repeated setItems calls from stacking several custom cells.
                frameLayout.removeAllViews();
                // Reuses the adapter's inflate-and-bind path, so the custom cell looks and clicks
                // like a grid cell.
                final StampsAdapter.ViewHolder holder = this.stampsAdapter.onCreateViewHolder(frameLayout, 0);
                holder.setItem(customItem);
                frameLayout.addView(holder.itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (customSection != null) {
                customSection.setVisibility(View.VISIBLE);
            }
        }
        else if (customSection != null) {
            customSection.setVisibility(View.GONE);
        }
        // Stored even when null, so a later click on the custom section does nothing.
        customStamp = (customItem);
        this.supportedStamps.addAll(otherItems);
        this.stampsAdapter.notifyDataSetChanged();
    }

    private final void invokeCustomStampEditor() {
        if (customStamp != null) { 
            final StampPickerLayoutListener listener = this.listener;
            if (listener != null) {
                listener.onStampPicked(customStamp);
            }
        }
    }
}
