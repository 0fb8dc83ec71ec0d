/*
 * Supplies a RecyclerView with one thumbnail cell per document page, each cell being a FrameLayout
 * that holds a single ImageView. On bind, a placeholder sized to the page is shown at once. An
 * RxJava chain then fetches provider drawables, renders the page into a pooled bitmap and composes
 * borders onto a second pooled bitmap on the computation scheduler. It converts the result to a
 * drawable and sets it on the main thread if the view still exists. The selected page, the
 * theme-derived thumbnail size and the border scale factors are shared state read at bind time,
 * and applyTheme must run after every theme change so the factors match. In double-page mode,
 * pages are grouped into spreads that drive selection, margins, gravity and cropping.
 */
package com.pspdfkit.ui.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.internal.SharedModules;
import com.pspdfkit.internal.configuration.theming.ScrollableThumbnailBarThemeConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.rendering.ThumbnailPageRenderer;
import com.pspdfkit.internal.ui.drawable.PdfDrawableHelperKt;
import com.pspdfkit.internal.ui.thumbnail.DoublePageSpreads;
import com.pspdfkit.internal.ui.thumbnail.PagePlaceholderDrawable;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.PdfLog;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A thumbnail adapter for use inside {@link PdfThumbnailBar}s.
 */
@SuppressLint({"NotifyDataSetChanged"})
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> implements PdfDrawableProvider.DrawableProviderObserver {

    // Tag passed to PdfLog when a thumbnail render fails.
    private static final String LOG_TAG = "Nutri.ThumbnailAdapter";

    // Corner radius of the selected frame in pixels at the theme's thumbnail size; applyTheme
    // divides it by width times height so AddBorderToBitmap can rescale it to the area of each
    // rendered bitmap.
    private static final float RADIUS_SELECTED_BORDER_ROUND_CORNERS_PX = 15f;

    // Receives the clicked view and the page index stored in the image view's tag; it is only
    // called once renderThumbnail has tagged that view.
    public interface OnThumbnailClickListener {
        void onThumbnailChanged(View view, int pageIndex);
    }

    // Source of the page count, page sizes, page binding and rendering helper used throughout the
    // adapter.
    @NonNull
    private final InternalPdfDocument document;
    /**
     * Margin of a thumbnail.
     */
    private final int thumbnailMarginPx;
    // Derived once from the PdfConfiguration; its paper color and inversion flag are copied into
    // the two fields below for the placeholder.
    private final PageRenderConfiguration pageRenderConfiguration;
    // Used only to fill the placeholder drawable shown before a render finishes.
    @ColorInt
    private final int pageColor;
    // When set, the placeholder color is inverted by hand so it matches rendered pages, which get
    // inversion from the render configuration.
    private final boolean invertColors;
    // Copied at construction and passed to every render request, so later changes to the
    // configuration's list are not seen here.
    private final ArrayList<AnnotationType> excludedAnnotationTypes;

    // Caller-supplied paint whose color applyTheme overwrites, so the caller's paint object is
    // changed as well.
    @NonNull
    private final Paint thumbnailStrokePaint;
    @NonNull
    private final Paint thumbnailSelectedStrokePaint;
    // Fill style with bitmap filtering; it fills the rounded background of a selected thumbnail
    // and also draws the scaled page bitmap.
    @NonNull
    private final Paint fillPaint;

    /**
     * Variable used to notify of an event connected to the clicking on the thumbnail.
     */
    @NonNull
    private final OnThumbnailClickListener onThumbnailClickListener;

    /**
     * Indicates which thumbnail is selected.
     */
    private int selectedPage;

    /**
     * Represents a width of a stroke of the selected thumbnail.
     */
    private final int selectedStrokeWidth;
    // Setters write into this object and then re-run applyTheme; when the constructor gets null, a
    // default built from the context is used.
    @NonNull
    private final ScrollableThumbnailBarThemeConfiguration themeConfig;

    // Used to create cell views and to read resources such as the content description string.
    @NonNull
    private final Context context;

    /**
     * Width of single thumbnail.
     */
    private int thumbnailWidth;

    /**
     * Height of single thumbnail.
     */
    private int thumbnailHeight;

    /**
     * Ratio between the border stroke selected width and the thumbnail width and height multiplied.
     * Used to scale the borders with the thumbnail size to scale.
     */
    private float selectedBorderScaleFactor;

    /**
     * Ratio between the border stroke  width and the thumbnail width and height multiplied.
     * Used to scale the borders with the thumbnail size to scale.
     */
    private float borderScaleFactor;

    /**
     * Ratio between the radius selected border round corners and the thumbnail width and height multiplied.
     * Used to scale the round corners with the thumbnail size to scale.
     */
    private float radiusSelectedBorderRoundCornersScaleFactor;


    // Providers whose drawables are fetched for a page and passed as stamp drawables into each
    // render request; the adapter observes all of them.
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();

    // Read only when a render request is built, so a change affects thumbnails bound after it.
    private boolean redactionAnnotationPreviewEnabled = false;

    // Fixed at construction: true for DOUBLE layout, or for AUTO when the device was in landscape
    // at that moment; being final, it does not follow later rotations.
    private final boolean useDoublePageMode;

    // Decides how pages pair into spreads: when true, page 0 stands alone and spreads start at odd
    // indices.
    private final boolean firstPageSingle;

    // True for right-edge binding; it is passed to DoublePageSpreads.isRightPage wherever the side
    // of a page within its spread is decided.
    private final boolean isRTL;

    /**
     * @param context         The corresponding {@link Context}.
     * @param document        The {@link InternalPdfDocument} from which the thumbnails will be shown.
     * @param thumbnailMargin The margins for a thumbnail.
     * @param strokePaint     The {@link Paint} used for drawing the border of thumbnails that are not selected.
     * @param selectedPaint   The {@link Paint} used for drawing the border of thumbnails that are selected.
     * @param configuration   The {@link PdfConfiguration} used for rendering the thumbnails.
     * @param listener        The {@link OnThumbnailClickListener} that is notified when a thumbnail is clicked.
     */
    public ThumbnailAdapter(@NonNull Context context,
                     @NonNull InternalPdfDocument document,
                     int thumbnailMargin,
                     @NonNull Paint strokePaint,
                     @NonNull Paint selectedPaint,
                     @NonNull PdfConfiguration configuration,
                     @NonNull OnThumbnailClickListener listener,
                     @Nullable ScrollableThumbnailBarThemeConfiguration themeConfig,
                     @Nullable Integer page) {
        this.context = context;
        this.document = document;
        this.thumbnailMarginPx = thumbnailMargin;
        // Resolves the render settings once; the same object is reused for every thumbnail render.
        this.pageRenderConfiguration = ConfigurationUtils.getPageRenderConfiguration(configuration);
        this.pageColor = pageRenderConfiguration.paperColor;
        this.invertColors = pageRenderConfiguration.invertColors;
        this.excludedAnnotationTypes = new ArrayList<>(configuration.getExcludedAnnotationTypes());
        this.thumbnailStrokePaint = strokePaint;
        this.thumbnailSelectedStrokePaint = selectedPaint;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFilterBitmap(true);
        this.onThumbnailClickListener = listener;
        // Truncated to whole pixels; onCreateViewHolder adds it to each cell's width and height so
        // the selected frame has room.
        selectedStrokeWidth = (int) selectedPaint.getStrokeWidth();
        // The && binds tighter than ||, so AUTO only counts in landscape, while DOUBLE always
        // counts.
        useDoublePageMode = configuration.getLayoutMode() == PageLayoutMode.DOUBLE || (configuration.getLayoutMode() == PageLayoutMode.AUTO
                && context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        firstPageSingle = configuration.isFirstPageAlwaysSingle();
        this.themeConfig = themeConfig != null ? themeConfig : new ScrollableThumbnailBarThemeConfiguration(context);
        // Defaults to the first page when no page is given.
        this.selectedPage = page != null ? page : 0;
        this.isRTL = document.getPageBinding() == PageBinding.RIGHT_EDGE;
        // Must run last because it reads the theme and both stroke paints assigned above.
        applyTheme();
    }

    // Copies theme colors into the stroke paints, caches the thumbnail size and turns stroke
    // widths and corner radius into per-area factors. For example, on a 100 by 150 theme (area
    // 15000), the radius 15 gives a factor of 0.001, and a rendered 80 by 150 bitmap (area 12000)
    // then gets radius 12. With a zero width or height, the float divisions give infinity or NaN
    // rather than throwing. Nothing is re-rendered here, so bound cells keep their old look until
    // they are rebound.
    private void applyTheme() {
        thumbnailStrokePaint.setColor(themeConfig.thumbnailBorderColor);
        thumbnailSelectedStrokePaint.setColor(themeConfig.thumbnailSelectedBorderColor);
        thumbnailWidth = themeConfig.thumbnailWidth;
        thumbnailHeight = themeConfig.thumbnailHeight;

        int thumbnailFrameSize = thumbnailWidth * thumbnailHeight;
        selectedBorderScaleFactor = thumbnailSelectedStrokePaint.getStrokeWidth() / thumbnailFrameSize;
        borderScaleFactor = thumbnailStrokePaint.getStrokeWidth() / thumbnailFrameSize;
        radiusSelectedBorderRoundCornersScaleFactor = RADIUS_SELECTED_BORDER_ROUND_CORNERS_PX / thumbnailFrameSize;
    }

    /**
     * Adds the {@link ImageView} used to display the thumbnail to the given container.
     *
     * @param container The container which will receive the {@link ImageView}.
     * @return The resulting {@link ImageView}.
     */
    @NonNull
    private ImageView getImageView(@NonNull FrameLayout container) {
        // A wrap-content width with match-parent height, plus adjustViewBounds and FIT_CENTER,
        // lets the view take the drawable's aspect ratio at the cell height; centered gravity is
        // the default, which bind replaces in double-page mode.
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(null);
        imageView.setPadding(0, 0, 0, 0);
        // Keeps the image view's own layout direction left-to-right whatever the locale.
        ViewUtils.setLayoutDirectionLtr(imageView);
        container.addView(imageView);
        return imageView;
    }

    // Sizes are in page units; the render only uses their aspect ratio, while the placeholder uses
    // them directly.
    private Size getPageSize(int pageIndex) {
        return document.getPageSize(pageIndex);
    }

    // Maps a page to the first page of its spread in double-page mode, then compares it with
    // selectedPage, so only a selectedPage holding a spread's first page can match. With
    // firstPageSingle false, pages 0 and 1 map to 0 and page 3 maps to 2. With it true, page 0
    // stays 0, page 1 stays 1 because true XOR true is false, and page 2 maps to 1.
    private boolean isPageSelected(int pageIndex) {
        if (useDoublePageMode) {
            // Get left page.
            if (pageIndex == 0 || pageIndex == 1 && !firstPageSingle) {
                pageIndex = 0;
            } else if (firstPageSingle ^ !(pageIndex % 2 == 0)) {
                pageIndex = pageIndex - 1;
            }
        }
        return pageIndex == selectedPage;
    }

    /**
     * Renders the page to the given {@link ImageView}.
     *
     * @param thumbnailView The {@link ImageView} to render in.
     * @param pageIndex     The index of the page that should be rendered.
     * @param animate       Indicates whether the new drawable should be animated or set directly.
     */
    private Disposable renderThumbnail(final ImageView thumbnailView, final int pageIndex, boolean animate) {
        // Returns an already disposed Disposable so the caller can dispose it unconditionally;
        // with a zero height, no tags are set, so the placeholder stays and clicks are ignored.
        if (document == null || thumbnailHeight == 0) {
            return Disposable.disposed();
        }

        Size size = getPageSize(pageIndex);
        // For example, a 612 by 792 page gives a ratio of about 0.773, so at a thumbnail height of
        // 150 the bitmap is 115 pixels wide.
        double aspectRatio = (double) size.width / size.height;

        // Clamped to at least 1 so a very narrow page still yields a valid bitmap width.
        final int pageThumbnailWidth = Math.max((int) (thumbnailHeight * aspectRatio), 1);
        // Captured together with the current drawable before the chain starts and handed to
        // ConvertToDrawable along with the animate flag.
        final long renderTime = SystemClock.uptimeMillis();
        final Drawable currentDrawable = thumbnailView.getDrawable();

        // Clear previous bitmaps.
        if (thumbnailView.getTag(R.id.pspdf__tag_key_bitmap) != null) SharedModules.INSTANCE.getBitmapPool().putBitmap(
                (Bitmap) thumbnailView.getTag(R.id.pspdf__tag_key_bitmap));

        // Try to get a new bitmaps from the pool.
        Bitmap bitmap = SharedModules.INSTANCE.getBitmapPool().getBitmap(pageThumbnailWidth, thumbnailHeight);
        // Both bitmaps have the same size: the first is the render target, whose size sets the
        // request size, and the second is the canvas AddBorderToBitmap draws into and returns.
        Bitmap positionedBitmap = SharedModules.INSTANCE.getBitmapPool().getBitmap(pageThumbnailWidth, thumbnailHeight);

        // Set tags for later usages.
        thumbnailView.setTag(R.id.pspdf__tag_key_bitmap, bitmap);
        // Read by ThumbnailViewHolder.onClick to report which page was tapped.
        thumbnailView.setTag(R.id.pspdf__tag_key_page_index, pageIndex);

        // Lets a pending render finish without keeping a recycled or detached view alive.
        final WeakReference<ImageView> viewRef = new WeakReference<>(thumbnailView);

        // Provider drawables for the page become the stamp list of the render request; the border
        // and drawable steps run on the computation scheduler and the result is set on the main
        // thread. isPageSelected is evaluated now, at bind time, so a selection change shows only
        // after the item is rebound, which selectPage triggers.
        return PdfDrawableHelperKt.getPdfDrawablesForPageAsync(document, drawableProviders, context, pageIndex)
                // Render bitmap.
                .flatMap(stampAnnotations -> ThumbnailPageRenderer.renderAsync(new ThumbnailPageRenderer.Request(
                        document.getRenderingHelper(),
                        pageIndex,
                        pageRenderConfiguration,
                        3,
                        redactionAnnotationPreviewEnabled,
                        null,
                        new android.util.Size(bitmap.getWidth(), bitmap.getHeight()),
                        null,
                        false,
                        excludedAnnotationTypes,
                        stampAnnotations,
                        null)))
                .observeOn(Schedulers.computation())
                // Add a border to the rendered bitmap.
                .map(new AddBorderToBitmap(thumbnailStrokePaint, thumbnailSelectedStrokePaint, fillPaint,
                        isPageSelected(pageIndex), positionedBitmap, selectedBorderScaleFactor,
                        borderScaleFactor, radiusSelectedBorderRoundCornersScaleFactor, pageIndex, document,
                        useDoublePageMode, firstPageSingle, isRTL))
                // Convert to drawable.
                .map(new PdfThumbnailBar.ConvertToDrawable(thumbnailView.getResources(), animate, renderTime, currentDrawable))
                .observeOn(AndroidSchedulers.mainThread())
                // Set drawable to image view.
                .subscribe(setImageDrawable(pageIndex, viewRef), throwable -> {
                    // Failures are only logged, so the view keeps showing its placeholder.
                    PdfLog.e(LOG_TAG, throwable, "Failed to render thumbnail image!");
                });
    }

    @NonNull
    private Consumer<Drawable> setImageDrawable(final int pageIndex, final WeakReference<ImageView> viewRef) {
        // Runs on the main thread; if the view is still reachable, it sets the drawable and
        // repeats the gravity choice made in onBindViewHolder for the same page.
        return result -> {
            final ImageView view = viewRef.get();
            // Skip if the view has been garbage collected.
            if (view != null) {
                view.setImageDrawable(result);
                if (useDoublePageMode) {
                    // Single pages stay centered, while the two pages of a spread are pushed to
                    // opposite edges of their cells.
                    if (DoublePageSpreads.isSinglePage(pageIndex, firstPageSingle, document.getPageCount())) {
                        // Single page of the document.
                        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;
                    } else if (DoublePageSpreads.isRightPage(pageIndex, firstPageSingle, isRTL)) {
                        // Right page.
                        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    } else {
                        // Left page.
                        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    }
                }
            }
        };
    }

    // Places the horizontal margin for a page depending on whether it stands alone or which side
    // of its spread it is on. The first and last positions get a margin only on their inner side
    // when they are single pages, and none otherwise. Middle pages that isRightPage reports as
    // right get the margin on their left, and all others on their right.
    private void setMarginsDoublePageMode(ThumbnailViewHolder holder, int position) {
        if (position == 0) {
            if (DoublePageSpreads.isSinglePage(position, firstPageSingle, document.getPageCount())) {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, thumbnailMarginPx, 0);
            } else {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        } else if (position == document.getPageCount() - 1) {
            if (DoublePageSpreads.isSinglePage(position, firstPageSingle, document.getPageCount())) {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(thumbnailMarginPx, 0, 0, 0);
            } else {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        } else {
            if (DoublePageSpreads.isRightPage(position, firstPageSingle, isRTL)) {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(thumbnailMarginPx, 0, 0, 0);
            } else {
                ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, thumbnailMarginPx, 0);
            }
        }
    }

    // A one-page document gets no margin; the first page gets one only on its right and the last
    // only on its left; middle pages get one on both sides. With a margin of 8, two neighboring
    // middle cells are therefore 16 pixels apart.
    private void setMarginsSinglePageMode(ThumbnailViewHolder holder, int position) {
        if (document.getPageCount() == 1) {
            ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, 0, 0);
        } else if (position == 0) {
            ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(0, 0, thumbnailMarginPx, 0);
        } else if (position == document.getPageCount() - 1) {
            ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(thumbnailMarginPx, 0, 0, 0);
        } else {
            ((RecyclerView.LayoutParams) holder.root.getLayoutParams()).setMargins(thumbnailMarginPx, 0, thumbnailMarginPx, 0);
        }
    }

    @Override
    public int getItemCount() {
        // One item per page, whatever the layout mode; spreads are formed by positioning adjacent
        // cells, not by merging items.
        return document.getPageCount();
    }

    // Records the new page and rebinds the cells whose border may change. In double-page mode, it
    // rebinds both pages of the old spread and of the new one; for example, with spreads (0,1) and
    // (2,3), moving from 0 to 2 rebinds 0, 1, 2 and 3. The post-increment on oldPage notifies the
    // first page and then its partner.
    public void selectPage(int pageIndex) {
        if (useDoublePageMode) {
            int oldPage = selectedPage;
            selectedPage = pageIndex;
            // Single page of the document.
            if (DoublePageSpreads.isSinglePage(oldPage, firstPageSingle, document.getPageCount())) {
                notifyItemChanged(oldPage);
                // First page of the double spread area.
            } else if (DoublePageSpreads.isFirstPageOfSpread(oldPage, firstPageSingle)) {
                notifyItemChanged(oldPage++);
                notifyItemChanged(oldPage);

            } else {
                notifyItemChanged(oldPage);
                notifyItemChanged(oldPage - 1);
            }

            // Single page of the document.
            if (DoublePageSpreads.isSinglePage(selectedPage, firstPageSingle, document.getPageCount())) {
                notifyItemChanged(selectedPage);
                // First page of the double spread area.
            } else if (DoublePageSpreads.isFirstPageOfSpread(selectedPage, firstPageSingle)) {
                notifyItemChanged(selectedPage);
                notifyItemChanged(selectedPage + 1);
            } else {
                notifyItemChanged(selectedPage);
                notifyItemChanged(selectedPage - 1);
            }
        } else {
            int oldPage = selectedPage;
            selectedPage = pageIndex;
            notifyItemChanged(oldPage);
            notifyItemChanged(selectedPage);
        }
    }

    /**
     * @return The thumbnail border stroke color.
     */
    public int getThumbnailBorderColor() {
        // Reads the theme object directly, so it reflects values set through the setter below.
        return themeConfig.thumbnailBorderColor;
    }

    /**
     * @param thumbnailBorderColor The thumbnail border stroke color.
     */
    public void setThumbnailBorderColor(@ColorInt int thumbnailBorderColor) {
        // Updates the shared theme and re-derives paints and factors without notifying, so only
        // cells bound afterwards use the new color.
        themeConfig.thumbnailBorderColor = thumbnailBorderColor;
        applyTheme();
    }

    /**
     * @return The thumbnail selected border stroke color.
     */
    @ColorInt
    public int getSelectedThumbnailBorderColor() {
        return themeConfig.thumbnailSelectedBorderColor;
    }

    /**
     * @param selectedThumbnailBorderColor The thumbnail selected border stroke color.
     */
    public void setSelectedThumbnailBorderColor(@ColorInt int selectedThumbnailBorderColor) {
        themeConfig.thumbnailSelectedBorderColor = selectedThumbnailBorderColor;
        applyTheme();
    }

    /**
     * @return The thumbnail width.
     */
    public int getThumbnailWidth() {
        return themeConfig.thumbnailWidth;
    }

    /**
     * @param thumbnailWidth The thumbnail width.
     */
    public void setThumbnailWidth(int thumbnailWidth) {
        // Cell sizes are set in onCreateViewHolder, so a new width reaches existing holders only
        // through the border factors; it sizes only holders created afterwards.
        themeConfig.thumbnailWidth = thumbnailWidth;
        applyTheme();
    }

    /**
     * @return The thumbnail height.
     */
    public int getThumbnailHeight() {
        return themeConfig.thumbnailHeight;
    }

    /**
     * @param thumbnailHeight The thumbnail height.
     */
    public void setThumbnailHeight(int thumbnailHeight) {
        // Also changes the render height in renderThumbnail; a value of 0 makes later binds skip
        // rendering.
        themeConfig.thumbnailHeight = thumbnailHeight;
        applyTheme();
    }

    /**
     * @return The index of the currently selected page.
     */
    public int getSelectedPage() {
        // May hold the first page of a spread in double-page mode, as described for
        // isPageSelected.
        return selectedPage;
    }

    @Override public void onDrawablesChanged(PdfDrawableProvider provider) {
        // Any provider change rebinds every item, which re-renders each visible thumbnail with
        // fresh provider drawables.
        notifyDataSetChanged();
    }

    // Rejects a null list, unregisters this adapter from the old providers, registers it with the
    // new ones and copies them into the adapter's own list, so later edits to the caller's list
    // are not seen. A provider present in both lists is unregistered and then registered again.
    public void setDrawableProviders(List<PdfDrawableProvider> providers) {
        Preconditions.requireArgumentNotNull(providers, "drawableProviders");

        for (PdfDrawableProvider drawableProvider : drawableProviders) {
            drawableProvider.unregisterDrawableProviderObserver(this);
        }
        for (PdfDrawableProvider drawableProvider : providers) {
            drawableProvider.registerDrawableProviderObserver(this);
        }
        drawableProviders.clear();
        drawableProviders.addAll(providers);
    }

    @Override public void onDrawablesChanged(PdfDrawableProvider provider, int pageIndex) {
        // Rebinds all items even though only one page is named.
        notifyDataSetChanged();
    }

    /**
     *  Check if the redaction annotation preview is enabled or not.
     *  @return true if the redaction annotation preview is enabled.
     */
    public boolean isRedactionAnnotationPreviewEnabled() {
        return redactionAnnotationPreviewEnabled;
    }

    /**
     * Enable or disable redaction annotation preview.
     * @param redactionAnnotationPreviewEnabled true if enabled.
     */
    public void setRedactionAnnotationPreviewEnabled(boolean redactionAnnotationPreviewEnabled) {
        // Skips the assignment when nothing changes; in either case nothing is redrawn here.
        if (this.redactionAnnotationPreviewEnabled == redactionAnnotationPreviewEnabled) {
            return;
        }
        this.redactionAnnotationPreviewEnabled = redactionAnnotationPreviewEnabled;
    }

    // Disposing the previous render first stops a late result for another page from landing in
    // this recycled view; margins and gravity are then set before the placeholder and the new
    // render.
    @Override
    public void onBindViewHolder(@NonNull ThumbnailAdapter.ThumbnailViewHolder holder, int position) {
        // Cancel a pending render if this holder was used before and recycled.
        RxJavaUtils.safelyDispose(holder.renderThumbnail);
        if (useDoublePageMode) {
            setMarginsDoublePageMode(holder, position);
        } else {
            setMarginsSinglePageMode(holder, position);
        }

        Size pageSize = getPageSize(position);
        // Chooses which border paint the placeholder uses, so the selection is visible before the
        // render completes.
        boolean isPageSelected = isPageSelected(position);
        boolean isLeftTransition = false;
        boolean isRightTransition = false;
        if (useDoublePageMode) {
            // Single page of the document.
            if (DoublePageSpreads.isSinglePage(position, firstPageSingle, document.getPageCount())) {
                ((FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams()).gravity = Gravity.CENTER;
            } else if (DoublePageSpreads.isRightPage(position, firstPageSingle, isRTL)) {
                // Right page.
                ((FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                isRightTransition = true;
            } else {
                ((FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams()).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                isLeftTransition = true;
            }
        }

        // The empty page drawable is used as initial placeholder - it is replaced by the page thumbnail after it is rendered.
        // We manually invert colors here, so it matches with already inverted pages.
        PagePlaceholderDrawable pageDrawable = new PagePlaceholderDrawable(invertColors ? DrawingUtils.invertColor(pageColor) : pageColor,
                (int) pageSize.width, (int) pageSize.height,
                (isPageSelected ? thumbnailSelectedStrokePaint : thumbnailStrokePaint));

        holder.thumbnail.setImageDrawable(pageDrawable);
        // Page numbers shown to accessibility services are 1-based: position 0 is announced as
        // page 1.
        holder.thumbnail.setContentDescription(context.getResources().getString(R.string.pspdf__page_with_number, position + 1));
        // Kept on the holder so the next bind of this holder can cancel it.
        holder.renderThumbnail = renderThumbnail(holder.thumbnail, position, true);
    }

    @NonNull
    @Override
    public ThumbnailAdapter.ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell is the theme's thumbnail size plus the selected stroke width, read when the
        // holder is created; for example, 100 by 150 with a 4-pixel stroke gives 104 by 154.
        FrameLayout thumbnailContainer = new FrameLayout(context);
        thumbnailContainer.setLayoutParams(new RecyclerView.LayoutParams(
                thumbnailWidth + selectedStrokeWidth,
                thumbnailHeight + selectedStrokeWidth));
        return new ThumbnailAdapter.ThumbnailViewHolder(thumbnailContainer, getImageView(thumbnailContainer),
                onThumbnailClickListener);
    }

    /**
     * A {@link RecyclerView.ViewHolder} used for displaying a thumbnail.
     */
    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @NonNull
        private final ImageView thumbnail;
        @NonNull
        private final OnThumbnailClickListener onThumbnailClickListener;
        @NonNull
        private final FrameLayout root;
        @Nullable
        private Disposable renderThumbnail;

        public ThumbnailViewHolder(@NonNull FrameLayout root,
                            @NonNull ImageView thumbnail,
                            @NonNull OnThumbnailClickListener onThumbnailClickListener) {
            super(root);
            this.root = root;
            this.thumbnail = thumbnail;
            // The listener sits on the image view, not on the whole cell, so taps on the margin
            // area report nothing.
            this.thumbnail.setOnClickListener(this);
            this.onThumbnailClickListener = onThumbnailClickListener;
        }

        @Override
        public void onClick(View v) {
            // The tag is absent until renderThumbnail has run for this view, and clicks are
            // ignored in that case.
            if (thumbnail.getTag(R.id.pspdf__tag_key_page_index) != null) {
                onThumbnailClickListener.onThumbnailChanged(v, (Integer) thumbnail.getTag(R.id.pspdf__tag_key_page_index));
            }
        }
    }

    // Composes the final thumbnail: it draws the rendered page, inset, into the pooled output
    // bitmap, adds a plain border, adds a rounded frame when selected, and in double-page mode
    // crops one side.
    public static final class AddBorderToBitmap implements Function<Bitmap, Bitmap> {
        private final Paint strokePaint;
        private final Paint selectedStrokePaint;
        private final Paint fillPaint;
        private final boolean selected;
        private final Bitmap output;
        private final float selectedBorderScaleFactor;
        private final float borderScaleFactor;
        private final float radiusSelectedBorderRoundCornersScaleFactor;
        private final int pageIndex;
        private final PdfDocument document;
        private final boolean doublePageMode;
        private final boolean firstSinglePage;
        private final boolean isRTL;

        public AddBorderToBitmap(Paint strokePaint, Paint selectedStrokePaint, Paint fillPaint,
                                 boolean selected, Bitmap output, float selectedBorderScaleFactor,
                                 float borderScaleFactor, float radiusSelectedBorderRoundCornersScaleFactor,
                                 int pageIndex, PdfDocument document, boolean doublePageMode,
                                 boolean firstSinglePage, boolean isRTL) {
            this.strokePaint = strokePaint;
            this.selectedStrokePaint = selectedStrokePaint;
            this.fillPaint = fillPaint;
            this.selected = selected;
            this.output = output;
            this.selectedBorderScaleFactor = selectedBorderScaleFactor;
            this.borderScaleFactor = borderScaleFactor;
            this.radiusSelectedBorderRoundCornersScaleFactor = radiusSelectedBorderRoundCornersScaleFactor;
            this.pageIndex = pageIndex;
            this.document = document;
            this.doublePageMode = doublePageMode;
            this.firstSinglePage = firstSinglePage;
            this.isRTL = isRTL;
        }

        /**
         * All widths are rescaled by the ratio of the bitmap's area to the theme area. For
         * example, with a 4-pixel selected stroke on a 100 by 150 theme and a 115 by 150 bitmap,
         * the selected width is 4.6, truncated to 4, the inset is 2 and the radius is 17.
         */
        @Override
        public Bitmap apply(Bitmap bitmap) {
            int bitmapFrameSize = bitmap.getWidth() * bitmap.getHeight();
            int thumbnailWidthSelectedBorder = (int) (selectedBorderScaleFactor * bitmapFrameSize);
            // The inset is half the selected width because a stroke is centered on its path: drawn
            // on the full bounds, only its inner half is visible, which is exactly the inset band.
            int thumbnailTopLeftBorderSelected = (int) (thumbnailWidthSelectedBorder * 0.5);
            int thumbnailWidthBorder = (int) (borderScaleFactor * bitmapFrameSize);
            int thumbnailRadiusRoundCornersSelectedBorder =
                    (int) (radiusSelectedBorderRoundCornersScaleFactor * bitmapFrameSize);

            // Output was taken from the pool at the same size as the render target, so both share
            // one coordinate space.
            final Canvas canvas = new Canvas(output);

            // Copy thumbnail to new bitmap pos.
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF srcRect = new RectF(src);

            final Rect dst = new Rect(thumbnailTopLeftBorderSelected,
                    thumbnailTopLeftBorderSelected,
                    bitmap.getWidth() - thumbnailTopLeftBorderSelected,
                    bitmap.getHeight() - thumbnailTopLeftBorderSelected);

            final RectF dstRect = new RectF(dst);

            // Fills the full rounded area before the image is drawn, so the band around the inset
            // image shows the fill color under the frame.
            if (selected) {
                // Background erasing
                canvas.drawRoundRect(srcRect, thumbnailRadiusRoundCornersSelectedBorder,
                        thumbnailRadiusRoundCornersSelectedBorder, fillPaint);
            }

            // Bitmap drawing
            canvas.drawBitmap(bitmap, src, dst, fillPaint);

            // Stroke
            final Paint paint = new Paint(strokePaint);
            paint.setStrokeWidth(thumbnailWidthBorder);
            canvas.drawRect(dstRect, paint);

            if (selected) {
                // Selected Frame stroke
                final Paint selectedPaint = new Paint(selectedStrokePaint);
                selectedPaint.setStrokeWidth(thumbnailWidthSelectedBorder);
                canvas.drawRoundRect(srcRect, thumbnailRadiusRoundCornersSelectedBorder,
                        thumbnailRadiusRoundCornersSelectedBorder, selectedPaint);
            }
            // Single pages are returned whole. Right pages lose the inset columns on their right
            // edge and left pages lose them on their left, so a 115-pixel-wide bitmap with an
            // inset of 2 becomes 113 pixels wide. When the document is null, the single-page check
            // is skipped.
            if (doublePageMode) {
                // Single page of the document.
                if (document != null && DoublePageSpreads.isSinglePage(pageIndex, firstSinglePage, document.getPageCount())) {
                    return output;
                } else if (DoublePageSpreads.isRightPage(pageIndex, firstSinglePage, isRTL)) {
                    // Right page.
                    return Bitmap.createBitmap(output, 0, 0, output.getWidth()
                            - thumbnailTopLeftBorderSelected, output.getHeight());
                } else {
                    // Left page.
                    return Bitmap.createBitmap(output, thumbnailTopLeftBorderSelected, 0,
                            output.getWidth() - thumbnailTopLeftBorderSelected, output.getHeight());
                }
            }
            // Outside double-page mode the full composed bitmap is returned.
            return output;
        }
    }
}
