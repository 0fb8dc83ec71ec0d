/*
 * Draws a horizontal strip of small page thumbnails for a PDF document as an Android ViewGroup,
 * with an enlarged highlight over the visible page or two-page spread. setDocument stores the
 * document and its settings and registers a one-shot global-layout listener; refresh then asks
 * StaticThumbnailLayout for positions that fit the measured width, adds one ImageView per position
 * followed by the selected-page images, and starts asynchronous Rx renders into pooled bitmaps.
 * onPageChanged maps a page to a selected index and an optional sibling, and
 * updateCurrentlySelectedPageView slides the enlarged images over the matching thumbnail and
 * renders them after a delay. Drags map to page indexes reported through the listener, and page
 * updates are debounced before thumbnails re-render.
 */
package com.pspdfkit.ui.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.internal.bitmaps.BitmapPool;
import com.pspdfkit.internal.configuration.theming.StaticThumbnailBarThemeConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.rendering.ThumbnailPageRenderer;
import com.pspdfkit.internal.SharedModules;
import com.pspdfkit.internal.ui.drawable.PdfDrawableHelperKt;
import com.pspdfkit.internal.ui.thumbnail.DoublePageSpreads;
import com.pspdfkit.internal.ui.thumbnail.PagePlaceholderDrawable;
import com.pspdfkit.internal.ui.thumbnail.StaticThumbnailLayout;
import com.pspdfkit.internal.ui.thumbnail.ThumbnailPosition;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.PdfLog;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class PdfStaticThumbnailBar extends ViewGroup implements DocumentListener, PSPDFKitViews.PSPDFView, PdfThumbnailBarController, PdfDrawableProvider.DrawableProviderObserver {
    private static final String LOG_TAG = "Nutri.PdfStaticThumbBar";
    /**
     * Selected images keep this alpha until their own render finishes and onThumbnailRendered
     * fades them to full opacity.
     */
    private static final float NON_RENDERED_SELECTED_THUMBNAIL_ALPHA = 0.4f;
    private static final int PAGE_INDEX_NONE = -1;
    /**
     * Delay, in milliseconds, that onPageUpdated waits so several updates arriving close together
     * lead to one re-render per page.
     */
    private static final int THUMBNAIL_RENDERING_DEBOUNCE_MS = 100;
    /**
     * Applied on the computation scheduler to every rendered bitmap before it becomes a drawable;
     * it strokes a frame with thumbnailStrokePaint directly onto the bitmap.
     */
    private Function<Bitmap, Bitmap> addBorderToBitmap;
    private int borderSizePx;
    private int contentPaddingPx;
    /**
     * Pending 200 ms delayed render of the selected pages; each new selection disposes it, so fast
     * scrubbing renders only the last selection.
     */
    private Disposable currentPageDeferRenderingInitializationDisposable;
    private GestureDetector detector;
    private InternalPdfDocument document;
    private ArrayList<AnnotationType> excludedAnnotationTypes;
    private PagePlaceholderDrawable leftDrawable;
    private ImageView leftSelectedImage;
    private Disposable leftSelectedImageRenderDisposable;
    private PdfThumbnailBar.OnPageChangedListener onPageChangedListener;
    private PageRenderConfiguration pageRenderingConfiguration;
    private PagePlaceholderDrawable rightDrawable;
    /**
     * Package-visible like currentPageIndex; null unless double-page mode is active, and every
     * method that touches it checks for null first.
     */
    ImageView rightSelectedImage;
    private Disposable rightSelectedImageRenderDisposable;
    private StaticThumbnailLayout staticThumbnailLayout;
    private StaticThumbnailBarThemeConfiguration themeConfig;
    private int thumbnailHeight;
    private int thumbnailPaddingPx;
    private Paint thumbnailStrokePaint;
    private int thumbnailWidth;
    /**
     * Width from the last onMeasure; 0 until the first measure, in which case
     * createThumbnailsAfterLayout falls back to getWidth.
     */
    private int availableWidthForThumbnailLayout = 0;
    private boolean redactionAnnotationPreviewEnabled = false;
    private final CompositeDisposable thumbnailDisposables = new CompositeDisposable();
    /**
     * Count of thumbnail ImageViews; they occupy child indexes 0 to thumbnailCount - 1, with the
     * selected images and the pinned separator after them.
     */
    private int thumbnailCount = 0;
    /**
     * Index of the page shown in the left selected image slot (before RTL swapping in
     * renderSelectedPages), or PAGE_INDEX_NONE before a document is set.
     */
    int currentPageIndex = PAGE_INDEX_NONE;
    /**
     * Second page of the current spread in double-page mode, or PAGE_INDEX_NONE when the page
     * stands alone.
     */
    private int currentPageSiblingIndex = PAGE_INDEX_NONE;
    /**
     * Set while a page chosen by dragging is waiting for the matching onPageChanged; while true,
     * onPageChanged ignores incoming pages.
     */
    private boolean gotoPageCallQueried = false;
    private int gotoPageCalledQueriedTargetIndex = PAGE_INDEX_NONE;
    private boolean useDoublePageMode = false;
    private boolean firstPageSingle = false;
    /**
     * Pages reported by onPageUpdated and not yet re-rendered; the set merges repeated updates of
     * one page.
     */
    private final Set<Integer> dirtyPages = new HashSet();
    /**
     * Every runnable posted by onPageUpdated, kept so the first one to run can cancel the rest.
     */
    private final List<Runnable> dirtyPagesRunnables = new ArrayList();
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList();
    private boolean isRTL = false;
    /**
     * Created lazily by getPinnedModeTopSeparator and re-added on each PINNED layout pass.
     */
    private FrameLayout pinnedModeTopSeparator = null;
    private LayoutStyle layoutStyle = LayoutStyle.FLOATING;
    /**
     * Runs refresh once after the next layout, when the view has a real width for
     * StaticThumbnailLayout to fill.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes it fire once per setDocument call instead of on every
            // later layout.
            PdfStaticThumbnailBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            PdfStaticThumbnailBar.this.refresh();
        }
    };

    /**
     * FLOATING uses a rounded tinted background with a border and shrinks to the thumbnail row;
     * PINNED uses a plain color, takes the offered width and draws a separator line at its top.
     */
    public enum LayoutStyle {
        FLOATING,
        PINNED
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public void removeOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
    }

    @Override
    public void show() {
    }

    public PdfStaticThumbnailBar(Context context) {
        // Passes the thumbnail-bar style attribute so theme values apply even without an XML
        // attribute set.
        super(context, null, R.attr.pspdf__thumbnailBarStyle);
        init(context);
    }

    public PdfStaticThumbnailBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.pspdf__thumbnailBarStyle);
        init(context);
    }

    public PdfStaticThumbnailBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public PdfStaticThumbnailBar(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all constructors: sets up touch handling, the 1dp-wide stroke paint, the padding
     * dimensions and theme defaults, then calls refresh, which only styles the background here
     * because no document exists yet.
     */
    private void init(Context context) {
        setId(R.id.pspdf__static_thumbnail_bar);
        this.detector = new GestureDetector(context, new GestureListener());
        // Long-press is turned off so a finger held still keeps the drag behaviour from onDown
        // instead of waiting for a long-press event.
        this.detector.setIsLongpressEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        this.thumbnailStrokePaint = new Paint();
        this.thumbnailStrokePaint.setStyle(Paint.Style.STROKE);
        this.thumbnailStrokePaint.setStrokeWidth(density);
        this.thumbnailPaddingPx = getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_thumbnails_padding);
        this.contentPaddingPx = getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_content_padding);
        this.borderSizePx = getResources().getDimensionPixelOffset(R.dimen.pspdf__thumbnail_bar_border_size);
        setClipToPadding(false);
        this.addBorderToBitmap = new AddBorderToBitmap(this.thumbnailStrokePaint);
        this.themeConfig = new StaticThumbnailBarThemeConfiguration(getContext());
        refresh();
    }

    @Override
    public void setDocument(PdfDocument pdfDocument, PdfConfiguration pdfConfiguration) {
        Preconditions.requireArgumentNotNull(pdfDocument, "document");
        Preconditions.requireArgumentNotNull(pdfConfiguration, "configuration");
        // A hidden bar keeps the previous document and builds nothing until setDocument
        // is called again while the bar is not gone.
        if (getVisibility() == View.GONE) {
            return;
        }
        // Only a different document resets the selection; calling again with the same document
        // keeps the current page and only re-reads the configuration.
        boolean isNewDocument = this.document != pdfDocument;
        this.document = (InternalPdfDocument) pdfDocument;
        this.pageRenderingConfiguration = ConfigurationUtils.getPageRenderConfiguration(pdfConfiguration);
        // RIGHT_EDGE binding means pages read right to left, so thumbnail order, drag mapping and
        // spread sides are mirrored wherever isRTL is read.
        this.isRTL = pdfDocument.getPageBinding() == PageBinding.RIGHT_EDGE;
        this.excludedAnnotationTypes = new ArrayList<>(pdfConfiguration.getExcludedAnnotationTypes());
        this.firstPageSingle = pdfConfiguration.isFirstPageAlwaysSingle();
        // AUTO layout mode counts as double-page only while the device is in landscape orientation
        // at the time of this call.
        this.useDoublePageMode = pdfConfiguration.getLayoutMode() == PageLayoutMode.DOUBLE || (pdfConfiguration.getLayoutMode() == PageLayoutMode.AUTO
                && getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        // A new document starts on page 0; the sibling becomes page 1 only when the first page is
        // not forced single and there are at least two pages, and it is PAGE_INDEX_NONE otherwise.
        if (isNewDocument) {
            int siblingIndex = 0;
            this.currentPageIndex = 0;
            if (!this.firstPageSingle && pdfDocument.getPageCount() > 1) {
                siblingIndex = 1;
            }
            this.currentPageSiblingIndex = siblingIndex != 0 ? 1 : -1;
        }
        // Old thumbnails are dropped at once; the new ones are built by refresh from the
        // global-layout listener registered below.
        removeAllViews();
        this.thumbnailCount = 0;
        this.staticThumbnailLayout = new StaticThumbnailLayout(pdfDocument);
        this.staticThumbnailLayout.updateThemeAttributes(this.thumbnailPaddingPx, this.useDoublePageMode, this.isRTL, this.firstPageSingle, this.themeConfig);
        // Added each call; the listener removes itself after one firing, so setDocument must run
        // again to rebuild after a later layout.
        getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    public void clearDocument() {
        // Clearing the document makes onMeasure report 0 x 0 and onLayout and rendering return
        // early.
        this.document = null;
        cancelAllRenderingSubscriptions();
        removeAllViews();
    }

    /**
     * Rebuilds every child view for the current document and width: thumbnails first, then the
     * enlarged selected images, so thumbnail child indexes match their position order.
     */
    private void createThumbnailsAfterLayout() {
        StaticThumbnailLayout layout;
        if (this.document != null && (layout = this.staticThumbnailLayout) != null) {
            removeChildViews();
            // Before the first measure the stored width is 0, so the current view width is used
            // instead.
            int availableWidth = this.availableWidthForThumbnailLayout;
            if (availableWidth == 0) {
                availableWidth = getWidth();
            }
            // Content padding is removed from both sides; for example a width of 1080 with 16 px
            // padding leaves 1048 px for thumbnails.
            int contentWidth = availableWidth - (this.contentPaddingPx * 2);
            layout.updateThemeAttributes(this.thumbnailPaddingPx, this.useDoublePageMode, this.isRTL, this.firstPageSingle, this.themeConfig);
            layout.updateAvailableSpace(contentWidth);
            Context context = getContext();
            addThumbnailsToGroup(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Selected images are added after the thumbnails so they draw on top of them, as a
            // ViewGroup draws children in index order.
            this.leftSelectedImage = enlargeSelectedThumbnail(context, layoutParams);
            if (this.useDoublePageMode) {
                this.rightSelectedImage = enlargeSelectedThumbnail(context, layoutParams);
            } else {
                this.rightSelectedImage = null;
            }
            requestLayout();
        }
    }

    /**
     * Adds one ImageView per computed position and counts it; the count later limits layout and
     * offset lookups to these thumbnail children.
     */
    private void addThumbnailsToGroup(Context context) {
        StaticThumbnailLayout layout;
        if (this.document != null && (layout = this.staticThumbnailLayout) != null) {
            this.thumbnailCount = 0;
            for (ThumbnailPosition position : layout.getCalculatedPagePositions()) {
                addThumbnailImage(context, position, this.document.getPageSize(position.getPageIndex()));
                this.thumbnailCount++;
            }
        }
    }

    /**
     * Builds an enlarged image frame: its background takes the selected border color and shows
     * through the padding, so padding acts as a border around the page image.
     */
    private ImageView enlargeSelectedThumbnail(Context context, ViewGroup.LayoutParams layoutParams) {
        ImageView imageView = new ImageView(context);
        // The image is shown only once updateCurrentlySelectedPageView has placed it.
        imageView.setVisibility(View.INVISIBLE);
        ViewUtils.setLayoutDirectionLtr(imageView);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(getSelectedThumbnailBorderColor());
        int padding = this.thumbnailPaddingPx;
        imageView.setPadding(padding, padding, padding, padding);
        if (this.pageRenderingConfiguration != null) {
            // Until rendering finishes the frame shows plain paper color.
            imageView.setImageDrawable(new ColorDrawable(this.pageRenderingConfiguration.paperColor));
        }
        imageView.setFocusable(false);
        imageView.setFocusableInTouchMode(false);
        // Added with addViewInLayout, which skips an extra layout request;
        // createThumbnailsAfterLayout requests layout once at the end.
        addViewInLayout(imageView, getChildCount(), layoutParams);
        return imageView;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stored in the theme and applied by refresh, which also rebuilds all thumbnails.
        this.themeConfig.backgroundColor = color;
        refresh();
    }

    @Override
    public boolean isBackgroundTransparent() {
        // True only for a ColorDrawable with transparent color; refresh sets a ColorDrawable only
        // in PINNED mode, so a FLOATING bar with its layered background reports false.
        Drawable background = getBackground();
        return (background instanceof ColorDrawable) && ((ColorDrawable) background).getColor() == Color.TRANSPARENT;
    }

    @Override
    public int getBackgroundColor() {
        return this.themeConfig.backgroundColor;
    }

    @Override
    public void setThumbnailBorderColor(int color) {
        this.themeConfig.thumbnailBorderColor = color;
        refresh();
    }

    @Override
    public int getThumbnailBorderColor() {
        return this.themeConfig.thumbnailBorderColor;
    }

    @Override
    public void setSelectedThumbnailBorderColor(int color) {
    }

    @Override
    public int getSelectedThumbnailBorderColor() {
        return this.themeConfig.thumbnailSelectedBorderColor;
    }

    @Override
    public void setThumbnailWidth(int width) {
        this.themeConfig.thumbnailWidth = width;
        refresh();
    }

    @Override
    public int getThumbnailWidth() {
        // With page aspect ratio the first laid-out thumbnail's width is returned, since
        // thumbnails can differ in width; before layout the configured width is used.
        if (this.themeConfig.usePageAspectRatio) {
            StaticThumbnailLayout layout = this.staticThumbnailLayout;
            if (layout != null && layout.getCalculatedPagePositions().size() > 0) {
                return (int) this.staticThumbnailLayout.getCalculatedPagePositions().get(0).getThumbnailSize().width;
            }
            return this.themeConfig.thumbnailWidth;
        }
        return this.themeConfig.thumbnailWidth;
    }

    @Override
    public void setThumbnailHeight(int height) {
        this.themeConfig.thumbnailHeight = height;
        refresh();
    }

    @Override
    public int getThumbnailHeight() {
        return this.themeConfig.thumbnailHeight;
    }

    @Override
    public void setUsePageAspectRatio(boolean usePageAspectRatio) {
        this.themeConfig.usePageAspectRatio = usePageAspectRatio;
        refresh();
    }

    @Override
    public boolean isUsingPageAspectRatio() {
        return this.themeConfig.usePageAspectRatio;
    }

    @Override
    public void setOnPageChangedListener(PdfThumbnailBar.OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    @Override
    public void setRedactionAnnotationPreviewEnabled(boolean enabled) {
        if (this.redactionAnnotationPreviewEnabled == enabled) {
            return;
        }
        this.redactionAnnotationPreviewEnabled = enabled;
    }

    @Override
    public boolean isRedactionAnnotationPreviewEnabled() {
        return this.redactionAnnotationPreviewEnabled;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Stops ancestors such as scrolling containers from taking over a horizontal drag across
        // the bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return this.detector.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the detector consumes the down event here, the gesture is taken from the child
        // thumbnails and handled by this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return this.detector.onTouchEvent(motionEvent);
    }

    @Override
    public void addOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
    }

    @Override
    public View focusSearch(View view, int direction) {
        // For the first and last thumbnails the default search runs so focus can leave the bar;
        // otherwise the next focus is searched within this bar.
        if (!shouldFindFocus(view, direction)) {
            return super.focusSearch(view, direction);
        }
        View findNextFocus = FocusFinder.getInstance().findNextFocus(this, view, direction);
        return findNextFocus != null ? findNextFocus : super.focusSearch(view, direction);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        super.onDetachedFromWindow();
        this.thumbnailDisposables.clear();
        this.currentPageDeferRenderingInitializationDisposable = RxJavaUtils.safelyDispose(this.currentPageDeferRenderingInitializationDisposable);
        cancelAllRenderingSubscriptions();
    }

    /**
     * Direction 1 is View.FOCUS_BACKWARD and 2 is View.FOCUS_FORWARD; backward from page 0 or
     * forward from the last page returns false. The passed view must carry a page-index tag.
     */
    private boolean shouldFindFocus(View view, int direction) {
        return (direction == 1 && view.getTag(R.id.pspdf__tag_key_page_index).equals(0)) ? false : (direction == 2 && view.getTag(R.id.pspdf__tag_key_page_index).equals(Integer.valueOf(this.document.getPageCount() - 1))) ? false : true;
    }

    /**
     * Runs from the first debounce runnable: re-renders every collected page once, then cancels
     * the runnables still pending because their pages were just handled.
     */
    private void notifyDirtyPages() {
        for (Integer pageIndex : this.dirtyPages) {
            notifyPageUpdated(pageIndex.intValue());
        }
        this.dirtyPages.clear();
        for (Runnable runnable : this.dirtyPagesRunnables) {
            removeCallbacks(runnable);
        }
        this.dirtyPagesRunnables.clear();
    }

    /**
     * Debounces updates: updates for page 3 at 0 ms and 30 ms and page 5 at 60 ms give one pass at
     * 100 ms that renders pages 3 and 5 once each, and the runnables due at 130 and 160 ms are
     * removed.
     */
    @Override
    public void onPageUpdated(PdfDocument pdfDocument, int pageIndex) {
        this.dirtyPages.add(Integer.valueOf(pageIndex));
        Runnable runnable = this::notifyDirtyPages;
        this.dirtyPagesRunnables.add(runnable);
        postDelayed(runnable, THUMBNAIL_RENDERING_DEBOUNCE_MS);
    }

    /**
     * Re-renders, without fade-in, every ImageView child whose page-index tag equals the updated
     * page.
     */
    private void notifyPageUpdated(int pageIndex) {
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            if (getChildAt(childIndex) instanceof ImageView) {
                ImageView imageView = (ImageView) getChildAt(childIndex);
                Object tag = imageView.getTag(R.id.pspdf__tag_key_page_index);
                if (tag != null && ((Integer) tag).intValue() == pageIndex) {
                    this.thumbnailDisposables.add(renderThumbnailIntoImageView(imageView, pageIndex, false, false));
                }
            }
        }
    }

    /**
     * Places thumbnails by their computed x positions, shifted by padding and a centering offset;
     * the selected images sit at x 0 and are moved only by translationX.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.document == null) {
            return;
        }
        StaticThumbnailLayout layout = this.staticThumbnailLayout;
        if (layout == null || layout.getCalculatedPagePositions().isEmpty() || this.thumbnailCount == 0) {
            return;
        }
        FrameLayout separator = this.pinnedModeTopSeparator;
        // The separator is removed first because adding a view that already has a parent throws,
        // and it is re-added at the end of this pass.
        if (separator != null) {
            removeViewInLayout(separator);
        }
        int availableWidth = right - left - this.contentPaddingPx * 2;
        // The row extends from 0 to the last entry's x position plus its width. Example: 1048 available
        // and a row ending at 848 give an offset of 100.
        ThumbnailPosition lastThumbnail = this.staticThumbnailLayout.getCalculatedPagePositions().get(this.thumbnailCount - 1);
        int thumbnailTop = this.contentPaddingPx;
        // In PINNED mode thumbnails start below the separator line drawn at the top.
        if (this.layoutStyle == LayoutStyle.PINNED) {
            thumbnailTop += this.borderSizePx;
        }
        // Centers the row of thumbnails inside the available width.
        int centeringOffset = (availableWidth - (int) (lastThumbnail.getThumbnailPositionX() + lastThumbnail.getThumbnailSize().width)) / 2;
        // Only the first thumbnailCount children are thumbnails; the selected images are skipped
        // because updateCurrentlySelectedPageView positions them.
        for (int childIndex = 0; childIndex < this.thumbnailCount; childIndex++) {
            View child = getChildAt(childIndex);
            if (child != this.leftSelectedImage && child != this.rightSelectedImage) {
                ThumbnailPosition position = (ThumbnailPosition) child.getTag(R.id.pspdf__tag_key_thumbnail_position);
                int childLeft = position.getThumbnailPositionX() + this.contentPaddingPx + centeringOffset;
                child.layout(childLeft, thumbnailTop, (int) (childLeft + position.getThumbnailSize().width), this.thumbnailHeight + thumbnailTop);
            }
        }
        // Selected image sizes follow the current page's thumbnail size plus padding on each side,
        // so each spread or page change may resize them.
        if (this.leftSelectedImage != null) {
            int selectedWidth = getSelectedThumbnailWidth();
            int selectedHeight = getSelectedThumbnailHeight();
            this.leftSelectedImage.getLayoutParams().width = selectedWidth;
            this.leftSelectedImage.getLayoutParams().height = selectedHeight;
            // The frame starts one padding above the thumbnails so the page image inside lines up
            // with the row.
            int selectedTop = thumbnailTop - this.thumbnailPaddingPx;
            int selectedBottom = selectedHeight + selectedTop;
            this.leftSelectedImage.layout(0, selectedTop, selectedWidth, selectedBottom);
            boolean leftHidden = this.leftSelectedImage.getVisibility() != View.VISIBLE;
            boolean rightHidden = false;
            if (this.rightSelectedImage != null) {
                this.rightSelectedImage.getLayoutParams().width = getSiblingSelectedThumbnailWidth();
                this.rightSelectedImage.getLayoutParams().height = getSiblingSelectedThumbnailHeight();
                // The sibling frame sits directly right of the left frame; both share the same
                // translationX, so they move together.
                this.rightSelectedImage.layout(selectedWidth, selectedTop, getSiblingSelectedThumbnailWidth() + selectedWidth, selectedBottom);
                rightHidden = this.rightSelectedImage.getVisibility() != View.VISIBLE && this.currentPageSiblingIndex != PAGE_INDEX_NONE;
            }
            // A frame still hidden after layout, such as one just created by
            // createThumbnailsAfterLayout, is placed and shown by updateCurrentlySelectedPageView.
            if (leftHidden || rightHidden) {
                updateCurrentlySelectedPageView();
            }
        }
        // The separator spans the full measured width and is as tall as the border size.
        if (this.layoutStyle == LayoutStyle.PINNED && getChildCount() > 0) {
            View topSeparator = getPinnedModeTopSeparator();
            addViewInLayout(topSeparator, -1, generateDefaultLayoutParams());
            topSeparator.layout(0, 0, getMeasuredWidth(), this.borderSizePx);
        }
    }

    /**
     * Height is fixed by thumbnail height and padding; width is the offered size, except that
     * FLOATING shrinks to the thumbnail row.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.document == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        this.availableWidthForThumbnailLayout = width;
        // First estimate: every page at the configured width plus spacing and both content
        // paddings; when the layout has positions it is replaced by the last thumbnail's right
        // edge plus two paddings, for example 800 + 48 + 32 = 880.
        if (this.layoutStyle == LayoutStyle.FLOATING) {
            int contentWidth = (this.thumbnailWidth + this.thumbnailPaddingPx) * this.document.getPageCount() + this.contentPaddingPx - this.thumbnailPaddingPx + this.contentPaddingPx;
            StaticThumbnailLayout layout = this.staticThumbnailLayout;
            if (layout != null) {
                layout.updateAvailableSpace(this.availableWidthForThumbnailLayout - this.contentPaddingPx * 2);
                if (!this.staticThumbnailLayout.getCalculatedPagePositions().isEmpty()) {
                    ThumbnailPosition lastThumbnail = this.staticThumbnailLayout.getCalculatedPagePositions().get(this.staticThumbnailLayout.getCalculatedPagePositions().size() - 1);
                    contentWidth = (int) (lastThumbnail.getThumbnailPositionX() + this.contentPaddingPx * 2 + lastThumbnail.getThumbnailSize().width);
                }
            }
            // Only shrinks: a row wider than the offered width keeps the offered width.
            if (contentWidth < width) {
                width = contentWidth;
            }
        }
        // Content padding above and below; PINNED adds the bottom padding and the separator
        // height.
        int height = this.thumbnailHeight + this.contentPaddingPx + this.contentPaddingPx;
        setMeasuredDimension(width, this.layoutStyle == LayoutStyle.PINNED ? height + (getPaddingBottom() + this.borderSizePx) : height);
    }

    /**
     * Points the enlarged images at the current selection: cancels running animations and renders,
     * shows paper placeholders, moves the frames over the matching thumbnail at low alpha and
     * schedules the real render.
     */
    private void updateCurrentlySelectedPageView() {
        // Needs a document, render settings, built children and a selected page; otherwise nothing
        // changes.
        if (this.document != null && this.leftSelectedImage != null && getChildCount() != 0 && this.currentPageIndex != PAGE_INDEX_NONE && this.pageRenderingConfiguration != null) {
            this.leftSelectedImage.animate().cancel();
            ImageView rightImage = this.rightSelectedImage;
            if (rightImage != null) {
                rightImage.animate().cancel();
            }
            RxJavaUtils.safelyDispose(this.currentPageDeferRenderingInitializationDisposable);
            cancelAllRenderingSubscriptions();
            Size pageSize = this.document.getPageSize(this.currentPageIndex);
            // The sibling size is skipped when there is no sibling or its index is past the last
            // page.
            Size siblingPageSize = (this.currentPageSiblingIndex == PAGE_INDEX_NONE || this.document.getPageCount() <= this.currentPageSiblingIndex) ? null : this.document.getPageSize(this.currentPageSiblingIndex);
            boolean invertColors = this.pageRenderingConfiguration.invertColors;
            int paperColor = this.pageRenderingConfiguration.paperColor;
            // The placeholder is created once with the colors of that moment and reused; only its
            // bounds follow each new page size.
            if (this.leftDrawable == null) {
                this.leftDrawable = new PagePlaceholderDrawable(invertColors ? DrawingUtils.invertColor(paperColor) : paperColor, (int) pageSize.width, (int) pageSize.height, this.thumbnailStrokePaint);
            }
            PagePlaceholderDrawable placeholder = this.leftDrawable;
            int width = (int) pageSize.width;
            int height = (int) pageSize.height;
            placeholder.setBounds(0, 0, width, height);
            this.leftSelectedImage.setImageDrawable(this.leftDrawable);
            if (this.rightSelectedImage != null && siblingPageSize != null) {
                if (this.rightDrawable == null) {
                    this.rightDrawable = new PagePlaceholderDrawable(invertColors ? DrawingUtils.invertColor(paperColor) : paperColor, (int) siblingPageSize.width, (int) siblingPageSize.height, this.thumbnailStrokePaint);
                }
                this.rightDrawable.setBounds(0, 0, (int) siblingPageSize.width, (int) siblingPageSize.height);
                this.rightSelectedImage.setImageDrawable(this.rightDrawable);
            }
            // Waits 200 ms on the main thread before rendering; a newer selection disposes this
            // first, and a render error ends the chain quietly.
            this.currentPageDeferRenderingInitializationDisposable = Maybe.defer(this::renderSelectedPages).onErrorResumeNext(PdfStaticThumbnailBar::fallBackOnSelectedPagesRenderingError)
                    .delaySubscription(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe();
            // Double-page mode looks the offset up by spread, single-page mode by page.
            float offsetX = this.useDoublePageMode ? getDoublePageThumbnailOffsetX(this.currentPageIndex) : getThumbnailOffsetX(this.currentPageIndex);
            this.leftSelectedImage.setContentDescription(getResources().getString(R.string.pspdf__page_with_number, Integer.valueOf(this.currentPageIndex + 1)));
            this.leftSelectedImage.setTranslationX(offsetX);
            // A negative offset keeps the frame hidden; getThumbnailOffsetX can give a negative
            // result, for example when the first thumbnail sits closer to the left edge than one
            // padding.
            this.leftSelectedImage.setVisibility((this.currentPageIndex < 0 || offsetX < 0.0f) ? View.INVISIBLE : View.VISIBLE);
            // Starts faded; onThumbnailRendered animates it to full alpha once the real image
            // arrives.
            this.leftSelectedImage.setAlpha(NON_RENDERED_SELECTED_THUMBNAIL_ALPHA);
            ImageView siblingImage = this.rightSelectedImage;
            if (siblingImage != null) {
                siblingImage.setContentDescription(getResources().getString(R.string.pspdf__page_with_number, Integer.valueOf(this.currentPageSiblingIndex + 1)));
                this.rightSelectedImage.setTranslationX(offsetX);
                this.rightSelectedImage.setVisibility(this.currentPageSiblingIndex == PAGE_INDEX_NONE ? View.INVISIBLE : View.VISIBLE);
                this.rightSelectedImage.setAlpha(NON_RENDERED_SELECTED_THUMBNAIL_ALPHA);
            }
        }
    }

    /**
     * Renders one page into the view asynchronously and returns the subscription so callers can
     * cancel it; with no document or render settings it returns an already disposed handle.
     */
    private Disposable renderThumbnailIntoImageView(ImageView imageView, int pageIndex, boolean fadeIn, boolean isSelectedImage) {
        InternalPdfDocument document = this.document;
        if (document != null && this.pageRenderingConfiguration != null) {
            Size pageSize = document.getPageSize(pageIndex);
            double aspectRatio = (double) pageSize.width / pageSize.height;
            int height = this.thumbnailHeight;
            // Width follows the page's aspect ratio at the fixed thumbnail height; a 612 x 792
            // page at height 100 gives 77, and the minimum is 1.
            int width = Math.max((int) (height * aspectRatio), 1);
            long uptimeMillis = SystemClock.uptimeMillis();
            Drawable previousDrawable = imageView.getDrawable();
            BitmapPool bitmapPool = SharedModules.INSTANCE.getBitmapPool();
            // The view's previous bitmap goes back to the shared pool before a new one is taken,
            // so each view holds at most one pooled bitmap.
            if (imageView.getTag(R.id.pspdf__tag_key_bitmap) != null) bitmapPool.putBitmap((Bitmap) imageView.getTag(R.id.pspdf__tag_key_bitmap));
            Bitmap bitmap = bitmapPool.getBitmap(width, height);
            imageView.setTag(R.id.pspdf__tag_key_bitmap, bitmap);
            imageView.setTag(R.id.pspdf__tag_key_page_index, Integer.valueOf(pageIndex));
            // A weak reference lets the view be collected while rendering runs; the result is
            // dropped if it is gone.
            WeakReference<ImageView> imageViewReference = new WeakReference<>(imageView);
            // Pipeline: collect the page's drawables from the providers, render the page into the
            // bitmap, stroke the frame on a computation thread, wrap it as a drawable (fading from
            // the previous one when fadeIn is set), then deliver on the main thread.
            return PdfDrawableHelperKt.getPdfDrawablesForPageAsync(this.document, this.drawableProviders, getContext(), pageIndex)
                    .flatMap(drawables -> renderPageBitmap(pageIndex, bitmap, drawables))
                    .observeOn(Schedulers.computation()).map(this.addBorderToBitmap)
                    .map(new PdfThumbnailBar.ConvertToDrawable(imageView.getResources(), fadeIn, uptimeMillis, previousDrawable))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(drawable -> onThumbnailRendered(imageViewReference, isSelectedImage, drawable),
                            PdfStaticThumbnailBar::logThumbnailRenderingError);
        }
        return Disposable.disposed();
    }

    /**
     * Renders the page with current settings, including redaction preview and excluded annotation
     * types, into the given pooled bitmap.
     */
    private io.reactivex.rxjava3.core.Single<Bitmap> renderPageBitmap(int pageIndex, Bitmap bitmap, List<com.pspdfkit.ui.drawable.PdfDrawable> drawables) {
        return ThumbnailPageRenderer.renderAsync(new ThumbnailPageRenderer.Request(this.document.getRenderingHelper(), pageIndex, this.pageRenderingConfiguration, 3,
                this.redactionAnnotationPreviewEnabled, bitmap, null, null, false, this.excludedAnnotationTypes, drawables, null));
    }

    /**
     * Shows the rendered drawable; for a selected image it recomputes the offset and fades it in.
     */
    private void onThumbnailRendered(WeakReference<ImageView> imageViewReference, boolean isSelectedImage, Drawable drawable) {
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            if (isSelectedImage) {
                float offsetX = this.useDoublePageMode ? getDoublePageThumbnailOffsetX(this.currentPageIndex) : getThumbnailOffsetX(this.currentPageIndex);
                Size renderedThumbnailImageSize = null;
                if (imageView == this.leftSelectedImage) {
                    // In a spread the left page is pushed right by half of its frame's unused
                    // width so both pages meet at the middle; for a frame 120 wide holding a
                    // 100-wide page that is 10 px.
                    if (this.currentPageSiblingIndex != PAGE_INDEX_NONE && this.useDoublePageMode) {
                        renderedThumbnailImageSize = getRenderedThumbnailImageSize(this.currentPageIndex, getSelectedThumbnailWidth(), getSelectedThumbnailHeight());
                    }
                    imageView.setTranslationX(offsetX + (renderedThumbnailImageSize != null ? (getSelectedThumbnailWidth() - renderedThumbnailImageSize.width) / 2.0f : 0.0f));
                } else {
                    if (this.useDoublePageMode) {
                        renderedThumbnailImageSize = getRenderedThumbnailImageSize(this.currentPageSiblingIndex, getSiblingSelectedThumbnailWidth(), getSiblingSelectedThumbnailHeight());
                    }
                    // The sibling is pushed left by the same kind of amount, towards the left
                    // page.
                    imageView.setTranslationX(offsetX - (renderedThumbnailImageSize != null ? (getSiblingSelectedThumbnailWidth() - renderedThumbnailImageSize.width) / 2.0f : 0.0f));
                }
                // Fades from the placeholder alpha to fully opaque over 100 ms.
                imageView.animate().alpha(1.0f).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    private static void logRenderingError(Throwable throwable) {
        PdfLog.e(LOG_TAG, throwable, "Failed to render thumbnail image!");
    }

    /**
     * Runs after the 200 ms delay: starts the renders for the left and, when present, right
     * selected frames and completes with a value; without a document it completes empty.
     */
    private Maybe<Object> renderSelectedPages() {
        InternalPdfDocument document = this.document;
        if (document == null) {
            return Maybe.empty();
        }
        // A sibling counts only with a right frame and a valid index below the page count.
        boolean hasSibling = this.rightSelectedImage != null && this.currentPageSiblingIndex != PAGE_INDEX_NONE && this.currentPageSiblingIndex < document.getPageCount();
        int leftPageIndex;
        int rightPageIndex;
        // For right-to-left documents the spread is swapped so the later page shows in the left
        // frame.
        if (this.isRTL && hasSibling) {
            leftPageIndex = this.currentPageSiblingIndex;
            rightPageIndex = this.currentPageIndex;
        } else {
            leftPageIndex = this.currentPageIndex;
            rightPageIndex = this.currentPageSiblingIndex;
        }
        this.leftSelectedImageRenderDisposable = renderThumbnailIntoImageView(this.leftSelectedImage, leftPageIndex, false, true);
        if (hasSibling) {
            this.rightSelectedImageRenderDisposable = renderThumbnailIntoImageView(this.rightSelectedImage, rightPageIndex, false, true);
        }
        return Maybe.just(new Object());
    }

    /**
     * Turns any error of the delayed selection render into an empty completion so the subscription
     * does not fail.
     */
    private static MaybeSource<Object> onSelectedPagesRenderingError(Throwable throwable) {
        return Maybe.empty();
    }

    /**
     * Reports a tapped thumbnail's page to the listener without changing the selection here; the
     * selection changes when onPageChanged is called.
     */
    private void onThumbnailClicked(ThumbnailPosition position, View view) {
        PdfThumbnailBar.OnPageChangedListener listener = this.onPageChangedListener;
        if (listener != null) {
            listener.onPageChanged(this, position.getPageIndex());
        }
    }

    // Entry points invoked by the callback objects handed to listeners, handlers and Rx operators.
    public static Maybe<Object> renderSelectedPagesOf(PdfStaticThumbnailBar bar) {
        return bar.renderSelectedPages();
    }

    public static void onThumbnailClickedIn(PdfStaticThumbnailBar bar, ThumbnailPosition position, View view) {
        bar.onThumbnailClicked(position, view);
    }

    public static MaybeSource<Object> fallBackOnSelectedPagesRenderingError(Throwable throwable) {
        return onSelectedPagesRenderingError(throwable);
    }

    public static void notifyDirtyPagesOf(PdfStaticThumbnailBar bar) {
        bar.notifyDirtyPages();
    }

    public static void logThumbnailRenderingError(Throwable throwable) {
        logRenderingError(throwable);
    }

    /**
     * Size of the page scaled to fit inside the box while keeping its aspect ratio, or null for a
     * missing document or out-of-range index.
     */
    private Size getRenderedThumbnailImageSize(int pageIndex, int maxWidth, int maxHeight) {
        InternalPdfDocument document = this.document;
        if (document != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            Size pageSize = this.document.getPageSize(pageIndex);
            // The smaller scale wins; a 612 x 792 page in a 120 x 140 box gives about 0.196 and
            // 0.177, so it becomes about 108 x 140.
            float scale = Math.min(maxWidth / pageSize.width, maxHeight / pageSize.height);
            return new Size(pageSize.width * scale, pageSize.height * scale);
        }
        return null;
    }

    /**
     * Frame width for a page: its thumbnail width plus padding on both sides, for example 60 + 2 *
     * 4 = 68; 0 without a layout or page.
     */
    private int getSelectedThumbnailWidth(int pageIndex) {
        StaticThumbnailLayout layout = this.staticThumbnailLayout;
        if (layout == null || pageIndex == PAGE_INDEX_NONE) {
            return 0;
        }
        return (int) (layout.getThumbnailSize(pageIndex).width + (this.thumbnailPaddingPx * 2));
    }

    private int getSelectedThumbnailHeight(int pageIndex) {
        StaticThumbnailLayout layout = this.staticThumbnailLayout;
        if (layout == null || pageIndex == PAGE_INDEX_NONE) {
            return 0;
        }
        return (int) (layout.getThumbnailSize(pageIndex).height + (this.thumbnailPaddingPx * 2));
    }

    private int getSelectedThumbnailWidth() {
        return getSelectedThumbnailWidth(this.currentPageIndex);
    }

    private int getSelectedThumbnailHeight() {
        return getSelectedThumbnailHeight(this.currentPageIndex);
    }

    /**
     * With no sibling the right frame is sized like the current page's frame.
     */
    private int getSiblingSelectedThumbnailWidth() {
        int siblingIndex = this.currentPageSiblingIndex;
        if (siblingIndex != PAGE_INDEX_NONE) {
            return getSelectedThumbnailWidth(siblingIndex);
        }
        return getSelectedThumbnailWidth(this.currentPageIndex);
    }

    private int getSiblingSelectedThumbnailHeight() {
        int siblingIndex = this.currentPageSiblingIndex;
        if (siblingIndex != PAGE_INDEX_NONE) {
            return getSelectedThumbnailHeight(siblingIndex);
        }
        return getSelectedThumbnailHeight(this.currentPageIndex);
    }

    /**
     * Rebuilds only for a real change to a non-empty size while a document is set, so repeated
     * equal sizes cause no re-render.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (this.document != null && width > 0 && height > 0 && (oldWidth != width || oldHeight != height)) {
            refresh();
        }
    }

    /**
     * Returns the x at which the selected frame starts for a page: the matching thumbnail's left
     * edge minus one padding, or a value interpolated between neighbouring thumbnails when the
     * layout skipped that page.
     */
    public int getThumbnailOffsetX(int pageIndex) {
        StaticThumbnailLayout layout = this.staticThumbnailLayout;
        if (layout == null || layout.getCalculatedPagePositions().size() == 0 || getChildCount() == 0) {
            return 0;
        }
        // Thumbnail child order matches the position list; in RTL the displayed page list is
        // reversed so it is in the order used by the search and index mapping below.
        ArrayList thumbnails = new ArrayList(this.staticThumbnailLayout.getCalculatedPagePositions());
        List<Integer> pageIndices = this.staticThumbnailLayout.getDisplayedPages();
        if (this.isRTL) {
            Collections.reverse(pageIndices);
        }
        // binarySearch needs an ascending list and returns minus the insertion point minus one
        // when the page is absent.
        int binarySearch = Collections.binarySearch(pageIndices, Integer.valueOf(pageIndex));
        if (binarySearch >= 0) {
            return getChildAt(this.isRTL ? (pageIndices.size() - 1) - binarySearch : binarySearch).getLeft() - this.thumbnailPaddingPx;
        }
        // The page has no own thumbnail, so interpolate between the neighbouring ones.
        int insertionPoint = -binarySearch;
        // This is one before the insertion point; with displayed pages [0, 2, 4] and page 3 the
        // search gives -3, so the previous entry is 1 (page 2) and the next is 2 (page 4).
        int previousIndex = insertionPoint - 2;
        if (this.isRTL) {
            previousIndex = (pageIndices.size() - (previousIndex + 1)) - 1;
        }
        if (previousIndex < 0) {
            return 0;
        }
        int nextIndex = previousIndex + 1;
        if (nextIndex < thumbnails.size()) {
            int left = getChildAt(previousIndex).getLeft();
            // Linear interpolation by page number: page 3 between pages 2 and 4 lands halfway
            // between their left edges.
            return (left + ((int) ((float) (getChildAt(nextIndex).getLeft() - left) / (((ThumbnailPosition) thumbnails.get(nextIndex)).getPageIndex() - ((ThumbnailPosition) thumbnails.get(previousIndex)).getPageIndex()) * (pageIndex - ((ThumbnailPosition) thumbnails.get(previousIndex)).getPageIndex())))) - this.thumbnailPaddingPx;
        }
        // After the last displayed page the offset stays at the last thumbnail.
        return getChildAt(previousIndex).getLeft() - this.thumbnailPaddingPx;
    }

    /**
     * Same lookup as getThumbnailOffsetX, but by spread: both pages of a spread share one
     * thumbnail, and the interpolated result subtracts two paddings instead of one.
     */
    public int getDoublePageThumbnailOffsetX(int pageIndex) {
        StaticThumbnailLayout layout = this.staticThumbnailLayout;
        if (layout == null || layout.getCalculatedPagePositions().size() == 0 || getChildCount() == 0) {
            return 0;
        }
        // Pages for which DoublePageSpreads.isFirstPageOfSpread is false step back by one before the search, so both pages of a
        // spread resolve to the same thumbnail.
        if (!DoublePageSpreads.isFirstPageOfSpread(pageIndex, this.firstPageSingle)) {
            pageIndex--;
        }
        ArrayList thumbnails = new ArrayList(this.staticThumbnailLayout.getCalculatedPagePositions());
        List<Integer> pageIndices = this.staticThumbnailLayout.getDisplayedPages();
        if (this.isRTL) {
            Collections.reverse(pageIndices);
        }
        int binarySearch = Collections.binarySearch(pageIndices, Integer.valueOf(pageIndex));
        if (binarySearch >= 0) {
            if (this.isRTL) {
                binarySearch = (pageIndices.size() - 1) - binarySearch;
            }
            // A found entry whose position is not the first of a spread steps back one child.
            return getChildAt(!DoublePageSpreads.isFirstPageOfSpread(binarySearch, this.firstPageSingle) ? binarySearch - 1 : binarySearch).getLeft() - this.thumbnailPaddingPx;
        }
        // The spread has no own thumbnail, so interpolate between the neighbouring ones.
        int nextIndex = 1;
        int insertionPoint = -binarySearch;
        // In LTR, -binarySearch - 3 is two entries before the insertion point; in RTL, size - 1 +
        // binarySearch is used.
        int previousIndex = this.isRTL ? (pageIndices.size() - 1) + binarySearch : insertionPoint - 3;
        if (previousIndex < -1) {
            return 0;
        }
        // A previous index of -1 is clamped to the first thumbnail and interpolates to child 1;
        // otherwise the next child is two after the previous one.
        if (previousIndex == -1) {
            previousIndex = 0;
        } else {
            nextIndex = 2 + previousIndex;
        }
        // Interpolation needs a child two positions further; without it the previous thumbnail's
        // edge is used.
        if (previousIndex + 2 < thumbnails.size()) {
            int left = getChildAt(previousIndex).getLeft();
            return (left + ((int) ((float) (getChildAt(nextIndex).getLeft() - left) / (((ThumbnailPosition) thumbnails.get(nextIndex)).getPageIndex() - ((ThumbnailPosition) thumbnails.get(previousIndex)).getPageIndex()) * (pageIndex - ((ThumbnailPosition) thumbnails.get(previousIndex)).getPageIndex())))) - (this.thumbnailPaddingPx * 2);
        }
        return getChildAt(previousIndex).getLeft() - (this.thumbnailPaddingPx * 2);
    }

    /**
     * Adds a focusable, clickable thumbnail showing a paper-colored placeholder of the page's
     * size, tags it with its page index and layout position for onLayout and focus search, and
     * starts its fading render.
     */
    private void addThumbnailImage(Context context, final ThumbnailPosition position, Size size) {
        if (this.pageRenderingConfiguration == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewUtils.setLayoutDirectionLtr(imageView);
        PagePlaceholderDrawable placeholder = new PagePlaceholderDrawable(this.pageRenderingConfiguration.invertColors ? DrawingUtils.invertColor(this.pageRenderingConfiguration.paperColor) : this.pageRenderingConfiguration.paperColor, (int) size.width, (int) size.height, this.thumbnailStrokePaint);
        placeholder.setBounds(0, 0, (int) size.width, (int) size.height);
        imageView.setImageDrawable(placeholder);
        imageView.setContentDescription(getResources().getString(R.string.pspdf__page_with_number, Integer.valueOf(position.getPageIndex() + 1)));
        imageView.setFocusable(true);
        imageView.setTag(R.id.pspdf__tag_key_page_index, Integer.valueOf(position.getPageIndex()));
        imageView.setTag(R.id.pspdf__tag_key_thumbnail_position, position);
        // A click reports this thumbnail's page through onThumbnailClicked.
        imageView.setOnClickListener(v -> onThumbnailClicked(position, v));
        addViewInLayout(imageView, getChildCount(), new ViewGroup.LayoutParams((int) position.getThumbnailSize().width, (int) position.getThumbnailSize().height));
        // The render joins thumbnailDisposables, so removeChildViews and onDetachedFromWindow
        // cancel it.
        this.thumbnailDisposables.add(renderThumbnailIntoImageView(imageView, position.getPageIndex(), true, false));
    }

    /**
     * Cancels thumbnail renders and returns every child bitmap to the shared pool before removing
     * all children without a layout request.
     */
    private void removeChildViews() {
        this.thumbnailDisposables.clear();
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View childAt = getChildAt(childIndex);
            if (childAt instanceof ImageView) {
                ((ImageView) childAt).setImageDrawable(null);
                Bitmap bitmap = (Bitmap) childAt.getTag(R.id.pspdf__tag_key_bitmap);
                if (bitmap != null) {
                    SharedModules.INSTANCE.getBitmapPool().putBitmap(bitmap);
                }
                // Resetting the tag means notifyPageUpdated no longer matches this view.
                childAt.setTag(R.id.pspdf__tag_key_page_index, PAGE_INDEX_NONE);
            }
        }
        removeAllViewsInLayout();
    }

    /**
     * Stops only the selected-frame renders; thumbnail renders are stopped through
     * thumbnailDisposables.
     */
    private void cancelAllRenderingSubscriptions() {
        this.leftSelectedImageRenderDisposable = RxJavaUtils.safelyDispose(this.leftSelectedImageRenderDisposable);
        this.rightSelectedImageRenderDisposable = RxJavaUtils.safelyDispose(this.rightSelectedImageRenderDisposable);
    }

    /**
     * The separator takes the border color when first created; later border color changes do not
     * recolor it.
     */
    private View getPinnedModeTopSeparator() {
        if (this.pinnedModeTopSeparator == null) {
            this.pinnedModeTopSeparator = new FrameLayout(getContext());
            this.pinnedModeTopSeparator.setBackgroundColor(this.themeConfig.borderColor);
        }
        return this.pinnedModeTopSeparator;
    }

    /**
     * Turns taps and drags into page selections: each down or move event picks the page under the
     * finger.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        /**
         * Returning true on down keeps the following move events coming to this detector.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return scrollToPage((int) motionEvent.getX(), (int) motionEvent.getY());
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            return scrollToPage((int) moveEvent.getX(), (int) moveEvent.getY());
        }

        /**
         * Maps an x position to a page by dividing the whole thumbnail row evenly by the page
         * count, reports it once per new target, and returns true when the touch falls within the
         * bar height.
         */
        private boolean scrollToPage(int x, int y) {
            if (PdfStaticThumbnailBar.this.document != null && PdfStaticThumbnailBar.this.getChildCount() != 0 && PdfStaticThumbnailBar.this.staticThumbnailLayout != null && y >= 0 && y <= PdfStaticThumbnailBar.this.thumbnailHeight + (PdfStaticThumbnailBar.this.contentPaddingPx * 2)) {
                ThumbnailPosition lastThumbnail = PdfStaticThumbnailBar.this.staticThumbnailLayout.getCalculatedPagePositions().get(PdfStaticThumbnailBar.this.thumbnailCount - 1);
                int thumbnailsWidth = (int) (lastThumbnail.getThumbnailPositionX() + lastThumbnail.getThumbnailSize().width);
                // Assumes the row is centered in the full view width, as onLayout does.
                int startOffset = (PdfStaticThumbnailBar.this.getWidth() - thumbnailsWidth) / 2;
                int pageCount = PdfStaticThumbnailBar.this.document.getPageCount();
                // Example: a row 800 wide in a 1000-wide bar starts at 100; with 40 pages each
                // takes 20 px, so x 350 gives 250 / 20 = 12.5, page 12, clamped to 0 to 39.
                int pageIndex = (int) Math.min(Math.max(x - startOffset, 0) / ((float) thumbnailsWidth / pageCount), pageCount - 1);
                if (PdfStaticThumbnailBar.this.isRTL) {
                    // Right-to-left mirrors the result, so page 12 becomes 40 - 12 - 1 = 27.
                    pageIndex = PdfStaticThumbnailBar.this.document.getPageCount() - pageIndex - 1;
                }
                // In double-page mode a page that does not start a spread steps back to the page
                // that does.
                if (PdfStaticThumbnailBar.this.useDoublePageMode && !DoublePageSpreads.isFirstPageOfSpread(pageIndex, PdfStaticThumbnailBar.this.firstPageSingle) && pageIndex > 0) {
                    pageIndex--;
                }
                // Ignores the current page and a target already requested, so a drag inside one
                // thumbnail does not repeat calls.
                if (pageIndex != PdfStaticThumbnailBar.this.currentPageIndex && PdfStaticThumbnailBar.this.gotoPageCalledQueriedTargetIndex != pageIndex) {
                    PdfStaticThumbnailBar.this.gotoPageCalledQueriedTargetIndex = pageIndex;
                    if (PdfStaticThumbnailBar.this.onPageChangedListener != null) {
                        // Updates the selection at once through onPageChanged while the flag is
                        // off, then sets the flag so the next onPageChanged with the target only
                        // clears it, and pages arriving before it are ignored.
                        PdfStaticThumbnailBar.this.gotoPageCallQueried = false;
                        PdfStaticThumbnailBar pdfStaticThumbnailBar = PdfStaticThumbnailBar.this;
                        pdfStaticThumbnailBar.onPageChanged(pdfStaticThumbnailBar.document, pageIndex);
                        PdfStaticThumbnailBar.this.gotoPageCallQueried = true;
                        PdfStaticThumbnailBar.this.onPageChangedListener.onPageChanged(PdfStaticThumbnailBar.this, pageIndex);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Strokes a rectangle along the bitmap's edges with the given paint, drawing into the bitmap
     * itself, and returns the same bitmap.
     */
    public static final class AddBorderToBitmap implements Function<Bitmap, Bitmap> {
        private final Paint strokePaint;

        public AddBorderToBitmap(Paint paint) {
            this.strokePaint = paint;
        }

        @Override
        public Bitmap apply(Bitmap bitmap) {
            new Canvas(bitmap).drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), this.strokePaint);
            return bitmap;
        }
    }

    /**
     * Moves the selection to a page and, in double-page mode, works out the spread it belongs to
     * before repositioning the enlarged frames.
     */
    @Override
    public void onPageChanged(PdfDocument pdfDocument, int pageIndex) {
        // While a drag's request is pending, pages are ignored; the one matching the target ends
        // the wait without updating again, since the drag already did.
        if (this.gotoPageCallQueried) {
            if (this.gotoPageCalledQueriedTargetIndex == pageIndex) {
                this.gotoPageCallQueried = false;
                this.gotoPageCalledQueriedTargetIndex = PAGE_INDEX_NONE;
                return;
            }
            return;
        }
        // The previous delayed render is cancelled so it cannot draw the old selection.
        Disposable deferredRendering = this.currentPageDeferRenderingInitializationDisposable;
        if (deferredRendering != null) {
            deferredRendering.dispose();
        }
        int siblingIndex = PAGE_INDEX_NONE;
        // Single-page mode has no sibling. In double-page mode without a forced single first page
        // the spreads are (0,1), (2,3), ...; with it, page 0 stands alone and spreads are (1,2),
        // (3,4), ....
        if (!this.useDoublePageMode) {
            this.currentPageIndex = pageIndex;
            this.currentPageSiblingIndex = PAGE_INDEX_NONE;
        } else if (pageIndex == 0) {
            this.currentPageIndex = 0;
            if (!this.firstPageSingle && pdfDocument.getPageCount() > 1) {
                siblingIndex = 1;
            }
            this.currentPageSiblingIndex = siblingIndex;
        } else if (pageIndex == 1 && !this.firstPageSingle) {
            this.currentPageIndex = 0;
            if (pdfDocument.getPageCount() > 1) {
                siblingIndex = 1;
            }
            this.currentPageSiblingIndex = siblingIndex;
        } else if ((pageIndex % 2 == 0) ^ (!this.firstPageSingle)) {
            this.currentPageIndex = pageIndex - 1;
            this.currentPageSiblingIndex = pageIndex;
        } else {
            this.currentPageIndex = pageIndex;
            if (pdfDocument.getPageCount() - 1 > this.currentPageIndex) {
                siblingIndex = this.currentPageIndex + 1;
            }
            this.currentPageSiblingIndex = siblingIndex;
        }
        updateCurrentlySelectedPageView();
    }

    @Override
    public PSPDFKitViews.Type getPSPDFViewType() {
        return PSPDFKitViews.Type.VIEW_THUMBNAIL_BAR;
    }

    @Override
    public DocumentListener getDocumentListener() {
        return this;
    }

    public void setLayoutStyle(LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        refresh();
    }

    public LayoutStyle getLayoutStyle() {
        return this.layoutStyle;
    }

    public ImageView getLeftSelectedImage() {
        return this.leftSelectedImage;
    }

    /**
     * Applies the theme, rebuilds all thumbnails and re-places the selection; every theme setter
     * and drawable change goes through here, so each one re-renders the whole bar.
     */
    private void refresh() {
        cancelAllRenderingSubscriptions();
        if (this.layoutStyle == LayoutStyle.FLOATING) {
            Drawable drawable = getContext().getDrawable(R.drawable.pspdf__thumbnail_bar_background);
            if (drawable != null) {
                // mutate keeps the tint and stroke from changing other users of the same drawable
                // resource.
                Drawable tinted = ViewUtils.tintDrawable(drawable.mutate(), this.themeConfig.backgroundColor);
                // A second copy of the shape, made transparent and stroked, is layered over the
                // tinted one to draw the border.
                Drawable border = getContext().getDrawable(R.drawable.pspdf__thumbnail_bar_background).mutate();
                if (border instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) border;
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    gradientDrawable.setStroke(this.borderSizePx, this.themeConfig.borderColor);
                }
                drawable = new LayerDrawable(new Drawable[]{tinted, border});
            }
            super.setBackground(drawable);
        } else {
            super.setBackgroundColor(this.themeConfig.backgroundColor);
        }
        // The elevation is set in both layout styles.
        ViewCompat.setElevation(this, getResources().getDimension(R.dimen.pspdf__floating_thumbnail_bar_elevation));
        this.thumbnailStrokePaint.setColor(this.themeConfig.thumbnailBorderColor);
        StaticThumbnailBarThemeConfiguration theme = this.themeConfig;
        this.thumbnailWidth = theme.thumbnailWidth;
        this.thumbnailHeight = theme.thumbnailHeight;
        // Rebuilds thumbnails before placing the selection, since the offsets come from the new
        // child views.
        createThumbnailsAfterLayout();
        updateCurrentlySelectedPageView();
    }

    @Override
    public void onDrawablesChanged(PdfDrawableProvider pdfDrawableProvider) {
        refresh();
    }

    @Override
    public void onDrawablesChanged(PdfDrawableProvider pdfDrawableProvider, int pageIndex) {
        refresh();
    }

    /**
     * Moves the observer registration from the old providers to the new ones, then replaces the
     * list used when collecting drawables for each render.
     */
    @Override
    public void setDrawableProviders(List<PdfDrawableProvider> providers) {
        for (PdfDrawableProvider provider : this.drawableProviders) {
            provider.unregisterDrawableProviderObserver(this);
        }
        for (PdfDrawableProvider provider : providers) {
            provider.registerDrawableProviderObserver(this);
        }
        this.drawableProviders.clear();
        this.drawableProviders.addAll(providers);
    }
}
