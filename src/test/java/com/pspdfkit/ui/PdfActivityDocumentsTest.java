/*
 * Robolectric tests drive the document screen through its real lifecycle and check four things:
 * the list of open documents, opening an image, the toolbar's extra items and their clicks, and
 * the keep-screen-on timeout. The pdf helper writes a blank PDF with PDFBox, with a chosen page
 * count, into the temporary folder. waitFor then alternates main-looper idling with real sleeps
 * until background loading is done. The controller field holds the running test's screen so that
 * closeScreen can tear it down afterwards.
 */
package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.pspdfkit.Nutrient;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import com.pspdfkit.compose.toolbar.state.ToolbarItemState;
import com.pspdfkit.jetpack.compose.toolbar.ActivityToolbarCoordinatorKt;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The open documents of the document screen: which one shows, and what replaces or closes it. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityDocumentsTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so names like
     * "one.pdf" can repeat across tests; within one test each newFile name must be new.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a test fails before building its screen, which is why closeScreen checks it.
     */
    private ActivityController<PdfActivity> controller;

    @Before
    public void initialize() {
        Nutrient.initialize(context, (String) null);
    }

    @After
    public void closeScreen() {
        // Pause, stop and destroy must run in this order, as the activity lifecycle requires.
        if (controller != null) controller.pause().stop().destroy();
        // Gives work posted during teardown 100 ms of looper time before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void eachSourceIsADocumentAndTheVisibleOneIsReplacedOrClosedInPlace() throws Exception {
        // The files have different page counts (1 and 2), so later waits on getPageCount can tell
        // which document is showing.
        Uri first = pdf("first.pdf", 1);
        Uri second = pdf("second.pdf", 2);
        // Both URIs go into one intent; setup() runs create, start and resume.
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, first, second).build()).setup();
        PdfActivity activity = controller.get();
        DocumentCoordinator coordinator = activity.getDocumentCoordinator();
        // Loading runs off the main thread, so getDocument stays null until waitFor lets its
        // result reach the main looper.
        waitFor(() -> activity.getDocument() != null);

        assertEquals(2, coordinator.getDocuments().size());
        DocumentDescriptor visible = coordinator.getVisibleDocument();
        assertSame(coordinator.getDocuments().get(0), visible);
        assertSame(activity.getDocument(), visible.getDocument());
        // One page identifies first.pdf as the document shown.
        assertEquals(1, activity.getDocument().getPageCount());

        // A reload replaces the visible document at its place and shows the new one.
        Uri third = pdf("third.pdf", 3);
        // third.pdf has 3 pages, unlike both others, so the wait below ends only once the
        // replacement is on screen.
        activity.setDocumentFromUri(third, null);
        waitFor(() -> activity.getDocument() != null && activity.getDocument().getPageCount() == 3);
        assertEquals(2, coordinator.getDocuments().size());
        // The visible descriptor is a new object, yet it still sits at index 0 and the list still
        // holds two entries.
        assertNotSame(visible, coordinator.getVisibleDocument());
        assertSame(coordinator.getDocuments().get(0), coordinator.getVisibleDocument());

        // Closing the visible document shows the one beside it.
        assertTrue(coordinator.removeDocument(coordinator.getVisibleDocument()));
        // Waiting for two pages identifies second.pdf as the document now shown; it is the only
        // entry left.
        waitFor(() -> activity.getDocument() != null && activity.getDocument().getPageCount() == 2);
        assertEquals(1, coordinator.getDocuments().size());
        assertSame(coordinator.getDocuments().get(0), coordinator.getVisibleDocument());
    }

    @Test
    public void anImageOpensAsAOnePageImageDocument() throws Exception {
        File image = folder.newFile("photo.png");
        // A 40×30 ARGB bitmap saved as PNG; PNG is lossless, so the quality of 100 has no effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // fromImageUri, not fromUri, is what makes the descriptor report isImageDocument.
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromImageUri(context, Uri.fromFile(image)).build()).setup();
        PdfActivity activity = controller.get();
        waitFor(() -> activity.getDocument() != null);

        assertTrue(activity.getDocumentCoordinator().getVisibleDocument().isImageDocument());
        assertEquals(1, activity.getDocument().getPageCount());
    }

    @Test
    public void providedToolbarItemsReachTheToolbarAndTheirClicksTheListener() throws Exception {
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, pdf("one.pdf", 1)).build()).setup();
        PdfActivity activity = controller.get();
        // Ids 11 and 12 at the end edge: IfRoom lets the first one show in the bar, and Never
        // keeps the second in the overflow list.
        ToolbarItem shown = new ToolbarItem.Button("shown", 11, "Shown", ToolbarIcon.None.INSTANCE, ToolbarItemState.Companion.getDefault(),
                ToolbarItem.ItemEdge.End, ToolbarItem.OverflowBehavior.IfRoom);
        ToolbarItem overflow = new ToolbarItem.Button("overflow", 12, "Overflow", ToolbarIcon.None.INSTANCE, ToolbarItemState.Companion.getDefault(),
                ToolbarItem.ItemEdge.End, ToolbarItem.OverflowBehavior.Never);
        List<Integer> clicked = new ArrayList<>();
        // The provider copies the list it receives and appends both items after the screen's own
        // ones, which is why the checks look at the last entries.
        activity.setToolbarItemsProvider(items -> {
            List<ToolbarItem> all = new ArrayList<>(items);
            all.add(shown);
            all.add(overflow);
            return all;
        });
        activity.setOnToolbarItemClickListener(itemId -> clicked.add(itemId));

        ToolbarCoordinator coordinator = ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(activity);
        // The provided items follow the screen's own ones.
        List<ToolbarItem> visible = coordinator.getItems().getValue().getVisible();
        List<ToolbarItem> overflowItems = coordinator.getItems().getValue().getOverflow();
        assertEquals(shown, visible.get(visible.size() - 1));
        assertEquals(overflow, overflowItems.get(overflowItems.size() - 1));
        assertFalse(visible.contains(overflow));
        // A click dispatched with id 12 reaches the listener, which records exactly [12].
        coordinator.dispatch(new ToolbarAction.ItemClicked(12));
        assertEquals(List.of(12), clicked);

        // The toolbar outlives a recreated screen; only the new screen hears its clicks.
        controller.recreate();
        // After recreate, controller.get() returns the new activity instance, and only that
        // instance gets a listener.
        List<Integer> clickedAfterRecreation = new ArrayList<>();
        controller.get().setOnToolbarItemClickListener(itemId -> clickedAfterRecreation.add(itemId));
        assertSame(coordinator, ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(controller.get()));
        coordinator.dispatch(new ToolbarAction.ItemClicked(12));
        // The first list still holds one click and the second list holds the new one, so the old
        // listener no longer hears dispatches.
        assertEquals(List.of(12), clicked);
        assertEquals(List.of(12), clickedAfterRecreation);
    }

    @Test
    public void theScreenStaysOnForTheTimeoutAfterTheLastTouch() throws Exception {
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, pdf("one.pdf", 1)).build()).setup();
        PdfActivity activity = controller.get();
        // Worked trace with a 60,000 ms timeout: a touch at 30 s keeps the flag until 90 s, so it
        // is still set at 75 s (30 + 45) and cleared at 95 s (75 + 20).
        activity.setScreenTimeout(60_000);
        assertTrue(keepsScreenOn(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        activity.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(keepsScreenOn(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(keepsScreenOn(activity));
    }

    /**
     * Reads the FLAG_KEEP_SCREEN_ON bit from the window's layout params flags.
     */
    private static boolean keepsScreenOn(PdfActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Writes a PDF of the given number of blank 300×400-point pages; try-with-resources closes the
     * PDFBox document after it is saved.
     */
    private Uri pdf(String name, int pages) throws Exception {
        File file = folder.newFile(name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Each round advances the paused main looper by 20 ms and sleeps 10 ms of real time. On
     * timeout it returns without failing, and the caller's assertions report the problem.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The work runs on background threads, in real time: the wait is bounded in real time too.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Runs any tasks already due once the condition holds, so the assertions see the settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
