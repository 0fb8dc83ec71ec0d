/*
 * These Robolectric tests write a three-page PDF with PDFBox, filling each page with its colour
 * from PAGE_COLORS. They open the file in PdfActivity through the intent builder and check the
 * thumbnail bar in each configured mode. open stores its controller in the shared field, and
 * destroy tears down only that last controller. For this reason, a test that opens several
 * activities destroys each one before the next open. thumbnail finds a page's image among the
 * bar's children. centerColor samples the middle of a drawable. waitFor runs the main looper in
 * real time until a condition holds.
 */
package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pspdfkit.Nutrient;
import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.internal.ui.thumbnail.PagePlaceholderDrawable;
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBar;
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The document screen's thumbnail bar, as the intent builder opens the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfThumbnailBarTest {
    /**
     * Page i is filled with PAGE_COLORS[i], so a colour identifies its page. For example, a blue
     * thumbnail or mark shows page index 2.
     */
    private static final int[] PAGE_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> controller;

    @Before
    public void initialize() {
        // Casting null to String picks the String overload of initialize.
        Nutrient.initialize(context, (String) null);
    }

    @After
    public void destroy() {
        // The controller stays null if a test failed before open reached buildActivity. The idle
        // that follows runs the messages that the teardown posts.
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void showsThePagesMarksTheCurrentOneAndATapGoesToItsPage() throws Exception {
        PdfActivity activity = open(null);
        PdfStaticThumbnailBar bar = activity.findViewById(R.id.pspdf__static_thumbnail_bar);
        assertNotNull(bar);
        assertEquals(PdfStaticThumbnailBar.LayoutStyle.FLOATING, bar.getLayoutStyle());
        // One thumbnail a page, each rendered in its page's colour.
        waitFor(() -> thumbnail(bar, 2) != null && !(thumbnail(bar, 2).getDrawable() instanceof PagePlaceholderDrawable));
        for (int page = 0; page < 3; page++) {
            ImageView thumbnail = thumbnail(bar, page);
            assertNotNull(thumbnail);
            int color = PAGE_COLORS[page];
            // A render that took a while fades in over the placeholder: the page's colour shows once the fade is done.
            waitFor(() -> !(thumbnail.getDrawable() instanceof PagePlaceholderDrawable) && centerColor(thumbnail.getDrawable()) == color);
            assertEquals(color, centerColor(thumbnail.getDrawable()));
        }
        // The current page is marked by the enlarged image over its thumbnail.
        waitFor(() -> bar.getLeftSelectedImage().getAlpha() == 1f);
        // When the screen opens, the mark sits on page index 0.
        assertEquals(0, bar.getLeftSelectedImage().getTag(R.id.pspdf__tag_key_page_index));
        assertEquals(View.VISIBLE, bar.getLeftSelectedImage().getVisibility());

        // A tap on the third thumbnail should move the document to page index 2.
        thumbnail(bar, 2).performClick();
        // The document view scrolls to the page as it draws its frames.
        View window = activity.getWindow().getDecorView();
        // The decor view is drawn into this window-sized bitmap on each pass. Each draw gives the
        // document view a frame in which it moves to the tapped page.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return activity.getPageIndex() == 2;
        });
        // The document reaching the page is not enough: this also waits until the mark's page
        // index tag has moved to 2.
        waitFor(() -> activity.getPageIndex() == 2 && Integer.valueOf(2).equals(bar.getLeftSelectedImage().getTag(R.id.pspdf__tag_key_page_index)));
        assertEquals(2, activity.getPageIndex());
        assertEquals(2, bar.getLeftSelectedImage().getTag(R.id.pspdf__tag_key_page_index));
        // The mark's picture of the page is rendered after it moves.
        waitFor(() -> bar.getLeftSelectedImage().getDrawable() != null && centerColor(bar.getLeftSelectedImage().getDrawable()) == Color.BLUE);
        assertEquals(Color.BLUE, centerColor(bar.getLeftSelectedImage().getDrawable()));
    }

    @Test
    public void theConfiguredModeChoosesTheBar() throws Exception {
        PdfActivity pinned = open(ThumbnailBarMode.THUMBNAIL_BAR_MODE_PINNED);
        PdfStaticThumbnailBar pinnedBar = pinned.findViewById(R.id.pspdf__static_thumbnail_bar);
        assertEquals(PdfStaticThumbnailBar.LayoutStyle.PINNED, pinnedBar.getLayoutStyle());
        // open overwrites controller, so this activity is destroyed here, before the next open.
        controller.pause().stop().destroy();

        // The scrollable bar lists every page in its recycler view.
        PdfActivity scrollable = open(ThumbnailBarMode.THUMBNAIL_BAR_MODE_SCROLLABLE);
        View scrollableBar = scrollable.findViewById(R.id.pspdf__static_thumbnail_bar);
        assertTrue(scrollableBar instanceof PdfScrollableThumbnailBar);
        waitFor(() -> ((ViewGroup) scrollableBar).getChildCount() > 0);
        // The scrollable bar's first child is taken as its RecyclerView.
        RecyclerView pages = (RecyclerView) ((ViewGroup) scrollableBar).getChildAt(0);
        // Three adapter items, one for each page of the written document.
        assertEquals(3, pages.getAdapter().getItemCount());
        // A tap on a page's thumbnail goes to that page here too.
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null);
        ((ViewGroup) pages.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        View window = scrollable.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return scrollable.getPageIndex() == 1;
        });
        assertEquals(1, scrollable.getPageIndex());
        controller.pause().stop().destroy();

        PdfActivity none = open(ThumbnailBarMode.THUMBNAIL_BAR_MODE_NONE);
        // With the NONE mode, the screen has no view with the bar's id.
        assertNull(none.findViewById(R.id.pspdf__static_thumbnail_bar));
    }

    private PdfActivity open(ThumbnailBarMode mode) throws Exception {
        // Each call writes a fresh temporary file, so each activity opens its own copy of the
        // document.
        File file = folder.newFile();
        try (PDDocument document = new PDDocument()) {
            for (int color : PAGE_COLORS) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    // PDFBox takes colour components from 0 to 1, while Color.red and the other
                    // accessors return 0 to 255. So Color.RED becomes 1, 0, 0.
                    stream.setNonStrokingColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
                    // The rectangle covers the whole 300 by 400 page, so the page's middle, and a
                    // thumbnail's middle, has the fill colour.
                    stream.addRect(0, 0, 300, 400);
                    stream.fill();
                }
            }
            document.save(file);
        }
        PdfActivityIntentBuilder builder = PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file));
        // A null mode keeps the builder's default configuration. The first test expects a FLOATING
        // bar from that default.
        if (mode != null) {
            builder.configuration(new PdfActivityConfiguration.Builder(context).setThumbnailBarMode(mode).build());
        }
        // setup takes the activity through create, start and resume, and the document then loads
        // in the background.
        controller = Robolectric.buildActivity(PdfActivity.class, builder.build()).setup();
        PdfActivity activity = controller.get();
        waitFor(() -> activity.getDocument() != null);
        return activity;
    }

    /** The bar's thumbnail of a page (not the enlarged image of the current page). */
    private static ImageView thumbnail(PdfStaticThumbnailBar bar, int pageIndex) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // The enlarged mark also carries a page index tag. Only the thumbnails carry a
            // position tag, so this check leaves out the mark.
            if (child.getTag(R.id.pspdf__tag_key_thumbnail_position) != null
                    && Integer.valueOf(pageIndex).equals(child.getTag(R.id.pspdf__tag_key_page_index))) {
                return (ImageView) child;
            }
        }
        return null;
    }

    private static int centerColor(Drawable drawable) {
        // The drawable is drawn at 40 by 40 pixels, and pixel (20, 20) is its middle.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The work runs on background threads, in real time: the wait is bounded in real time too.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A last idle runs whatever the final pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
