/*
 * Shows a horizontal strip of page thumbnails in a RecyclerView and keeps the selected thumbnail
 * in step with the document's current page. setDocument stores the document and the spread flags,
 * then, right away or after the first global layout, applyTheme and createThumbnailsAfterLayout
 * build a new ThumbnailAdapter and attach the RecyclerView as the only child. Page changes
 * reported through DocumentListener are mapped to the first page of a spread in double page mode,
 * and the bar is scrolled through ScrollableThumbnailBarLayoutManager. Taps come back through
 * onThumbnailChanged and go to the OnPageChangedListener, with gotoPageCallQueried muting page
 * change events until the tapped page is reported. Page updates are batched with a short delay,
 * and drawable providers reach whichever adapter is current by combining two BehaviorProcessors.
 */
package com.pspdfkit.ui.thumbnail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.internal.configuration.theming.ScrollableThumbnailBarThemeConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.thumbnail.DoublePageSpreads;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.processors.BehaviorProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Implements DocumentListener so it can be registered for page changes and page updates;
 * getDocumentListener hands out this same instance.
 */
public class PdfScrollableThumbnailBar extends ViewGroup
    implements DocumentListener, PSPDFKitViews.PSPDFView, ThumbnailAdapter.OnThumbnailClickListener, PdfThumbnailBarController {

  /**
   * Vertical padding above and below the RecyclerView, in dp; init converts it with the display
   * density, e.g. 4 dp at density 2.0 gives 8 px.
   */
  private static final int VIEW_PADDING_DP = 4;
  /**
   * Sentinel meaning no page, used for the selected page before a document is set and for a
   * cleared goToPage target.
   */
  private static final int PAGE_INDEX_NONE = -1;
  /**
   * Delay of each scheduled dirty page refresh; the first one to run handles every page collected
   * so far and cancels the rest.
   */
  private static final int THUMBNAIL_RENDERING_DEBOUNCE_MS = 100;
  /** Border width of the selected thumbnail. */
  private int selectedStrokeWidth;

  @Nullable private PdfThumbnailBar.OnPageChangedListener onPageChangedListener;

  /**
   * Border paint for unselected thumbnails, passed to each new ThumbnailAdapter; applyTheme sets
   * its color from the theme.
   */
  @Nullable private Paint thumbnailStrokePaint;

  /**
   * Border paint for the selected thumbnail; applyTheme sets its color and its stroke width from
   * selectedStrokeWidth.
   */
  @Nullable private Paint thumbnailSelectedStrokePaint;

  /**
   * Index of the selected thumbnail; in double page mode it holds the first page of the spread.
   * Reset to 0 whenever setDocument receives a different document instance.
   */
  int currentPageIndex = PAGE_INDEX_NONE;

  /** Is set to `true` when a goToPage call was queried but hasn't been processed yet. */
  private boolean gotoPageCallQueried = false;

  /** Target page index of the goToPage call if {@link #gotoPageCallQueried} is `true`. */
  private int gotoPageCalledQueriedTargetIndex = PAGE_INDEX_NONE;

  /**
   * If set to `true`, this flag denotes that the PdfDocument uses double page mode, i.e. that it
   * groups pages into spreads.
   */
  private boolean useDoublePageMode = false;

  /**
   * When setting document, this flag is queried from the configuration and denotes if the first
   * page of a document should be treated as a single page for the purposes of grouping.
   */
  private boolean firstPageSingle = false;

  /**
   * Copied from the theme in applyTheme, but replaced by a width derived from the page aspect
   * ratio when that option is on.
   */
  private int thumbnailWidth;

  private int thumbnailHeight;

  /**
   * Margin on each side of a thumbnail; the scroll math counts it twice per item.
   */
  private int thumbnailMarginPx;

  private int viewPaddingPx;

  /**
   * Null before setDocument and after clearDocument; onLayout and createThumbnailsAfterLayout do
   * nothing while it is null.
   */
  @Nullable private InternalPdfDocument document;

  /**
   * Replaced on every createThumbnailsAfterLayout and set to null by removeChildViews, so each
   * method that forwards to it checks for null first.
   */
  @Nullable private ThumbnailAdapter adapter;

  /**
   * Last configuration given to setDocument, reused when applyTheme rebuilds the adapter.
   */
  @Nullable private PdfConfiguration configuration;

  /**
   * Pages collected from onPageUpdated. Updates are cached here and performed in batches.
   */
  @NonNull private final Set<Integer> dirtyPages = new HashSet<>();

  /** Runnables scheduled to refresh the dirty pages. */
  @NonNull private final List<Runnable> dirtyPagesRunnables = new ArrayList<>();

  /**
   * The only child view; created once in init and kept while adapters are swapped in and out.
   */
  @NonNull private RecyclerView recyclerView;

  /**
   * Same instance that init sets on recyclerView; it performs every scroll of the bar.
   */
  @Nullable private ScrollableThumbnailBarLayoutManager layoutManager;

  /**
   * Page to select once an adapter exists: set from restored state or when onPageChanged arrives
   * with no adapter, used as the next adapter's initial selection, and cleared once an adapter
   * selects the page.
   */
  @Nullable private Integer scrollingToPage;

  /**
   * Layout manager state from onRestoreInstanceState, applied and cleared by the next
   * onPageChanged.
   */
  @Nullable private Parcelable savedLayoutManagerState;

  /**
   * Mutable theme values; the setters write into it and applyTheme reads everything back from it.
   */
  @NonNull private ScrollableThumbnailBarThemeConfiguration themeConfig;

  /**
   * Holds the color last passed to setBackgroundColor so getBackgroundColor can return it.
   */
  private int backgroundColor = Color.TRANSPARENT;

  /**
   * Latest drawable provider list; being a BehaviorProcessor it replays that list when a new
   * adapter is emitted.
   */
  @NonNull
  private final BehaviorProcessor<List<PdfDrawableProvider>> drawableProvidersProcessor =
      BehaviorProcessor.create();
  /**
   * Current adapter, or empty while none is attached; emitted by createThumbnailsAfterLayout and
   * removeChildViews.
   */
  @NonNull
  private final BehaviorProcessor<Optional<ThumbnailAdapter>> adapterBehaviorProcessor =
      BehaviorProcessor.create();

  /**
   * Every constructor ends in init; the first two use the thumbnail bar style attribute as default
   * style.
   */
  public PdfScrollableThumbnailBar(Context context) {
    super(context, null, R.attr.pspdf__scrollableThumbnailBarStyle);
    init(context);
  }

  public PdfScrollableThumbnailBar(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.pspdf__scrollableThumbnailBarStyle);
    init(context);
  }

  public PdfScrollableThumbnailBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public PdfScrollableThumbnailBar(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init(context);
  }

  /**
   * Paints and themeConfig must exist before applyTheme runs, so they are created first; the
   * recycler view and layout manager are built once here and outlive every adapter.
   */
  private void init(Context context) {
    // A fixed id is needed for Android to call onSaveInstanceState and onRestoreInstanceState on
    // this view.
    setId(R.id.pspdf__static_thumbnail_bar);

    // Init stroke paints.
    final float density = context.getResources().getDisplayMetrics().density;

    thumbnailStrokePaint = new Paint();
    thumbnailStrokePaint.setStyle(Paint.Style.STROKE);
    thumbnailStrokePaint.setStrokeWidth(1 * density);
    thumbnailStrokePaint.setAntiAlias(true);
    thumbnailStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    // The cast truncates, e.g. density 1.5 gives exactly 6 px and density 1.33 gives 5 px.
    viewPaddingPx = (int) ((float)VIEW_PADDING_DP * density);

    thumbnailSelectedStrokePaint = new Paint();
    thumbnailSelectedStrokePaint.setStyle(Paint.Style.STROKE);
    thumbnailSelectedStrokePaint.setAntiAlias(true);
    thumbnailSelectedStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    setClipToPadding(false);

    recyclerView = new RecyclerView(getContext());

    layoutManager = new ScrollableThumbnailBarLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    // Adapter content changes do not resize the RecyclerView itself, so it skips a relayout for
    // them.
    recyclerView.setHasFixedSize(true);
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    themeConfig = new ScrollableThumbnailBarThemeConfiguration(getContext());

    applyTheme();

    // combineLatest emits only once both processors have a value, then again on each new value of
    // either, so nothing reaches an adapter until setDrawableProviders has been called at least
    // once.
    Flowable
        .combineLatest(adapterBehaviorProcessor, drawableProvidersProcessor, getCombiner())
        .subscribe(setDrawableProvidersToAdapter());
  }

  /**
   * Pairs the latest adapter and provider list unchanged.
   */
  @NonNull
  private BiFunction<
          Optional<ThumbnailAdapter>,
          List<PdfDrawableProvider>,
          Pair<Optional<ThumbnailAdapter>, List<PdfDrawableProvider>>>
      getCombiner() {
    return Pair::new;
  }

  /**
   * Every combined pair is handed to the static onDrawableProvidersChanged.
   */
  @NonNull
  private Consumer<Pair<Optional<ThumbnailAdapter>, List<PdfDrawableProvider>>>
      setDrawableProvidersToAdapter() {
    return PdfScrollableThumbnailBar::onDrawableProvidersChanged;
  }

  @Override
  public boolean isDisplayed() {
    return false;
  }

  /** Applies colors and dimensions from the theme configuration. */
  private void applyTheme() {
    // Runs on every theme change, so it overrides a color set earlier through setBackgroundColor.
    setBackgroundColor(Color.TRANSPARENT);
    thumbnailStrokePaint.setColor(themeConfig.thumbnailBorderColor);
    thumbnailSelectedStrokePaint.setColor(themeConfig.thumbnailSelectedBorderColor);
    thumbnailWidth = themeConfig.thumbnailWidth;
    thumbnailHeight = themeConfig.thumbnailHeight;
    thumbnailMarginPx = themeConfig.thumbnailMargin;
    selectedStrokeWidth = themeConfig.thumbnailSelectedBorderWidth;
    thumbnailSelectedStrokePaint.setStrokeWidth(selectedStrokeWidth);

    // Width comes from the narrowest page: with a height of 120 and pages of ratios 0.75 and 1.4
    // the width is 90. It is written back so getThumbnailWidth reports it.
    if (themeConfig.usePageAspectRatio && document != null) {
      float minAspectRatio = Float.MAX_VALUE;
      for (int i = 0; i < document.getPageCount(); i++) {
        final Size pageSize = document.getPageSize(i);
        minAspectRatio = Math.min(minAspectRatio, pageSize.width / pageSize.height);
      }
      thumbnailWidth = (int) (thumbnailHeight * minAspectRatio);
      themeConfig.thumbnailWidth = thumbnailWidth;
    }

    // Need to recreate thumbnails on theme change.
    createThumbnailsAfterLayout(configuration);
    invalidate();
  }

  @Override
  public boolean fitSystemWindows(Rect insets) {
    // Returning false leaves the insets unconsumed, so the parent's fitSystemWindows(insets)
    // is called as well.
    super.fitSystemWindows(insets);
    return false;
  }

  /**
   * Centers each child horizontally by its measured width and insets it vertically by the padding;
   * e.g. width 1000 and child width 600 give a space of 200, so the child spans 200 to 800.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    if (document == null) {
      return;
    }
    int width = right - left;
    int height = bottom - top;
    for (int i = 0; i < getChildCount(); i++) {
      final View childView = getChildAt(i);
      final int childWidth = childView.getMeasuredWidth();
      final int horizontalSpace = (width - childWidth) / 2;
      childView.layout(
          horizontalSpace, viewPaddingPx, width - horizontalSpace, height - viewPaddingPx);
    }
  }

  /**
   * Children are measured first; the height value is built from the thumbnail height plus padding
   * and selected border on both sides, e.g. 100 + 2 × 8 + 2 × 3 = 122 px.
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }
    setMeasuredDimension(
        widthMeasureSpec,
        View.MeasureSpec.makeMeasureSpec(
            thumbnailHeight + (viewPaddingPx * 2) + selectedStrokeWidth * 2,
            View.MeasureSpec.EXACTLY));
  }

  /**
   * Returns early while the view is GONE, keeping any earlier document. Double page mode is on for
   * DOUBLE layout, or for AUTO in landscape orientation.
   */
  @Override
  public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
    Preconditions.requireArgumentNotNull(document, "document");
    Preconditions.requireArgumentNotNull(configuration, "configuration");

    if (getVisibility() == GONE) {
      return;
    }

    final boolean documentChanged = this.document != document;
    this.document = (InternalPdfDocument) document;
    this.firstPageSingle = configuration.isFirstPageAlwaysSingle();
    this.useDoublePageMode = configuration.getLayoutMode() == PageLayoutMode.DOUBLE || (configuration.getLayoutMode() == PageLayoutMode.AUTO
        && getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    this.configuration = configuration;
    if (documentChanged) {
      currentPageIndex = 0;
    }

    // Drops the old RecyclerView before a new adapter is built.
    removeAllViews();

    // A zero size means the view has not been laid out yet, so building the thumbnails waits for
    // the first global layout; the listener removes itself so it runs only once.
    if (getWidth() <= 0 || getHeight() <= 0) {
      getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  applyTheme();
                  createThumbnailsAfterLayout(configuration);
                }
              });
    } else {
      applyTheme();
      createThumbnailsAfterLayout(configuration);
    }
  }

  /**
   * Each call discards the previous adapter and builds a new one whose initial selection prefers a
   * pending scrollingToPage over currentPageIndex. Emitting the new adapter makes the combined
   * stream apply the drawable providers to it.
   */
  private void createThumbnailsAfterLayout(@Nullable PdfConfiguration configuration) {
    if (document == null) {
      return;
    }

    removeChildViews();

    // Attach the thumbnail adapter.
    adapter =
        new ThumbnailAdapter(
            getContext(),
            document,
            thumbnailMarginPx,
            thumbnailStrokePaint,
            thumbnailSelectedStrokePaint,
            configuration,
            this,
            themeConfig,
            scrollingToPage != null ? scrollingToPage : currentPageIndex);
    recyclerView.setAdapter(adapter);
    // Right edge binding lays the thumbnails out from right to left.
    layoutManager.setReverseLayout(document.getPageBinding() == PageBinding.RIGHT_EDGE);

    adapterBehaviorProcessor.onNext(Optional.of(adapter));

    // addViewInLayout does not request a layout itself; the requestLayout below then measures and
    // places the new child.
    addViewInLayout(
        recyclerView,
        0,
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT),
        false);
    requestLayout();
  }

  /**
   * With the document null, a later setDocument counts as a change and resets the selection to
   * page 0.
   */
  @Override
  public void clearDocument() {
    document = null;
    removeChildViews();
  }

  /**
   * Emitting empty makes applyDrawableProviders skip provider updates until a new adapter exists.
   */
  private void removeChildViews() {
    removeAllViewsInLayout();
    recyclerView.setAdapter(null);
    adapter = null;
    adapterBehaviorProcessor.onNext(Optional.empty());
  }

  /** Sets a listener which gets notified when current page changes. */
  @Override
  public void setOnPageChangedListener(
      @Nullable PdfThumbnailBar.OnPageChangedListener onPageChangedListener) {
    this.onPageChangedListener = onPageChangedListener;
  }

  /**
   * Returns current {@link PdfThumbnailBar.OnPageChangedListener} instance or `null` if none are
   * set.
   */
  @Nullable
  public PdfThumbnailBar.OnPageChangedListener getOnPageChangedListener() {
    return onPageChangedListener;
  }

  /**
   * Returns 0 while no adapter is attached.
   */
  public int getSelectedPage() {
    return adapter == null ? 0 : adapter.getSelectedPage();
  }

  public int getItemCount() {
    return adapter == null ? 0 : adapter.getItemCount();
  }

  @Override
  public void show() {}

  @Override
  public void hide() {}

  @NonNull
  @Override
  public PSPDFKitViews.Type getPSPDFViewType() {
    return PSPDFKitViews.Type.VIEW_THUMBNAIL_BAR;
  }

  @Override
  public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {}

  @Override
  public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {}

  @Nullable
  @Override
  public DocumentListener getDocumentListener() {
    return this;
  }

  @Override
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    super.setBackgroundColor(color);
  }

  @Override
  public int getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Reads the color of the background drawable, which setBackgroundColor sets as a ColorDrawable.
   */
  @Override
  public boolean isBackgroundTransparent() {
    return ((ColorDrawable) getBackground()).getColor() == Color.TRANSPARENT;
  }

  /**
   * A pending saved state takes priority and consumes the event. While a tap navigation is
   * pending, events are ignored until the target page is reported. In double page mode with
   * firstPageSingle, spreads are [0], [1,2], [3,4]: page 4 is even, false XOR false is false, so
   * it maps to 3. Without firstPageSingle, spreads are [0,1], [2,3]: page 3 is odd, true XOR true
   * is false, so it maps to 2.
   */
  @Override
  public void onPageChanged(@NonNull PdfDocument document, int page) {
    if (restoreLayoutManagerPosition()) {
      return;
    }

    if (gotoPageCallQueried) {
      if (gotoPageCalledQueriedTargetIndex == page) {
        // The target page index was reached.
        gotoPageCallQueried = false;
        gotoPageCalledQueriedTargetIndex = PAGE_INDEX_NONE;
      }
      return;
    }

    if (useDoublePageMode) {
      if (page == 0) {
        currentPageIndex = 0;
      } else if (page == 1 && !firstPageSingle) {
        currentPageIndex = 0;
      } else {
        boolean odd = page % 2 == 1;
        if (odd ^ !firstPageSingle) {
          currentPageIndex = page;
        } else {
          currentPageIndex = page - 1;
        }
      }
    } else {
      currentPageIndex = page;
    }
    scrollThumbnailBarToCurrentPage();
    // With no adapter yet, the page is remembered so the next adapter starts with it selected.
    if (adapter != null) {
      adapter.selectPage(currentPageIndex);
      scrollingToPage = null;
    } else {
      scrollingToPage = currentPageIndex;
    }
  }

  /**
   * Returns true exactly once after a state restore, consuming the saved state. It scrolls only
   * when the target is not completely visible, e.g. with positions 4 to 9 fully shown, target 12
   * scrolls and target 6 does not.
   */
  private boolean restoreLayoutManagerPosition() {
    if (savedLayoutManagerState != null) {
      recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutManagerState);
      savedLayoutManagerState = null;

      if (scrollingToPage != null) {
        currentPageIndex = scrollingToPage;
        // Only scroll if it's not fully visible.
        if (layoutManager.findLastCompletelyVisibleItemPosition() < currentPageIndex
            || layoutManager.findFirstCompletelyVisibleItemPosition() > currentPageIndex) {
          // Per item width used for scrolling, e.g. 90 + 2 × 4 + 2 × 3 = 104 px.
          int thumbnailWidthPlusMargin = thumbnailWidth + (thumbnailMarginPx * 2);
          int thumbnainWidthPlusMarginPlusStrokeWidth =
              thumbnailWidthPlusMargin + (selectedStrokeWidth * 2);

          layoutManager.smartScrollToPosition(
              scrollingToPage,
              thumbnainWidthPlusMarginPlusStrokeWidth,
              recyclerView,
              useDoublePageMode);
        }
      }

      return true;
    }
    return false;
  }

  /**
   * Each update posts its own delayed runnable, and the first to run refreshes all collected pages
   * and removes the rest, so a burst within 100 ms gives one refresh; the set merges repeated
   * pages.
   */
  @Override
  public void onPageUpdated(@NonNull PdfDocument document, int pageIndex) {
    dirtyPages.add(pageIndex);
    final Runnable dirtyPageRunnable = () -> refreshDirtyPages(this);
    this.dirtyPagesRunnables.add(dirtyPageRunnable);
    this.postDelayed(dirtyPageRunnable, THUMBNAIL_RENDERING_DEBOUNCE_MS);
  }

  /** Refreshes thumbnails which notified for changes (mostly annotations). */
  private void runDirtyPageUpdates() {
    for (final int pageToUpdate : dirtyPages) {
      // Adapter positions equal page indices here.
      notifyPageUpdated(pageToUpdate);
    }
    dirtyPages.clear();

    for (final Runnable runnable : dirtyPagesRunnables) {
      this.removeCallbacks(runnable);
    }
    dirtyPagesRunnables.clear();
  }

  private void notifyPageUpdated(int page) {
    if (adapter != null) {
      adapter.notifyItemChanged(page);
    }
  }

  /**
   * Passes the per item width so the layout manager can choose between jumping and smooth
   * scrolling.
   */
  private void scrollThumbnailBarToCurrentPage() {
    final int thumbnailWidthPlusMargin = thumbnailWidth + (thumbnailMarginPx * 2);
    final int thumbnailWidthPlusMarginPlusStrokeWidth =
        thumbnailWidthPlusMargin + (selectedStrokeWidth * 2);
    // notify LayoutManager
    layoutManager.smartScrollToPosition(
        currentPageIndex,
        thumbnailWidthPlusMarginPlusStrokeWidth,
        recyclerView,
        useDoublePageMode);
  }

  /**
   * Ignored while there is no document, no child, or the RecyclerView is animating. In double page
   * mode, an index that DoublePageSpreads does not report as first of its spread steps back by
   * one, never below 0.
   */
  @Override
  public void onThumbnailChanged(View view, int newPageIndex) {
    if (document == null || getChildCount() == 0 || recyclerView.isAnimating()) {
      return;
    }
    // In double page mode, step back to the first page of the spread.
    if (useDoublePageMode && !DoublePageSpreads.isFirstPageOfSpread(newPageIndex, firstPageSingle)) {
      if (newPageIndex > 0) {
        newPageIndex--;
      }
    }

    // The target check keeps repeated taps on a pending target from being sent again.
    if (newPageIndex != currentPageIndex
        && gotoPageCalledQueriedTargetIndex != newPageIndex) {
      gotoPageCalledQueriedTargetIndex = newPageIndex;

      if (onPageChangedListener != null) {
        // The flag is cleared so onPageChanged updates the selection and scroll locally, then set
        // so the events caused by the listener's navigation are ignored until the target page
        // arrives.
        gotoPageCallQueried = false;
        onPageChanged(document, newPageIndex);
        gotoPageCallQueried = true;
        onPageChangedListener.onPageChanged(this, newPageIndex);
      }
    }
  }

  @Override
  public int getSelectedThumbnailBorderColor() {
    return themeConfig.thumbnailSelectedBorderColor;
  }

  /**
   * Each theme setter stores the value in themeConfig, forwards it to the current adapter, then
   * calls applyTheme, which rebuilds the adapter from themeConfig.
   */
  @Override
  public void setSelectedThumbnailBorderColor(int selectedThumbnailBorderColor) {
    themeConfig.thumbnailSelectedBorderColor = selectedThumbnailBorderColor;
    if (adapter != null) {
      adapter.setSelectedThumbnailBorderColor(selectedThumbnailBorderColor);
    }
    applyTheme();
  }

  @Override
  public int getThumbnailBorderColor() {
    return themeConfig.thumbnailBorderColor;
  }

  @Override
  public void setThumbnailBorderColor(int thumbnailBorderColor) {
    themeConfig.thumbnailBorderColor = thumbnailBorderColor;
    if (adapter != null) {
      adapter.setThumbnailBorderColor(thumbnailBorderColor);
    }
    applyTheme();
  }

  @Override
  public int getThumbnailHeight() {
    return themeConfig.thumbnailHeight;
  }

  /**
   * Also changes the bar's own height on the next measure.
   */
  @Override
  public void setThumbnailHeight(int thumbnailHeight) {
    themeConfig.thumbnailHeight = thumbnailHeight;
    if (adapter != null) {
      adapter.setThumbnailHeight(thumbnailHeight);
    }
    applyTheme();
  }

  @Override
  public int getThumbnailWidth() {
    return themeConfig.thumbnailWidth;
  }

  @Override
  public void setThumbnailWidth(int thumbnailWidth) {
    // When page aspect ratio is on and a document is set, applyTheme replaces this width with the
    // derived one.
    themeConfig.thumbnailWidth = thumbnailWidth;
    if (adapter != null) {
      adapter.setThumbnailWidth(thumbnailWidth);
    }
    applyTheme();
  }

  @Override
  public boolean isUsingPageAspectRatio() {
    return themeConfig.usePageAspectRatio;
  }

  @Override
  public void setUsePageAspectRatio(boolean usePageAspectRatio) {
    themeConfig.usePageAspectRatio = usePageAspectRatio;
    applyTheme();
  }

  /**
   * selectedPosition stays 0 when no adapter is attached.
   */
  @Override
  public Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    final SavedState myState = new SavedState(superState);
    if (adapter != null) {
      myState.selectedPosition = adapter.getSelectedPage();
    }
    if (recyclerView != null && recyclerView.getLayoutManager() != null) {
      myState.layoutManager = recyclerView.getLayoutManager().onSaveInstanceState();
    }
    return myState;
  }

  /**
   * Only stores the values; the next adapter starts at scrollingToPage, and the layout manager
   * state is applied by the next onPageChanged.
   */
  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    final SavedState myState = (SavedState) state;
    super.onRestoreInstanceState(myState.getSuperState());

    scrollingToPage = myState.selectedPosition;
    savedLayoutManagerState = myState.layoutManager;
  }

  @Override
  public boolean isRedactionAnnotationPreviewEnabled() {
    return adapter == null ? false : adapter.isRedactionAnnotationPreviewEnabled();
  }

  /**
   * The value lives only in the adapter, so it is dropped when no adapter exists and not carried
   * over when a new adapter is built.
   */
  @Override
  public void setRedactionAnnotationPreviewEnabled(
      boolean redactionAnnotationPreviewEnabled) {
    if (adapter != null) {
      adapter.setRedactionAnnotationPreviewEnabled(redactionAnnotationPreviewEnabled);
    }
  }

  /** Hands the drawable providers to the adapter, if there is one. */
  private static void applyDrawableProviders(
      Pair<Optional<ThumbnailAdapter>, List<PdfDrawableProvider>> pair)
      throws Throwable {
    final Optional<ThumbnailAdapter> optionalAdapter = pair.first;
    if (!optionalAdapter.isPresent()) {
      return;
    }
    optionalAdapter.get().setDrawableProviders(pair.second);
  }

  /** Entry point for the debounced dirty page refresh. */
  public static void refreshDirtyPages(PdfScrollableThumbnailBar bar) {
    bar.runDirtyPageUpdates();
  }

  /** Entry point for combined adapter and drawable provider updates. */
  public static void onDrawableProvidersChanged(Pair pair) {
    try {
      applyDrawableProviders(pair);
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /** Rethrows the given throwable without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Parcel order is superclass state, then selectedPosition, then layout manager state; the
   * reading constructor must follow the same order.
   */
  public static class SavedState extends View.BaseSavedState {
    int selectedPosition;
    Parcelable layoutManager;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    public SavedState(Parcel in) {
      super(in);
      selectedPosition = in.readInt();
      // LinearLayoutManager's class loader is used to read the layout manager's saved state.
      layoutManager = in.readParcelable(LinearLayoutManager.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(selectedPosition);
      dest.writeParcelable(layoutManager, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild the state from a parcel.
     */
    public static final Parcelable.Creator<PdfScrollableThumbnailBar.SavedState> CREATOR =
        new Parcelable.Creator<PdfScrollableThumbnailBar.SavedState>() {
          @Override
          public PdfScrollableThumbnailBar.SavedState createFromParcel(Parcel in) {
            return new PdfScrollableThumbnailBar.SavedState(in);
          }

          @Override
          public PdfScrollableThumbnailBar.SavedState[] newArray(int size) {
            return new PdfScrollableThumbnailBar.SavedState[size];
          }
        };
  }

  /**
   * Emitted even without an adapter; the processor replays the list to the next adapter.
   */
  @Override
  public void setDrawableProviders(List<PdfDrawableProvider> drawableProviders) {
    drawableProvidersProcessor.onNext(drawableProviders);
  }
}
