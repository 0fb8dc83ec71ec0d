/*
 * Feeds a RecyclerView with bookmark rows, each showing a title, a page number or label, page text
 * and a page thumbnail, and marks bookmarks on the current page. setBookmarks supplies the list
 * and an optional resolver. onBindViewHolder then resets a row's colors and fills it, loading text
 * and thumbnails on the background scheduler and applying them on the main thread. Drag-and-drop
 * callbacks reorder or remove entries in that same list. The listener hears of clicks and
 * removals, and after any move it receives the position of every bookmark when editing ends or an
 * item is deleted.
 */
package com.pspdfkit.internal.views.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bookmarks.Bookmark;

import callbacks.RxCallbacks;

import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.adapters.bookmarks.BookmarkMetadataResolver;
import com.pspdfkit.internal.views.utils.bookmarks.BookmarksItemTouchHelper;
import com.pspdfkit.utils.Size;
import com.pspdfkit.viewer.R;

import compat.ContextResources;

import disposables.DisposableGroup;

import java.util.Collections;
import java.util.List;

import mainthread.MainThreadSchedulers;

import operators.ScheduledSource;

import schedulers.WorkerSchedulers;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.BookmarkViewHolder> implements BookmarksItemTouchHelper.DragDropListener {
    private static final int HIGHLIGHT_ALPHA = 64;
    private static final int HIGHLIGHT_DELAY_MS = 750;
    private static final int HIGHLIGHT_DURATION_MS = 1000;
    private int accentColor;
    private Drawable arrowDrawable;
    private int backgroundColor;
    private List<Bookmark> bookmarks;
    /**
     * Page whose bookmarks get the arrow and accent color. It starts at 0, so bookmarks on the
     * first page are marked until setCurrentPageIndex is called.
     */
    private int currentPageIndex = 0;
    private boolean currentlyEditing = false;
    private int defaultSubTextColor;
    private int defaultTextColor;
    private int dragHandleIcon;
    private int dragHandleIconColor;
    private final Context context;
    private int highlightColor;
    /**
     * Set by onItemMoved and cleared when editing starts. While it is true, leaving editing mode
     * or deleting an item first reports every bookmark's position.
     */
    private boolean itemsWereMoved = false;
    /**
     * Adapter position whose next bind plays the highlight animation; -1 means none.
     * displayBookmark resets it to -1, so the animation runs once.
     */
    private int itemToHighlight = -1;
    private final BookmarkListAdapterListener listener;
    private BookmarkMetadataResolver metadataResolver;
    private boolean showPageLabels = true;

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        /**
         * Page index and render configuration id of the thumbnail last requested for this holder;
         * the initial -1 forces a load on the first bind.
         */
        public int lastPageIndex = -1;
        public int lastRenderConfigurationId = -1;
        /**
         * Groups this holder's page-text and thumbnail subscriptions. displayBookmark clears it on
         * each bind, so subscriptions from an earlier binding are dropped before new ones are
         * added.
         */
        public final DisposableGroup metadataDisposable = new DisposableGroup();
        public final TextView description;
        public final ImageView dragHandle;
        public final View pageImageContainer;
        public final ImageView pageImage;
        public final TextView pageNumber;
        public final TextView text;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            this.pageImageContainer = itemView.findViewById(R.id.pspdf__bookmark_list_page_image_container);
            this.pageImage = (ImageView) itemView.findViewById(R.id.pspdf__bookmark_list_page_image);
            this.text = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_title);
            this.pageNumber = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_page_number);
            this.description = (TextView) itemView.findViewById(R.id.pspdf__bookmark_list_item_description);
            this.dragHandle = (ImageView) itemView.findViewById(R.id.pspdf__bookmark_list_drag_handle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position;
                    if (BookmarkListAdapter.getListener(BookmarkListAdapter.this) == null) {
                        return;
                    }
                    position = getAdapterPosition();
                    // NO_POSITION means the holder is not currently tied to an adapter item, so
                    // there is no bookmark to report.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    BookmarkListAdapter.getListener(BookmarkListAdapter.this).onItemClicked((Bookmark) BookmarkListAdapter.getBookmarks(BookmarkListAdapter.this).get(position), position);
                }
            });
        }
    }

    public interface BookmarkListAdapterListener {
        void onItemClicked(Bookmark bookmark, int position);

        void onItemPositionSet(Bookmark bookmark, int position);

        boolean onItemRemoved(Bookmark bookmark, int position);
    }

    public BookmarkListAdapter(Context context, BookmarkListAdapterListener listener) {
        this.context = context;
        this.bookmarks = Collections.emptyList();
        this.listener = listener;
        // Stable ids come from getItemId, so RecyclerView can follow rows across moves and
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    public static void updateHighlightBackground(BookmarkViewHolder viewHolder, ValueAnimator animation) {
        viewHolder.itemView.setBackgroundColor(((Integer) animation.getAnimatedValue()).intValue());
    }

    /**
     * Collapses the container to 1 px high and sets the image to GONE (8). The container's alpha
     * stays 0, so the next bind of this holder requests the thumbnail again.
     */
    public static void hideThumbnailOnError(BookmarkViewHolder viewHolder, Throwable throwable) {
        viewHolder.pageImageContainer.getLayoutParams().height = 1;
        viewHolder.pageImage.setVisibility(8);
    }

    /**
     * Sizes the container to the bitmap, replacing the placeholder size set in displayBookmark. It
     * then fades the container to alpha 1, which the reload check reads as the thumbnail being
     * shown.
     */
    public static void showThumbnail(BookmarkViewHolder viewHolder, Bitmap pageImage) {
        viewHolder.pageImageContainer.getLayoutParams().width = pageImage.getWidth();
        viewHolder.pageImageContainer.getLayoutParams().height = pageImage.getHeight();
        viewHolder.pageImage.setImageBitmap(pageImage);
        viewHolder.pageImageContainer.animate().alpha(1.0f);
    }

    public static List getBookmarks(BookmarkListAdapter adapter) {
        return adapter.bookmarks;
    }

    private void displayBookmark(final BookmarkViewHolder viewHolder, Bookmark bookmark) {
        String pageLabel;
        if (bookmark.getName() == null) {
            viewHolder.text.setText(R.string.pspdf__bookmark);
        } else {
            viewHolder.text.setText(sanitizeTitle(bookmark.getName()));
        }
        TextView textView = viewHolder.pageNumber;
        Context context = this.context;
        Object[] formatArgs = new Object[1];
        int pageIndex = bookmark.pageIndex;
        // Pages are shown 1-based: pageIndex 4 is displayed as page 5, unless a page label
        // replaces it further down.
        formatArgs[0] = Integer.valueOf(pageIndex + 1);
        textView.setText(LocalizationUtils.getString(context, R.string.pspdf__annotation_list_page, textView, formatArgs));
        int currentPageIndex = this.currentPageIndex;
        // Both branches set the compound drawable and the color because holders are reused. For
        // the current page, the accent tint set here replaces the drag handle tint from
        // setColorsAndIcon.
        if (currentPageIndex == pageIndex) {
            viewHolder.pageNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(this.arrowDrawable, (Drawable) null, (Drawable) null, (Drawable) null);
            viewHolder.pageNumber.setTextColor(this.accentColor);
            viewHolder.dragHandle.setImageDrawable(ViewUtils.getDrawable(this.context, this.dragHandleIcon, this.accentColor));
        } else {
            viewHolder.pageNumber.setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            viewHolder.pageNumber.setTextColor(this.defaultSubTextColor);
        }
        // Cleared first so a recycled row does not keep showing the previous bookmark's text while
        // the new text loads.
        viewHolder.description.setText("");
        if (viewHolder.getAdapterPosition() == this.itemToHighlight) {
            this.itemToHighlight = -1;
            // Animates the background from backgroundColor to highlightColor and back again, after
            // a 750 ms delay and over 1000 ms. These literals match HIGHLIGHT_DELAY_MS and
            // HIGHLIGHT_DURATION_MS.
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(this.backgroundColor), Integer.valueOf(this.highlightColor), Integer.valueOf(this.backgroundColor));
            animator.setStartDelay(750L);
            animator.setDuration(1000L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateHighlightBackground(viewHolder, animation);
                }
            });
            animator.start();
        }
        // Without a resolver the row shows only the title and the 1-based page number, with no
        // page text and no thumbnail.
        if (this.metadataResolver != null) {
            viewHolder.metadataDisposable.clear();
            if (this.showPageLabels) {
                pageLabel = this.metadataResolver.getPageLabel(bookmark);
            } else {
                pageLabel = null;
            }
            if (pageLabel != null) {
                viewHolder.pageNumber.setText(pageLabel);
            }
            // Cached text is applied at once. Otherwise the text is fetched on the background
            // scheduler and set on the main thread, with errors passed to the default error
            // consumer.
            if (this.metadataResolver.getCachedPageText(bookmark) != null) {
                viewHolder.description.setText(this.metadataResolver.getCachedPageText(bookmark));
            } else {
                viewHolder.metadataDisposable.add(new ScheduledSource<>(this.metadataResolver.getPageText(bookmark).h(WorkerSchedulers.background), MainThreadSchedulers.mainThread(), 0).e(viewHolder.description::setText, RxCallbacks.DEFAULT_ERROR_CONSUMER, RxCallbacks.NO_OP_ACTION));
            }
            // Reload the thumbnail when the page or render configuration changed, or it was never shown.
            int lastPageIndex = viewHolder.lastPageIndex;
            if (lastPageIndex != pageIndex || viewHolder.lastRenderConfigurationId != this.metadataResolver.getRenderConfigurationId() || viewHolder.pageImageContainer.getAlpha() == 0.0f) {
                viewHolder.lastPageIndex = pageIndex;
                viewHolder.lastRenderConfigurationId = this.metadataResolver.getRenderConfigurationId();
                // Hiding the container and clearing the bitmap keeps the previous thumbnail from
                // showing. Because alpha stays 0 until a bitmap arrives, a later bind retries if
                // this load never delivers.
                viewHolder.pageImageContainer.setAlpha(0.0f);
                viewHolder.pageImage.setImageBitmap(null);
                viewHolder.pageImage.setVisibility(0);
                // The dimension-resource size serves as the container's size until the bitmap
                // arrives and as the Size requested from the resolver.
                int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_width);
                int dimensionPixelSize2 = this.context.getResources().getDimensionPixelSize(R.dimen.pspdf__bookmark_page_image_height);
                viewHolder.pageImageContainer.getLayoutParams().width = dimensionPixelSize;
                viewHolder.pageImageContainer.getLayoutParams().height = dimensionPixelSize2;
                viewHolder.metadataDisposable.add(new ScheduledSource<>(this.metadataResolver.getPageThumbnail(bookmark, new Size(dimensionPixelSize, dimensionPixelSize2)).h(WorkerSchedulers.background), MainThreadSchedulers.mainThread(), 0).e(bitmap -> showThumbnail(viewHolder, bitmap), throwable -> hideThumbnailOnError(viewHolder, throwable), RxCallbacks.NO_OP_ACTION));
            }
        }
    }

    public static BookmarkListAdapterListener getListener(BookmarkListAdapter adapter) {
        return adapter.listener;
    }

    private void notifyPositionSetForAllBookmarks() {
        // Reports index i for each bookmark in the current list order. For example, after the
        // first of three bookmarks is moved to the end, the other two get 0 and 1 and it gets 2.
        if (this.listener != null) {
            for (int i = 0; i < this.bookmarks.size(); i++) {
                this.listener.onItemPositionSet(this.bookmarks.get(i), i);
            }
        }
    }

    private String sanitizeTitle(String title) {
        return title.replace('\n', ' ');
    }

    private void setColorsAndIcon(BookmarkViewHolder holder) {
        holder.itemView.setBackgroundColor(this.backgroundColor);
        holder.text.setTextColor(this.defaultTextColor);
        holder.pageNumber.setTextColor(this.defaultSubTextColor);
        holder.description.setTextColor(this.defaultSubTextColor);
        Drawable drawable = ViewUtils.getDrawable(this.context, this.dragHandleIcon, this.dragHandleIconColor);
        holder.dragHandle.setImageDrawable(drawable);
        // The handle is VISIBLE (0) only in editing mode and GONE (8) otherwise.
        holder.dragHandle.setVisibility(this.currentlyEditing ? 0 : 8);
    }

    @Override
    public int getItemCount() {
        return this.bookmarks.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash code of the bookmark's id, widened to long, so it follows the
        // bookmark when the list is reordered.
        return this.bookmarks.get(position).id.hashCode();
    }

    public void highlightItem(int itemToHighlight) {
        this.itemToHighlight = itemToHighlight;
        // Rebinding that row is what starts the animation, since displayBookmark compares the
        // holder's adapter position with itemToHighlight.
        notifyItemChanged(itemToHighlight);
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder viewHolder, int position) {
        Bookmark bookmark = this.bookmarks.get(position);
        // Colors are reset before displayBookmark so a recycled holder loses any accent styling
        // left from its previous bookmark.
        setColorsAndIcon(viewHolder);
        displayBookmark(viewHolder, bookmark);
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pspdf__outline_bookmarks_list_item, parent, false));
    }

    @Override
    public void onItemDeleted(int adapterPosition) {
        // Positions are reported before the removal, so the listener sees the order produced by
        // the moves, with indices that still include the bookmark about to be removed.
        if (this.itemsWereMoved) {
            notifyPositionSetForAllBookmarks();
        }
        Bookmark bookmark = this.bookmarks.get(adapterPosition);
        BookmarkListAdapterListener bookmarkListAdapterListener = this.listener;
        // The bookmark leaves the list and the view only when the listener returns true; with no
        // listener, or a false result, nothing changes.
        if (bookmarkListAdapterListener == null || !bookmarkListAdapterListener.onItemRemoved(bookmark, adapterPosition)) {
            return;
        }
        this.bookmarks.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    @Override
    public void onItemMoved(int positionOld, int positionNew) {
        // Adjacent swaps shift every item in between by one. Moving 1 to 3 swaps (1,2) and then
        // (2,3), so the old items 2 and 3 end at 1 and 2; moving 3 to 1 swaps (3,2) and then
        // (2,1).
        if (positionOld < positionNew) {
            for (int i = positionOld; i < positionNew; i++) {
                Collections.swap(this.bookmarks, i, i + 1);
            }
        } else {
            for (int i = positionOld; i > positionNew; i--) {
                Collections.swap(this.bookmarks, i, i - 1);
            }
        }
        notifyItemMoved(positionOld, positionNew);
        // Positions are not reported here. They are sent once, when editing mode ends or before a
        // deletion.
        this.itemsWereMoved = true;
    }

    public void setBookmarks(List<Bookmark> bookmarks, BookmarkMetadataResolver metadataResolver) {
        this.bookmarks = bookmarks;
        this.metadataResolver = metadataResolver;
        // Sorts the given list in place by Bookmark's natural ordering. The adapter keeps this
        // same list and later swaps and removes its items, so it must be modifiable.
        Collections.sort(bookmarks);
        notifyDataSetChanged();
    }

    public void setCurrentPageIndex(int index) {
        this.currentPageIndex = index;
        notifyDataSetChanged();
    }

    public void setEditing(boolean currentlyEditing) {
        if (currentlyEditing != this.currentlyEditing) {
            this.currentlyEditing = currentlyEditing;
            notifyDataSetChanged();
            // Entering editing mode starts a fresh move record; leaving it after a move tells the
            // listener the final position of every bookmark.
            if (currentlyEditing) {
                this.itemsWereMoved = false;
            } else if (this.itemsWereMoved) {
                notifyPositionSetForAllBookmarks();
            }
        }
    }

    public void setItemColorsAndIcons(int textColor, int accentColor, int backgroundColor, int dragIconColor, int dragIconRes) {
        this.defaultTextColor = textColor;
        this.defaultSubTextColor = ColorUtils.brightenColor(textColor);
        this.accentColor = accentColor;
        // Keeps the accent's RGB and sets alpha to 64 of 255 (about 25% opaque), so an accent of
        // 0xFF2196F3 becomes 0x402196F3.
        this.highlightColor = Color.argb(64, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
        this.backgroundColor = backgroundColor;
        this.dragHandleIcon = dragIconRes;
        this.dragHandleIconColor = dragIconColor;
        // Until this runs, the color fields are 0 and arrowDrawable is null, and any row bound
        // before then uses those values.
        this.arrowDrawable = ViewUtils.tintDrawable(ContextResources.getDrawable(this.context, R.drawable.pspdf__arrow_right), accentColor);
    }

    public void setShowPageLabels(boolean showPageLabels) {
        // No refresh is triggered; the new value applies as rows are next bound.
        this.showPageLabels = showPageLabels;
    }
}
