/*
 * Robolectric tests of DocumentView's page layout, driven through real PDFs: each test builds a
 * small PDF with PDFBox, opens it with PdfDocumentLoader, shows it in a 1000 by 1600 px view and
 * checks LayoutManager geometry, zoom, scrolling or the page listener. open() attaches the view to
 * a new activity and pumps frames until the visible pages report rendered. frames() advances the
 * main looper in 16 ms steps and draws the window after each step, so animations progress as they
 * would on a device. drag() and doubleTap() feed synthetic MotionEvents interleaved with frames,
 * giving the gesture handling realistic timing between events.
 */
package com.pspdfkit.internal.views.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.activity.ComponentActivity;
import android.content.Context;
import android.net.Uri;
import com.pspdfkit.Nutrient;
import com.pspdfkit.document.PdfDocumentLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import java.io.File;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The document view's page layouts: where pages go, how far they zoom, and scrolling through them. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewLayoutTest {
    /**
     * Holds the PDFs written by openPdf and document; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * View size in pixels; frames() draws into a bitmap of the same size, and open() asserts the
     * width took effect.
     */
    private static final int WIDTH = 1000;
    private static final int HEIGHT = 1600;
    /** The configuration's default page padding, in pixels. */
    private static final int SPACING = 16;

    @Test
    public void draggingThroughContinuousPagesShowsAndReportsTheNextPage() throws Exception {
        // Collects each pageIndex reported through onPageChanged, in the order they arrive.
        List<Integer> pagesReported = new ArrayList<>();
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE), openPdf(3));
        view.setDocumentListener(new DocumentListener() {
            @Override
            public void onPageChanged(PdfDocument document, int pageIndex) {
                pagesReported.add(pageIndex);
            }

            @Override
            public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
            }
        });
        // At the start page 0 fills the screen and has a child view, while page 2, more than two
        // screen heights down, has none.
        assertNotNull(view.getChildWithPageIndex(0));
        assertNull(view.getChildWithPageIndex(2));

        // Two drags of 850 px up scroll page 0 out of view and bring page 1 to the middle.
        drag(view, 500, 1200, 500, 350);
        // The second drag is a separate gesture because one 1700 px drag would need more travel
        // than the 1600 px view; together they pass page 0's 1600 px plus the 16 px gap.
        drag(view, 500, 1200, 500, 350);

        assertEquals(1, view.getPage());
        // The listener hears page 1 exactly once and nothing for the initial page 0.
        assertEquals(Collections.singletonList(1), pagesReported);
        assertNotNull(view.getChildWithPageIndex(1));
        // Page 0 is scrolled out of view, so it no longer has a child view.
        assertNull(view.getChildWithPageIndex(0));
    }

    @Test
    public void doubleTapFitsTheTappedTextElseZoomsByTheDefaultFactor() throws Exception {
        PdfConfiguration configuration = config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE);
        PdfDocument document = openPdf(1);
        // The page (500 x 1000 pt) is shown 1.6 times its size from x 100; its line of text starts
        // at 50 pt from the left, 100 pt from the top.
        DocumentView onText = open(configuration, document);
        // x = 100 + 60 × 1.6 = 196 px, 10 pt into the line that starts at 50 pt; y = 100 × 1.6 − 8
        // = 152 px, about 95 pt from the top, just above the baseline among the 24 pt glyphs.
        doubleTap(onText, 100 + 60 * 1.6f, 100 * 1.6f - 8);
        float textZoom = onText.getZoomScale(0);
        // The zoom must have grown yet differ from the plain 2.5 factor, which shows it came from
        // fitting the text.
        assertTrue(textZoom > 1.01f && Math.abs(textZoom - 2.5f) > 0.01f);

        // A fresh view for the second tap, so the first tap's zoom does not carry over.
        DocumentView offText = open(configuration, document);
        // (500, 1200) maps to 250 pt across and 750 pt down the page, far below its only line of
        // text.
        doubleTap(offText, 500, 1200);
        // Away from text the double tap zooms by the default factor of 2.5.
        assertEquals(2.5f, offText.getZoomScale(0), 0.001f);
    }

    @Test
    public void aViewStateRestoresItsPageAndZoomInANewView() throws Exception {
        PdfConfiguration configuration = config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE);
        PdfDocument document = document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000));
        DocumentView view = open(configuration, document);
        // Jumps without animation to the last page and lets the frames settle.
        view.setPage(2, false);
        frames(view, 500);
        // Zooms page 2 to scale 2 about the view's centre point (500, 800).
        view.getLayoutManager().zoomTo(500, 800, 2, 2f, 0L, 0L);
        frames(view, 1000);
        ViewState viewState = view.getViewState();
        assertEquals(2, viewState.getCurrentPageIndex());
        assertEquals(2f, viewState.getCurrentZoom(), 0.01f);

        // open() applies the state after setDocument and before the first frames, so the new view
        // starts on page 2 at zoom 2.
        DocumentView restored = open(configuration, document, viewState);
        assertEquals(2, restored.getPage());
        assertEquals(2f, restored.getZoomScale(2), 0.01f);
        assertTrue(restored.getLayoutManager().isIdle());
    }

    @Test
    public void continuousPagesStackWithSpacingAndNarrowPagesAreCentred() throws Exception {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(250, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // Fit to screen: both pages scale by 1.6 to the screen's height.
        assertEquals(800, lm.getPageWidth(0));
        assertEquals(400, lm.getPageWidth(1));
        // Each page is 1000 pt × 1.6 = 1600 px tall, so page 1 starts one page height plus the
        // padding below page 0.
        assertEquals(1600 + SPACING, lm.getPageY(1) - lm.getPageY(0));
        // Centred in 1000 px: (1000 − 800) / 2 = 100 and (1000 − 400) / 2 = 300.
        assertEquals(100, lm.getPageX(0));
        assertEquals(300, lm.getPageX(1));
    }

    @Test
    public void rightEdgeBindingLaysHorizontalPagesOutFromRightToLeft() throws Exception {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.HORIZONTAL, PageLayoutMode.SINGLE),
                document(PageBinding.RIGHT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // With right-edge binding, each later page sits 816 px (800 wide plus 16 padding) to the
        // left of the one before.
        assertEquals(800 + SPACING, lm.getPageX(0) - lm.getPageX(1));
        assertEquals(800 + SPACING, lm.getPageX(1) - lm.getPageX(2));
        // The first page, last in the strip, opens at the right edge of the screen.
        assertEquals(WIDTH, lm.getPageX(0) + lm.getPageWidth(0));
    }

    @Test
    public void pinchZoomStopsAtTheMaximumAndBouncesBackFromBelowTheDefault() throws Exception {
        DocumentView view = open(config(PageScrollMode.CONTINUOUS, PageScrollDirection.VERTICAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // The pinch is driven on the layout manager directly at the view's centre; a factor of 100
        // overshoots and the scale stops at 15.
        lm.onScaleBegin(1f, 500f, 800f);
        lm.onScale(100f, 500f, 800f);
        assertEquals(15f, lm.getZoomScale(0), 0.001f);
        // Page width follows the zoom: 800 px at scale 1 becomes 12000 px at scale 15.
        assertEquals(800 * 15, lm.getPageWidth(0));
        // While the pinch lasts, a tiny factor cannot take the scale below 0.5.
        lm.onScale(0.001f, 500f, 800f);
        assertEquals(0.5f, lm.getZoomScale(0), 0.001f);

        // Ending the pinch below the default zoom brings the scale back to 1 over the two seconds
        // of frames that follow.
        lm.onScaleEnd(1f);
        frames(view, 2000);
        assertEquals(1f, lm.getZoomScale(0), 0.001f);
        assertEquals(800, lm.getPageWidth(0));
    }

    @Test
    public void singlePagesEachTakeAViewportAndSettingAPageScrollsToIt() throws Exception {
        DocumentView view = open(config(PageScrollMode.PER_PAGE, PageScrollDirection.HORIZONTAL, PageLayoutMode.SINGLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // Per-page mode gives each page a whole 1000 px viewport plus padding, so page 1 starts
        // 1016 px after page 0.
        assertEquals(WIDTH + SPACING, lm.getPageX(1) - lm.getPageX(0));
        // Within its viewport the 800 px page is centred at x 100.
        assertEquals((WIDTH - 800) / 2, lm.getPageX(0));

        view.setPage(2, false);
        frames(view, 1000);
        // Page 2 starts two viewports in: 2 × 1016 = 2032 px of scroll.
        assertEquals(2 * (WIDTH + SPACING), view.getScrollX());
        assertEquals(2, view.getPage());
        assertNotNull(view.getChildWithPageIndex(2));
    }

    @Test
    public void doublePagesPairAfterASingleCover() throws Exception {
        DocumentView view = open(config(PageScrollMode.PER_PAGE, PageScrollDirection.HORIZONTAL, PageLayoutMode.DOUBLE),
                document(PageBinding.LEFT_EDGE, new Size(500, 1000), new Size(500, 1000), new Size(500, 1000), new Size(500, 1000)));
        LayoutManager lm = view.getLayoutManager();
        // The cover, page 0, has no sibling and gives −1; pages 1 and 2 name each other.
        assertEquals(-1, lm.getSiblingPageIndex(0));
        assertEquals(2, lm.getSiblingPageIndex(1));
        assertEquals(1, lm.getSiblingPageIndex(2));
        // The cover stands alone in the middle of its viewport; pages 1 and 2 meet in the middle of theirs.
        assertEquals(WIDTH / 2, lm.getPageX(0) + lm.getPageWidth(0) / 2);
        int spread = WIDTH + SPACING;
        // The second viewport starts at 1016 px and has its centre at 1516: page 1 ends at or
        // before that centre and page 2 starts at or after it.
        assertTrue(lm.getPageX(1) + lm.getPageWidth(1) <= spread + WIDTH / 2);
        assertTrue(lm.getPageX(2) >= spread + WIDTH / 2);
        // Both halves of the spread get the same width.
        assertEquals(lm.getPageWidth(1), lm.getPageWidth(2));
    }

    /** A PDF of 500 x 1000 pt pages, each with a line of text near its top, opened by the loader. */
    private PdfDocument openPdf(int pageCount) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK is initialised with a null string before any document is opened; both PDF
        // helpers do this, so either can run first.
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile();
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pageCount; i++) {
                PDPage page = new PDPage(new PDRectangle(500, 1000));
                pdf.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(pdf, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 24);
                    // The baseline sits 50 pt from the left and 900 pt up from the bottom, which
                    // is 100 pt below the top of the 1000 pt page; the double-tap test aims at
                    // this line.
                    stream.newLineAtOffset(50, 900);
                    stream.showText("Page " + (i + 1) + " of the quarterly report");
                    stream.endText();
                }
            }
            pdf.save(file);
        }
        return PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
    }

    private static void doubleTap(DocumentView view, float x, float y) throws InterruptedException {
        // Two down/up pairs, 32 ms from down to up and 48 ms between the taps, well inside
        // Android's double-tap timeout.
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            frames(view, 32);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            if (i == 0) {
                frames(view, 48);
            }
        }
        // Runs any work already posted to the main looper before the real-time wait.
        shadowOf(Looper.getMainLooper()).idle();
        // The text under the tap is looked up on its own thread, in real time; the screen's clock
        // waits for it as a device's would run on.
        Thread.sleep(1000);
        // A second of frames then lets the zoom animation finish.
        frames(view, 1000);
    }

    private static PdfConfiguration config(PageScrollMode scrollMode, PageScrollDirection direction, PageLayoutMode layoutMode) {
        // Fit to screen scales a 500 × 1000 pt page by the smaller of 1000/500 and 1600/1000,
        // which is 1.6.
        return new PdfConfiguration.Builder().scrollMode(scrollMode).scrollDirection(direction).layoutMode(layoutMode)
                .fitMode(PageFitMode.FIT_TO_SCREEN).build();
    }

    /** A PDF of the given page sizes, without text, opened by the loader, bound at the given edge. */
    private PdfDocument document(PageBinding binding, Size... pageSizes) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile();
        try (PDDocument pdf = new PDDocument()) {
            for (Size size : pageSizes) {
                pdf.addPage(new PDPage(new PDRectangle(size.width, size.height)));
            }
            pdf.save(file);
        }
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // The binding is set after loading, before the document reaches any view.
        document.setPageBinding(binding);
        return document;
    }

    private static DocumentView open(PdfConfiguration configuration, PdfDocument document) {
        return open(configuration, document, null);
    }

    private static DocumentView open(PdfConfiguration configuration, PdfDocument document, ViewState viewState) {
        // A new activity on every call, so each view in a test starts without state from an
        // earlier one.
        Activity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        DocumentView view = new DocumentView(activity);
        // Fixed 1000 × 1600 px layout params keep the tests' page arithmetic true.
        root.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        activity.setContentView(root);
        AtomicBoolean rendered = new AtomicBoolean();
        // The listener is registered before setDocument so the first render cannot be missed.
        view.addOnVisiblePagesRenderedListener(() -> rendered.set(true));
        view.setDocument(document, configuration);
        if (viewState != null) {
            view.setViewState(viewState);
        }
        frames(view, 1000);
        // The pages on the screen are rendered on their own threads, in real time: the test touches them once they are
        // drawn (a page still rendering shows an animated loading bar, whose frames run the screen's clock ahead).
        long deadline = System.currentTimeMillis() + 30_000;
        // Pumps frames until the pages report rendered, for at most 30 s of wall time; on timeout
        // the method still returns and the test's own assertions decide.
        while (!rendered.get() && System.currentTimeMillis() < deadline) {
            frames(view, 16);
        }
        assertEquals(WIDTH, view.getWidth());
        assertNotNull(view.getLayoutManager());
        return view;
    }

    private static void drag(DocumentView view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten MOVE events, 50 ms apart, spread the drag over half a second.
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            frames(view, 50);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
        }
        // Holding still for 500 ms before lifting leaves little velocity at release, so the lift
        // does not carry the scroll on.
        frames(view, 500);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        frames(view, 1000);
    }

    /** Lets the given time pass, drawing the window each frame as the screen would. */
    private static void frames(DocumentView view, int millis) {
        View window = view.getRootView();
        // One bitmap is reused for every frame of this call.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int time = 0; time < millis; time += 16) {
            // Each 16 ms step runs the main looper's due tasks and animation callbacks, then
            // draws, much like one frame at 60 Hz on a device.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(bitmap));
        }
    }
}
