/*
 * Robolectric tests, run with native graphics so that views draw real pixels into bitmaps, check
 * the document screen's toolbar actions. The actions covered are restoring the last viewed page,
 * searching from the menu and through a toolbar search session, share, save and save-as. Before
 * each test, openDocument writes a three-page PDF with PDFBox and opens it, storing the controller
 * and activity that the tests and closeScreen use. The PDF has text on every page, an outline
 * entry, a note on the second page, page labels and a title. open replaces the activity field with
 * a newly opened screen, so later helper calls act on that screen. waitFor idles the looper and
 * redraws the window each round, and beside reads a drawn page's pixels to check search
 * highlights.
 */
package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.pspdfkit.Nutrient;
import com.pspdfkit.R;
import com.pspdfkit.compose.search.ToolbarSearchSession;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.search.TextSearch;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.jetpack.compose.toolbar.ActivityToolbarCoordinatorKt;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDPageLabelRange;
import com.tom_roush.pdfbox.pdmodel.common.PDPageLabels;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The document screen's toolbar actions, on a document opened as the intent builder opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfActivityMenuTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> controller;
    /**
     * Replaced by open(); beside, clickMenu and waitFor all act on whatever screen this field
     * holds at the time.
     */
    private PdfActivity activity;
    /**
     * Kept so that open() can reopen the same file with other configurations.
     */
    private File file;

    @Before
    public void openDocument() throws Exception {
        Nutrient.initialize(context, (String) null);
        file = folder.newFile("guide.pdf");
        try (PDDocument document = new PDDocument()) {
            // Only the second and third pages contain "needle", so a search for "NEEDLE" gives two
            // results, on page indices 1 and 2.
            String[] texts = {"Welcome", "The needle is here", "Another needle"};
            // One outline item is reused: each pass overwrites its title and destination, so it
            // ends up pointing at the last page.
            PDOutlineItem chapter = new PDOutlineItem();
            for (String text : texts) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 20);
                    // Text starts 20 points from the left and 200 up, in 20-point Helvetica, well
                    // inside the 300×400 page.
                    stream.newLineAtOffset(20, 200);
                    stream.showText(text);
                    stream.endText();
                }
                PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(page);
                chapter.setTitle("Last chapter");
                chapter.setDestination(destination);
            }
            // A 20×20 note at (10, 10), attached to page index 1.
            PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(10, 10, 20, 20));
            note.setContents("Check this");
            document.getPage(1).getAnnotations().add(note);
            PDDocumentOutline outline = new PDDocumentOutline();
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
            // The cover is labelled; the other pages' labels are their numbers.
            PDPageLabels labels = new PDPageLabels(document);
            PDPageLabelRange cover = new PDPageLabelRange();
            cover.setPrefix("Cover");
            labels.setLabelItem(0, cover);
            PDPageLabelRange numbered = new PDPageLabelRange();
            numbered.setStyle(PDPageLabelRange.STYLE_DECIMAL);
            // A start of 2 makes page index 1 read "2", so the labels match the page numbers.
            numbered.setStart(2);
            labels.setLabelItem(1, numbered);
            document.getDocumentCatalog().setPageLabels(labels);
            // The title is checked later as the save-as file name "Guide.pdf" and again in the
            // written copy.
            document.getDocumentInformation().setTitle("Guide");
            document.getDocumentInformation().setAuthor("Ann Author");
            document.save(file);
        }
        controller = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        activity = controller.get();
        // Loading finishes on background threads, and the final idle runs whatever that posted to
        // the main thread.
        waitFor(() -> activity.getDocument() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreen() {
        // Only the setUp controller is torn down here; controllers that open() creates are
        // destroyed inside the test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void reopensAtThePageLastViewedWhileTheConfigurationAsks() throws Exception {
        PdfActivityConfiguration remembering = new PdfActivityConfiguration.Builder(context).restoreLastViewedPage(true).build();
        // The first opening moves to page index 2 and is closed before the next opening.
        ActivityController<PdfActivity> first = open(remembering);
        activity.setPageIndex(2);
        waitFor(() -> activity.getPageIndex() == 2);
        first.pause().stop().destroy();

        // The assertion reads activity, which still points at this second screen after it is
        // destroyed.
        open(remembering).pause().stop().destroy();
        assertEquals(2, activity.getPageIndex());

        // Opened without it, the document forgets the page.
        open(new PdfActivityConfiguration.Builder(context).build()).pause().stop().destroy();
        // After the opening with a default configuration, the remembering configuration starts at
        // index 0 again.
        ActivityController<PdfActivity> last = open(remembering);
        assertEquals(0, activity.getPageIndex());
        last.pause().stop().destroy();
    }

    /** Opens the document with this configuration and waits for its page to settle. */
    private ActivityController<PdfActivity> open(PdfActivityConfiguration configuration) throws Exception {
        ActivityController<PdfActivity> opened = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).configuration(configuration).build()).setup();
        activity = opened.get();
        waitFor(() -> activity.getDocument() != null);
        // After loading, a further 500 ms of real time with looper rounds lets any page change
        // reach the main thread before callers read the page index.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        return opened;
    }

    @Test
    public void searchJumpsToEachResultInTurn() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.pspdf__toolbar_main);
        toolbar.getMenu().findItem(R.id.pspdf__menu_option_search).expandActionView();
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.pspdf__menu_option_search).getActionView();
        // Passing true submits the query. The toast's page number is the page index plus one, so
        // index 1 shows as "page 2".
        searchView.setQuery("NEEDLE", true);
        waitFor(() -> activity.getPageIndex() == 1);
        assertEquals("Result 1 of 2, page 2", ShadowToast.getTextOfLatestToast());
        // Submitting the same query again moves to the next result.
        searchView.setQuery("NEEDLE", true);
        waitFor(() -> activity.getPageIndex() == 2);
        assertEquals("Result 2 of 2, page 3", ShadowToast.getTextOfLatestToast());
        // After the last result, the first one again.
        searchView.setQuery("NEEDLE", true);
        waitFor(() -> activity.getPageIndex() == 1);
        assertEquals("Result 1 of 2, page 2", ShadowToast.getTextOfLatestToast());
        // Moving to index 2 first shows that a query without matches leaves the page where it is.
        activity.setPageIndex(2);
        waitFor(() -> activity.getPageIndex() == 2);

        searchView.setQuery("haystack", true);
        waitFor(() -> "No matches".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, activity.getPageIndex());
    }

    @Test
    public void toolbarSearchSessionSelectsEachResultInTurn() throws Exception {
        ToolbarCoordinator mainToolbar = ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(activity);
        // Clicking the search item's id through the coordinator opens the search session.
        mainToolbar.dispatch(new ToolbarAction.ItemClicked(R.id.pspdf__menu_option_search));
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarSearchSession session = mainToolbar.getSearchSession().getValue();
        assertTrue(session.isActive().getValue());
        // One letter is too short to search: the query stays, no search runs.
        session.getActions().setQuery("N");
        // A second of looper time passes, yet the state shows neither searching nor completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("N", session.getState().getValue().getQuery());
        assertTrue(!session.getState().getValue().isSearching() && !session.getState().getValue().isCompleted());
        session.getActions().setQuery("NEEDLE");
        // The search waits for typing to pause and hands its results on in timed batches: the clock runs.
        long end = System.currentTimeMillis() + Duration.ofSeconds(20).toMillis();
        while (!session.getState().getValue().isCompleted() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(2, session.getState().getValue().getResultCount());
        waitFor(() -> activity.getPageIndex() == 1);
        // The results are marked on their pages: the page beside the found text takes the highlight's colour.
        RectF found = new TextSearch(activity.getDocument()).performSearch("NEEDLE").get(0).pageRects.get(0);
        waitFor(() -> beside(found, 1) != Color.WHITE);
        assertNotEquals(Color.WHITE, beside(found, 1));
        // selectNext moves the selection to result index 1, which lies on page index 2.
        session.getActions().selectNext();
        waitFor(() -> activity.getPageIndex() == 2);
        assertEquals(1, session.getState().getValue().getSelectedIndex());

        session.getActions().close();
        assertTrue(!session.isActive().getValue());
        // The page view draws the cleared marks from its next frame on.
        waitFor(() -> beside(found, 1) == Color.WHITE);
        assertEquals(Color.WHITE, beside(found, 1));
    }

    @Test
    public void shareSaveAsAndPrintingBehindTheLicence() throws Exception {
        clickMenu(R.id.pspdf__menu_option_share);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent carries the send intent in EXTRA_INTENT, the way a chooser wraps it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());

        // The licence stand-in grants no PDF creation, which printing needs: the screen offers no printing.
        Toolbar toolbar = activity.findViewById(R.id.pspdf__toolbar_main);
        assertNull(toolbar.getMenu().findItem(R.id.pspdf__menu_option_print));
        ToolbarCoordinator mainToolbar = ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(activity);
        // Print is missing from both the menu and the coordinator's overflow, while save is
        // present in the overflow.
        assertTrue(mainToolbar.getItems().getValue().getOverflow().stream().noneMatch(item -> item.getId() == R.id.pspdf__menu_option_print));
        assertTrue(mainToolbar.getItems().getValue().getOverflow().stream().anyMatch(item -> item.getId() == R.id.pspdf__menu_option_save));

        // The document has no edits, so saving only reports that with a toast.
        clickMenu(R.id.pspdf__menu_option_save);
        waitFor(() -> "The document has no changes to save.".equals(ShadowToast.getTextOfLatestToast()));

        clickMenu(R.id.pspdf__menu_option_save_as);
        // Save-as starts ACTION_CREATE_DOCUMENT for a result, suggesting the document title plus
        // ".pdf" as the file name.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("Guide.pdf", create.getStringExtra(Intent.EXTRA_TITLE));
        Uri target = Uri.parse("content://documents/copy.pdf");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The content resolver writes anything sent to this URI into the byte array, and
        // receiveResult hands the URI back as if the user had chosen it.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, written);
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(target));
        // ISO-8859-1 maps each byte to one char; the copy is complete once the trimmed text ends
        // with the %%EOF marker.
        waitFor(() -> new String(written.toByteArray(), StandardCharsets.ISO_8859_1).trim().endsWith("%%EOF"));
        try (PDDocument copy = PDDocument.load(written.toByteArray())) {
            assertEquals(3, copy.getNumberOfPages());
            assertEquals("Guide", copy.getDocumentInformation().getTitle());
        }
    }

    /** The colour that the page shows just left of the rectangle (in the page's PDF coordinates), in the middle of its height. */
    private int beside(RectF pdfRect, int pageIndex) {
        // getChildWithPageIndex returns null when that page has no view; white is returned then,
        // so the waits keep polling.
        PageLayout page = (activity.getPdfFragment().getViewCoordinator().getDocumentView()).getChildWithPageIndex(pageIndex);
        if (page == null) return Color.WHITE;
        RectF rect = new RectF();
        page.getPdfToViewTransformation(null).mapRect(rect, pdfRect);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        // The probe sits 3 px left of the mapped left edge, at its vertical centre; for example,
        // left 40.4 and centre 120.6 give pixel (37, 121).
        return bitmap.getPixel(Math.round(rect.left) - 3, Math.round(rect.centerY()));
    }

    private void clickMenu(int id) {
        // Idling before the click lets pending menu updates apply, and idling after it runs the
        // work the action posted; performIdentifierAction returns true only if an item handled the
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.pspdf__toolbar_main);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run the background work's results, and the screen draw its scrolling, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + Duration.ofSeconds(20).toMillis();
        View window = activity.getWindow().getDecorView();
        // The bitmap is sized once, at entry, and at least 1×1 because the window may not be laid
        // out yet.
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // Each round idles the looper, draws the whole window and sleeps 10 ms. After 20 s it
        // returns without failing, and the caller's assertions report the problem.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            window.draw(new Canvas(screen));
            Thread.sleep(10);
        }
    }
}
