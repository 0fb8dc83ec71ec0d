package com.pspdfkit.internal.views.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PageBinding;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.manager.ViewState;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.utils.Size;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The document view's page layouts: where pages go, how far they zoom, and scrolling through them. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewLayoutTest {
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 1600;
    /** The configuration's default page padding, in pixels. */
    private static final int SPACING = 16;

    @Test
    public void draggingThroughContinuousPagesShowsAndReportsTheNextPage() {
        List<Integer> pagesReported = new ArrayList<>();
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        view.setDocumentListener(new DocumentListener() {
            @Override
            public void onPageChanged(PdfDocument document, int pageIndex) {
                pagesReported.add(pageIndex);
            }

            @Override
            public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
            }
        });
        assertNotNull(view.getChildWithPageIndex(0));
        assertNull(view.getChildWithPageIndex(2));

        // Two drags of 850 px up scroll page 0 out of view and bring page 1 to the middle.
        drag(view, 500, 1200, 500, 350);
        drag(view, 500, 1200, 500, 350);

        assertEquals(1, view.getPage());
        assertEquals(Collections.singletonList(1), pagesReported);
        assertNotNull(view.getChildWithPageIndex(1));
        assertNull(view.getChildWithPageIndex(0));
    }

    @Test
    public void doubleTapZoomsInWhereThereIsNoTextToFit() {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000)));
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 800, 0));
            frames(view, 32);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, 800, 0));
            frames(view, 48);
        }
        frames(view, 1000);
        assertEquals(2.5f, view.getZoomScale(0), 0.001f);
    }

    @Test
    public void aViewStateRestoresItsPageAndZoomInANewView() {
        PdfConfiguration configuration = config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE);
        PdfDocument document = document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000));
        DocumentView view = open(configuration, document);
        view.setPage(2, false);
        frames(view, 500);
        view.getLayoutManager().zoomTo(500, 800, 2, 2f, 0L, 0L);
        frames(view, 1000);
        ViewState viewState = view.getViewState();
        assertEquals(2, viewState.getCurrentPageIndex());
        assertEquals(2f, viewState.getCurrentZoom(), 0.01f);

        DocumentView restored = open(configuration, document, viewState);
        assertEquals(2, restored.getPage());
        assertEquals(2f, restored.getZoomScale(2), 0.01f);
        assertTrue(restored.getLayoutManager().isIdle());
    }

    @Test
    public void continuousPagesStackWithSpacingAndNarrowPagesAreCentred() {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(250, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // Fit to screen: both pages scale by 1.6 to the screen's height.
        assertEquals(800, lm.getPageWidth(0));
        assertEquals(400, lm.getPageWidth(1));
        assertEquals(1600 + SPACING, lm.getPageY(1) - lm.getPageY(0));
        assertEquals(100, lm.getPageX(0));
        assertEquals(300, lm.getPageX(1));
    }

    @Test
    public void rightEdgeBindingLaysHorizontalPagesOutFromRightToLeft() {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.HORIZONTAL, PageLayoutMode.SINGLE),
                document(PageBinding.RIGHT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        assertEquals(800 + SPACING, lm.getPageX(0) - lm.getPageX(1));
        assertEquals(800 + SPACING, lm.getPageX(1) - lm.getPageX(2));
        // The first page, last in the strip, opens at the right edge of the screen.
        assertEquals(WIDTH, lm.getPageX(0) + lm.getPageWidth(0));
    }

    @Test
    public void pinchZoomStopsAtTheMaximumAndBouncesBackFromBelowTheDefault() {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        lm.onScaleBegin(1f, 500f, 800f);
        lm.onScale(100f, 500f, 800f);
        assertEquals(15f, lm.getZoomScale(0), 0.001f);
        assertEquals(800 * 15, lm.getPageWidth(0));
        lm.onScale(0.001f, 500f, 800f);
        assertEquals(0.5f, lm.getZoomScale(0), 0.001f);

        lm.onScaleEnd(1f);
        frames(view, 2000);
        assertEquals(1f, lm.getZoomScale(0), 0.001f);
        assertEquals(800, lm.getPageWidth(0));
    }

    @Test
    public void singlePagesEachTakeAViewportAndSettingAPageScrollsToIt() {
        DocumentView view = open(config(PageScrollMode.PER_PAGE, PageScrollDirection.HORIZONTAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        assertEquals(WIDTH + SPACING, lm.getPageX(1) - lm.getPageX(0));
        assertEquals((WIDTH - 800) / 2, lm.getPageX(0));

        view.setPage(2, false);
        frames(view, 1000);
        assertEquals(2 * (WIDTH + SPACING), view.getScrollX());
        assertEquals(2, view.getPage());
        assertNotNull(view.getChildWithPageIndex(2));
    }

    @Test
    public void doublePagesPairAfterASingleCover() {
        DocumentView view = open(config(PageScrollMode.PER_PAGE, PageScrollDirection.HORIZONTAL, PageLayoutMode.DOUBLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        assertEquals(-1, lm.getSiblingPageIndex(0));
        assertEquals(2, lm.getSiblingPageIndex(1));
        assertEquals(1, lm.getSiblingPageIndex(2));
        // The cover stands alone in the middle of its viewport; pages 1 and 2 meet in the middle of theirs.
        assertEquals(WIDTH / 2, lm.getPageX(0) + lm.getPageWidth(0) / 2);
        int spread = WIDTH + SPACING;
        assertTrue(lm.getPageX(1) + lm.getPageWidth(1) <= spread + WIDTH / 2);
        assertTrue(lm.getPageX(2) >= spread + WIDTH / 2);
        assertEquals(lm.getPageWidth(1), lm.getPageWidth(2));
    }

    private static PdfConfiguration config(PageScrollMode scrollMode, PageScrollDirection direction, PageLayoutMode layoutMode) {
        return new PdfConfiguration.Builder().scrollMode(scrollMode).scrollDirection(direction).layoutMode(layoutMode)
                .fitMode(PageFitMode.FIT_TO_SCREEN).build();
    }

    /** A document of the given page sizes, without text. */
    private static PdfDocument document(PageBinding binding, Size... pageSizes) {
        return (PdfDocument) Proxy.newProxyInstance(PdfDocument.class.getClassLoader(), new Class<?>[]{PdfDocument.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getPageCount":
                    return pageSizes.length;
                case "getPageSize":
                    return pageSizes[(Integer) args[0]];
                case "getPageBinding":
                    return binding;
                case "getPageText":
                    return "";
                case "getPageTextRects":
                    return Collections.emptyList();
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static DocumentView open(PdfConfiguration configuration, PdfDocument document) {
        return open(configuration, document, null);
    }

    private static DocumentView open(PdfConfiguration configuration, PdfDocument document, ViewState viewState) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        DocumentView view = new DocumentView(activity);
        root.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        activity.setContentView(root);
        view.setDocument(document, configuration);
        if (viewState != null) {
            view.setViewState(viewState);
        }
        frames(view, 1000);
        assertEquals(WIDTH, view.getWidth());
        assertNotNull(view.getLayoutManager());
        return view;
    }

    private static void drag(DocumentView view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            frames(view, 50);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
        }
        frames(view, 500);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        frames(view, 1000);
    }

    /** Lets the given time pass, drawing the window each frame as the screen would. */
    private static void frames(DocumentView view, int millis) {
        View window = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(bitmap));
        }
    }
}
