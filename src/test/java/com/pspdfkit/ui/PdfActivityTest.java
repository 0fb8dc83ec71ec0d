/*
 * Runs the document screen under Robolectric against PDFs that each test writes with PDFBox into a
 * temporary folder, opening them through intents from PdfActivityIntentBuilder. Each test adds
 * every screen it launches to a shared list, so the teardown destroys them all whatever the test
 * asserted. Loading runs on background threads, so the tests poll through waitFor, which moves the
 * main looper's clock and sleeps in real time until a condition holds. Taps are raw down and up
 * events at PDF points mapped into document-view coordinates. Many checks first draw the window
 * into a bitmap, because page rendering and scrolling advance only as frames are drawn.
 */
package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.pspdfkit.Nutrient;
import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.UserInterfaceViewMode;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.jetpack.compose.toolbar.ActivityToolbarCoordinatorKt;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The document screen as an intent from the intent builder opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfActivityTest {
    /**
     * Every file a test creates lives under this rule's folder, which JUnit makes before each test
     * and deletes after it.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application Robolectric provides; it initializes the SDK, builds intents and
     * configurations, and resolves the string resources the tests compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests add each controller as they launch it and then look it up by position: get(0) for the
     * first, get(1) for the second, size() - 1 for the one a loop just added.
     */
    private final List<ActivityController<PdfActivity>> controllers = new ArrayList<>();

    @Before
    public void initialize() {
        // The cast makes Java pick the overload that takes a String; it runs before each test,
        // ahead of any screen being built.
        Nutrient.initialize(context, (String) null);
    }

    // The screens' Compose toolbars are disposed on the frames after they are destroyed.
    @After
    public void closeScreens() {
        // Each screen is taken down in lifecycle order: pause, then stop, then destroy.
        for (ActivityController<PdfActivity> controller : controllers) controller.pause().stop().destroy();
        // idleFor moves the main looper's clock forward by 100 ms and runs whatever falls due in
        // that span, with no real-time wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void opensTheDocumentAndShowsItsPagesAndPageNumber() throws Exception {
        // newFile creates an empty file; PDFBox's save then writes the whole document over it.
        File file = folder.newFile("three-pages.pdf");
        try (PDDocument document = new PDDocument()) {
            // Three pages of 300 by 400 points, so the overlay's page count is 3.
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                document.addPage(page);
                // Each page is filled blue, so that the screen shows whether it was drawn.
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    // Red 0, green 0, blue 1 is pure blue, and the rectangle spans the whole 300
                    // by 400 page, so the pixel at the page's centre reads Color.BLUE (opaque,
                    // only the blue channel set) once the page is rendered.
                    stream.setNonStrokingColor(0f, 0f, 1f);
                    stream.addRect(0, 0, 300, 400);
                    stream.fill();
                }
            }
            // The title is document metadata; the screen's title is checked to be this text
            // further down.
            document.getDocumentInformation().setTitle("Three pages");
            document.save(file);
        }
        // setup() takes the activity through create, start, resume and visible, but the document
        // opens in the background, so getDocument() is still null when it returns.
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        controllers.add(controller);
        PdfActivity activity = controller.get();
        waitFor(() -> activity.getDocument() != null);

        TextView pageOverlay = activity.findViewById(R.id.pspdf__activity_page_overlay);
        // The overlay counts pages from 1: page index 0 of three pages reads "1 / 3".
        assertEquals("1 / 3", pageOverlay.getText().toString());
        assertEquals("Three pages", activity.getTitle().toString());
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        assertEquals(3, documentView.getPageCount());
        PageLayout firstPage = documentView.getChildWithPageIndex(0);
        assertNotNull(firstPage);

        // The screen draws its frames: the page shows once rendered, and the document view scrolls as it draws.
        View window = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, and drawing the decor view puts the window's pixel
        // (x, y) at bitmap pixel (x, y).
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        int[] pageCenter = new int[2];
        // getLocationInWindow gives the page's top-left corner in window coordinates, which are
        // also the bitmap's coordinates.
        firstPage.getLocationInWindow(pageCenter);
        // Half the page's width and height added to its corner gives its centre, a point the blue
        // fill covers.
        int centerX = pageCenter[0] + firstPage.getWidth() / 2;
        int centerY = pageCenter[1] + firstPage.getHeight() / 2;
        // The window is drawn again on every round, because the page's rendering arrives
        // asynchronously and shows only in a frame drawn after it.
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return screen.getPixel(centerX, centerY) == Color.BLUE;
        });
        assertEquals(Color.BLUE, screen.getPixel(centerX, centerY));

        // Index 2 is the third page; the scroll to it moves only as frames are drawn, which is why
        // the condition below draws.
        activity.setPageIndex(2);
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return activity.getPageIndex() == 2;
        });
        // Index 2 reads as page 3 of 3.
        assertEquals("3 / 3", pageOverlay.getText().toString());
        assertNotNull(documentView.getChildWithPageIndex(2));

        // A recreated screen (the device turned) opens the document again at the page it showed.
        PdfActivity recreated = controller.recreate().get();
        waitFor(() -> recreated.getDocument() != null);
        // The new activity starts at the index the old one showed, not at the first page.
        assertEquals(2, recreated.getPageIndex());
        assertEquals("3 / 3", ((TextView) recreated.findViewById(R.id.pspdf__activity_page_overlay)).getText().toString());
    }

    @Test
    public void startsAtTheConfiguredPageAndReportsAFileThatIsNoPdf() throws Exception {
        File file = folder.newFile("two-pages.pdf");
        try (PDDocument document = new PDDocument()) {
            // PDDocument's bare PDPage constructor gives a page of PDFBox's default size.
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        // page(1) counts from 0, so the screen opens at the second page, shown as "2 / 2".
        controllers.add(Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                        .configuration(new PdfActivityConfiguration.Builder(context).page(1).build())
                        .build()).setup());
        PdfActivity activity = controllers.get(0).get();
        waitFor(() -> activity.getDocument() != null);
        assertEquals(1, activity.getPageIndex());
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.pspdf__activity_page_overlay)).getText().toString());

        // Only the name says PDF; the content is plain text, so the load must fail.
        File notAPdf = folder.newFile("notes.pdf");
        Files.write(notAPdf.toPath(), "just text".getBytes());
        controllers.add(Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(notAPdf)).build()).setup());
        // This is the second screen the test added, hence index 1.
        PdfActivity failed = controllers.get(1).get();
        TextView overlay = failed.findViewById(R.id.pspdf__activity_page_overlay);
        // The overlay is empty until the failure is reported, so any text at all ends the wait.
        waitFor(() -> overlay.getText().length() > 0);
        assertEquals(context.getString(R.string.pspdf__error_loading_document), overlay.getText().toString());
        // A failed load leaves the screen with no document.
        assertNull(failed.getDocument());
        // The fragment shows its error view in place of the pages.
        ViewGroup fragmentView = (ViewGroup) failed.getPdfFragment().requireView();
        // The text is searched for across the whole view tree under the fragment, since the test
        // does not pin which view shows it.
        waitFor(() -> shownText(fragmentView, context.getString(R.string.pspdf__error_loading_document)));
        assertTrue(shownText(fragmentView, context.getString(R.string.pspdf__error_loading_document)));
        // A non-PDF is not taken for an encrypted document: no password prompt appears.
        assertNull(fragmentView.findViewById(R.id.pspdf__fragment_password_view));
    }

    @Test
    public void anEncryptedDocumentAsksForItsPasswordAndOpensWithTheRightOne() throws Exception {
        // The unencrypted two-page source from which the SDK writes the encrypted copy.
        File plain = folder.newFile("plain.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(plain);
        }
        // A plain File, not newFile: the path does not exist yet and the SDK's save creates it.
        File encrypted = new File(folder.getRoot(), "encrypted.pdf");
        // The SDK opens the source synchronously on the test thread, so it can be saved on the
        // next lines.
        com.pspdfkit.document.PdfDocument source = com.pspdfkit.document.PdfDocumentLoader.openDocument(context, Uri.fromFile(plain));
        com.pspdfkit.document.DocumentSaveOptions options = source.getDefaultDocumentSaveOptions();
        // A password in the save options makes the written copy encrypted; "secret" is the one
        // that opens it below.
        options.setPassword("secret");
        source.save(encrypted.getPath(), options);

        controllers.add(Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(encrypted)).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        // The prompt view may not exist yet, so it is checked for null before isShown() is called
        // on it.
        waitFor(() -> activity.findViewById(R.id.pspdf__fragment_password_view) != null
                && activity.findViewById(R.id.pspdf__fragment_password_view).isShown());
        View passwordView = activity.findViewById(R.id.pspdf__fragment_password_view);
        assertTrue(passwordView.isShown());
        EditText input = passwordView.findViewById(R.id.pspdf__password_view_input);

        // A wrong password: the view stays and says so.
        input.setText("wrong");
        // The unlock button tries the typed text against the document.
        passwordView.findViewById(R.id.pspdf__password_view_unlock).performClick();
        // The check runs asynchronously, and the input's error stays null until it fails.
        waitFor(() -> input.getError() != null);
        assertNotNull(input.getError());
        assertNull(activity.getDocument());

        // With the right password the document opens, the prompt is removed (its id is no longer
        // found) and the overlay counts the two pages.
        input.setText("secret");
        passwordView.findViewById(R.id.pspdf__password_view_unlock).performClick();
        // Both the document and the laid-out first page are awaited, so the checks below see a
        // fully opened screen.
        waitFor(() -> activity.getDocument() != null && activity.getPdfFragment().getViewCoordinator().getDocumentView().getChildWithPageIndex(0) != null);
        assertEquals(2, activity.getDocument().getPageCount());
        assertNull(activity.findViewById(R.id.pspdf__fragment_password_view));
        assertEquals("1 / 2", ((TextView) activity.findViewById(R.id.pspdf__activity_page_overlay)).getText().toString());
    }

    @Test
    public void theDocumentsNamedActionsAndEmbeddedFileLinksRunOnTheScreen() throws Exception {
        File file = folder.newFile("with-attachment.pdf");
        byte[] inner;
        // The attachment is a two-page PDF held only as bytes, which are both embedded and
        // compared against after extraction.
        try (PDDocument attachment = new PDDocument(); java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream()) {
            attachment.addPage(new PDPage());
            attachment.addPage(new PDPage());
            attachment.save(bytes);
            inner = bytes.toByteArray();
        }
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            // A file specification named "inner.pdf" that carries the attachment's bytes as an
            // embedded file stream.
            com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification specification =
                    new com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification();
            specification.setFile("inner.pdf");
            specification.setEmbeddedFile(new com.tom_roush.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile(document, new java.io.ByteArrayInputStream(inner)));
            // The embedded-files name tree maps the name "inner.pdf" to the specification, which
            // is how the action below finds it.
            com.tom_roush.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode tree = new com.tom_roush.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode();
            tree.setNames(java.util.Collections.singletonMap("inner.pdf", specification));
            // The name dictionary is built for the catalog and set on it; without it the tree
            // would not be reachable from the document.
            com.tom_roush.pdfbox.pdmodel.PDDocumentNameDictionary names = new com.tom_roush.pdfbox.pdmodel.PDDocumentNameDictionary(document.getDocumentCatalog());
            names.setEmbeddedFiles(tree);
            document.getDocumentCatalog().setNames(names);
            document.save(file);
        }
        controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        // Actions are run only once the document and its first page exist, so the document view is
        // ready for them.
        waitFor(() -> activity.getDocument() != null && documentView.getChildWithPageIndex(0) != null);

        // A named action of a link or button opens the outline; one that the screen doesn't run is left to the document view.
        documentView.getActionResolver().executeAction(new com.pspdfkit.annotations.actions.NamedAction(com.pspdfkit.annotations.actions.NamedAction.NamedActionType.OUTLINE), null);
        // The outline action switches the screen's active view to the outline.
        assertEquals(PSPDFKitViews.Type.VIEW_OUTLINE, activity.getPSPDFKitViews().getActiveViewType());

        // A link to the embedded PDF, in a new window, opens it in a document screen at the link's page.
        documentView.getActionResolver().executeAction(new com.pspdfkit.annotations.actions.GoToEmbeddedAction(1, "inner.pdf", null, true, null), null);
        // The attachment is extracted in the background; peekNextStartedActivity looks without
        // consuming, and getNextStartedActivity on the next line takes the intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), opened.getComponent().getClassName());
        // The new screen's configuration starts it at page index 1, the action's page.
        assertEquals(1, androidx.core.content.IntentCompat.getParcelableExtra(opened, PdfActivity.PARAM_CONFIGURATION, PdfActivityConfiguration.class).getPage());
        // The first document source of the new screen points at a file URI, which the resolver
        // reads back to compare with the original bytes.
        com.pspdfkit.document.DocumentSource source = androidx.core.content.IntentCompat.getParcelableArrayListExtra(opened, PdfActivity.PARAM_DOCUMENT_SOURCES, com.pspdfkit.document.DocumentSource.class).get(0);
        try (java.io.InputStream stream = context.getContentResolver().openInputStream(source.getFileUri())) {
            // Byte-for-byte equality shows the embedded file was written out unchanged.
            assertTrue(java.util.Arrays.equals(inner, stream.readAllBytes()));
        }
    }

    @Test
    public void inTheAutomaticViewModeTheToolbarsShowAgainForAnAnnotationToolbarDockedAtTheSide() throws Exception {
        // The preference is written before the screen exists so that the annotation toolbar the
        // test opens later is docked at the left side.
        com.pspdfkit.preferences.PSPDFKitPreferences.get(context).setLastToolbarPosition(R.id.pspdf__annotation_toolbar, com.pspdfkit.ui.toolbar.ToolbarDockPosition.LEFT);
        File file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        // In the automatic view mode a tap on the page toggles the toolbars.
        controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                .configuration(new PdfActivityConfiguration.Builder(context).setUserInterfaceViewMode(UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC).build()).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        waitFor(() -> activity.getDocument() != null && documentView.getChildWithPageIndex(0) != null);
        // The coordinator exposes the toolbars' state as values the test reads directly.
        ToolbarCoordinator toolbar = ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(activity);
        // A tap on the page hides the toolbars.
        float[] point = {150, 200};
        documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(point);
        long time = android.os.SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at the same point, with no move between them, make a tap.
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // 400 ms of main-looper time passes the platform's double-tap timeout, after which the tap
        // is reported as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The frame's current value holds whether the toolbars are shown.
        assertFalse(toolbar.getFrame().getValue().isVisible());

        // The annotation creation toolbar, docked at the side, brings them back.
        activity.getPdfFragment().enterAnnotatingMode();
        waitFor(() -> toolbar.getFrame().getValue().isVisible());
        assertTrue(toolbar.getContextualToolbar().getValue() != null);
        assertTrue(toolbar.getFrame().getValue().isVisible());
    }

    /** Whether a view under the group shows the text. */
    private static boolean shownText(ViewGroup group, String text) {
        // Depth-first walk over the group's children, returning true at the first match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // isShown() is true only if the view and all its ancestors are visible, so text inside
            // a hidden container does not count; contentEquals compares the characters of any
            // CharSequence.
            if (child instanceof TextView && child.isShown() && text.contentEquals(((TextView) child).getText())) return true;
            // Nested groups are searched recursively down to every leaf.
            if (child instanceof ViewGroup && shownText((ViewGroup) child, text)) return true;
        }
        return false;
    }

    @Test
    public void theDocumentKeepsClearOfTheKeyboardAsItOpensAndCloses() throws Exception {
        File file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        controllers.add(controller);
        PdfActivity activity = controller.get();
        waitFor(() -> activity.getDocument() != null);
        // The animation events are dispatched to the fragment container, while the fragment's own
        // view is the one whose bottom is measured.
        View container = activity.findViewById(R.id.pspdf__activity_fragment_container);
        View document = activity.getPdfFragment().getView();
        View window = activity.getWindow().getDecorView();
        // The bottom before any keyboard; the closing check expects the document to return to
        // exactly this.
        int fullBottom = bottomInWindow(document);
        // A keyboard half the window high; for a window 2000 pixels high it is 1000, the halfway
        // step is 500 and the document's bottom is expected at 1500.
        int keyboard = window.getHeight() / 2;

        // The system animates the keyboard in: the document's bottom follows the keyboard's top.
        WindowInsetsAnimation opening = new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 200);
        // Prepare, start, progress and end are sent in the order the platform sends them during an
        // insets animation.
        container.dispatchWindowInsetsAnimationPrepare(opening);
        // The bounds run from no inset up to the full keyboard height at the bottom.
        container.dispatchWindowInsetsAnimationStart(opening, new WindowInsetsAnimation.Bounds(Insets.NONE, Insets.of(0, 0, 0, keyboard)));
        // Progress halfway: the keyboard is keyboard / 2 high, and the document should end that
        // far above the window's bottom.
        container.dispatchWindowInsetsAnimationProgress(keyboardInsets(keyboard / 2), List.of(opening));
        waitFor(() -> bottomInWindow(document) == window.getHeight() - keyboard / 2);
        assertEquals(window.getHeight() - keyboard / 2, bottomInWindow(document));
        // The last progress step reaches the full height; the root's insets are set before the end
        // event so that layout after the animation sees the keyboard still there.
        container.dispatchWindowInsetsAnimationProgress(keyboardInsets(keyboard), List.of(opening));
        setRootInsets(window, keyboardInsets(keyboard));
        container.dispatchWindowInsetsAnimationEnd(opening);
        // A condition that is never true makes the wait run all 20 rounds, 400 ms of main-looper
        // time, for layout to settle after the animation ends.
        waitFor(() -> false, 20);
        // With the keyboard fully up the document ends at its top: window height minus keyboard
        // height.
        assertEquals(window.getHeight() - keyboard, bottomInWindow(document));

        // The keyboard goes: the document takes its whole height again.
        WindowInsetsAnimation closing = new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 200);
        // Closing reuses the same bounds, with progress and the root's insets both at 0.
        container.dispatchWindowInsetsAnimationPrepare(closing);
        container.dispatchWindowInsetsAnimationStart(closing, new WindowInsetsAnimation.Bounds(Insets.NONE, Insets.of(0, 0, 0, keyboard)));
        container.dispatchWindowInsetsAnimationProgress(keyboardInsets(0), List.of(closing));
        setRootInsets(window, keyboardInsets(0));
        container.dispatchWindowInsetsAnimationEnd(closing);
        // With no keyboard the bottom must match the one measured before the keyboard opened.
        waitFor(() -> bottomInWindow(document) == fullBottom);
        assertEquals(fullBottom, bottomInWindow(document));
    }

    @Test
    public void theLoadingBarShowsWhileTheDocumentLoadsAndGoesOnceItsPageIsDrawn() throws Exception {
        // The PDF is kept in memory and served through the provider below rather than from a file.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(bytes);
        }
        // The document's data comes only once the test lets it, so that the screen is seen while it loads;
        // the frames come as the test's clock moves (the bar animates while it shows).
        ShadowChoreographer.setPaused(true);
        // One count: every read blocks until the test counts it down, at most 30 seconds, so a
        // stuck load cannot hold the test for ever.
        java.util.concurrent.CountDownLatch dataComes = new java.util.concurrent.CountDownLatch(1);
        com.pspdfkit.document.providers.DataProvider provider = new com.pspdfkit.document.providers.DataProvider() {
            @Override public byte[] read(long size, long offset) {
                try {
                    // await's result is ignored: after the 30 seconds the read goes on and returns
                    // data anyway.
                    dataComes.await(30, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the thread that called read can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                }
                // The requested slice of the saved bytes; for size 100 at offset 200 it is bytes
                // 200 to 299, and copyOfRange pads with zeros if the slice ends past the data.
                return java.util.Arrays.copyOfRange(bytes.toByteArray(), (int) offset, (int) (offset + size));
            }
            // The total length is answered without waiting, so only read blocks the load.
            @Override public long getSize() { return bytes.size(); }
            // A fixed identifier for this provider's content.
            @Override public String getUid() { return "slow"; }
            @Override public String getTitle() { return null; }
        };
        ActivityController<PdfActivity> controller = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromDataProvider(context, provider).build()).setup();
        controllers.add(controller);
        PdfActivity activity = controller.get();
        View loadingBar = activity.findViewById(R.id.pspdf__fragment_loading_bar);
        // The bar shows while the provider's first read is still blocked, so no document exists
        // yet.
        waitFor(() -> loadingBar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loadingBar.getVisibility());
        assertNull(activity.getDocument());

        // Releasing the latch lets every blocked and later read return.
        dataComes.countDown();
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        // The bar is expected to go only after the document is open and its first page laid out.
        waitFor(() -> activity.getDocument() != null && documentView.getChildWithPageIndex(0) != null
                && loadingBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, loadingBar.getVisibility());
    }

    private static int bottomInWindow(View view) {
        // getLocationInWindow fills [x, y] of the view's top-left corner in window coordinates.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Top plus height: the first pixel row below the view.
        return location[1] + view.getHeight();
    }

    /** The window's insets with the keyboard that high (shown when higher than 0). */
    private static WindowInsets keyboardInsets(int height) {
        // Only the keyboard's insets, all at the bottom; a height of 0 also marks the keyboard as
        // not visible.
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, height))
                .setVisible(WindowInsets.Type.ime(), height > 0).build();
    }

    /** The window's insets as the system has them once the keyboard has moved. */
    private static void setRootInsets(View window, WindowInsets insets) {
        // The decor view's parent is the window's view root; the insets are written into its field
        // by name so code reading the root's last insets sees this keyboard height.
        ReflectionHelpers.setField(window.getParent(), "mLastWindowInsets", insets);
    }

    @Test
    public void theVolumeKeysTurnThePagesWhileTheConfigurationAsks() throws Exception {
        File file = folder.newFile("pages.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        // The same document opened twice, once with volume-key navigation on and once off, each in
        // a fresh screen.
        for (boolean enabled : new boolean[] {true, false}) {
            controllers.add(Robolectric.buildActivity(PdfActivity.class,
                    PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                            .configuration(new PdfActivityConfiguration.Builder(context).setVolumeButtonsNavigationEnabled(enabled).build())
                            .build()).setup());
            PdfActivity activity = controllers.get(controllers.size() - 1).get();
            waitFor(() -> activity.getDocument() != null && (activity.getPdfFragment().getViewCoordinator().getDocumentView()).getChildWithPageIndex(0) != null);
            // onKeyDown returns true only when the screen handles the key, which it does only with
            // the option on.
            assertEquals(enabled, activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            // The page scrolls in as the screen draws.
            View window = activity.getWindow().getDecorView();
            // Math.max keeps both sizes at least 1, because createBitmap throws for a zero width
            // or height.
            Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            waitFor(() -> {
                window.draw(new Canvas(screen));
                // With the option off there is no scroll to wait for, so the condition holds at
                // once.
                return !enabled || activity.getPageIndex() == 1;
            });
            // Volume down moves from index 0 to 1 only when enabled.
            assertEquals(enabled ? 1 : 0, activity.getPageIndex());
        }
    }

    @Test
    public void pagesScrolledSidewaysOneAfterAnotherOpenWithTheFirstWholeOnTheScreen() throws Exception {
        File file = folder.newFile("narrow.pdf");
        try (PDDocument document = new PDDocument()) {
            // Pages narrower than the screen, together wider than it.
            for (int i = 0; i < 6; i++) document.addPage(new PDPage(new PDRectangle(100, 400)));
            document.save(file);
        }
        // Horizontal, continuous scrolling with each page fitted to the screen: the case this
        // test's name describes.
        controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                .configuration(new PdfActivityConfiguration.Builder(context).scrollDirection(PageScrollDirection.HORIZONTAL)
                        .scrollMode(PageScrollMode.CONTINUOUS).fitMode(PageFitMode.FIT_TO_SCREEN).build()).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        waitFor(() -> activity.getDocument() != null && activity.getPdfFragment().getViewCoordinator().getDocumentView().getChildWithPageIndex(0) != null);
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        // The layout takes its first position as the screen draws.
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // The condition never holds, so all 20 rounds run and the screen draws 20 frames.
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return false;
        }, 20);
        PageLayout first = documentView.getChildWithPageIndex(0);
        assertNotNull("the first page is on the screen", first);
        // A page narrower than the view, so the view's scroll decides where it starts.
        assertTrue(first.getWidth() < documentView.getWidth());
        // The first page's left edge is not left of the visible area, so it is not cut off.
        assertTrue("the first page starts at " + first.getLeft(), first.getLeft() >= documentView.getScrollX());
    }

    @Test
    public void aShortQuickSwipeUpTurnsDoublePagesScrolledDownwardsToTheNextSpread() throws Exception {
        File file = folder.newFile("spreads.pdf");
        try (PDDocument document = new PDDocument()) {
            // Six pages in the double layout make spreads; the first page is shown on its own.
            for (int i = 0; i < 6; i++) document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                .configuration(new PdfActivityConfiguration.Builder(context).layoutMode(PageLayoutMode.DOUBLE).scrollDirection(PageScrollDirection.VERTICAL)
                        .scrollMode(PageScrollMode.PER_PAGE).fitMode(PageFitMode.FIT_TO_SCREEN).build()).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        waitFor(() -> activity.getDocument() != null && activity.getPdfFragment().getViewCoordinator().getDocumentView().getChildWithPageIndex(0) != null);
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // Ten drawn rounds let the layout take its first position before the swipe.
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return false;
        }, 10);

        // A swipe up of a quarter of the screen in a few hundredths of a second; the screen draws as the finger moves.
        float x = documentView.getWidth() / 2f;
        float y = documentView.getHeight() * 0.6f;
        float step = documentView.getHeight() / 16f;
        long time = android.os.SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Moves 8 ms apart, with the up at 40 ms: a short, quick swipe.
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 8 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
            // Each move is followed by a drawn frame, as on a device where the screen redraws
            // while the finger moves.
            window.draw(new Canvas(screen));
        }
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y - step * 4, 0));
        // Twenty drawn rounds let the snap to the next spread finish.
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return false;
        }, 20);
        // The first page is shown alone; the next spread begins with the second page.
        assertEquals(1, activity.getPageIndex());
    }

    @Test
    public void theHiddenViewModeHidesTheToolbarsAndTheBorderPagesModeShowsThemOnTheLastPage() throws Exception {
        File file = folder.newFile("three.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        // The hidden mode and the border-pages mode, each in a fresh screen with the same tap at
        // the page's centre.
        for (UserInterfaceViewMode mode : new UserInterfaceViewMode[] {UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_HIDDEN, UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC_BORDER_PAGES}) {
            controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
                    .configuration(new PdfActivityConfiguration.Builder(context).setUserInterfaceViewMode(mode).build()).build()).setup());
            PdfActivity activity = controllers.get(controllers.size() - 1).get();
            DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
            waitFor(() -> activity.getDocument() != null && documentView.getChildWithPageIndex(0) != null);
            ToolbarCoordinator toolbar = ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(activity);
            float[] point = {150, 200};
            documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(point);
            long time = android.os.SystemClock.uptimeMillis();
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Hidden either way: the hidden mode from the start, the automatic one by the tap, with the system bars.
            assertFalse(toolbar.getFrame().getValue().isVisible());
            if (mode == UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_AUTOMATIC_BORDER_PAGES) {
                // In the border-pages mode the tap also hides the system's navigation bar, shown
                // by the decor view's flag.
                assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
                // Index 2 is the last of the three pages, where the border-pages mode shows the
                // toolbars again.
                activity.setPageIndex(2);
                // The page scrolls in as the screen draws.
                View window = activity.getWindow().getDecorView();
                Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
                waitFor(() -> {
                    window.draw(new Canvas(screen));
                    return activity.getPageIndex() == 2;
                });
                assertEquals(2, activity.getPageIndex());
                // The toolbars come back once the last page is shown.
                assertTrue(toolbar.getFrame().getValue().isVisible());
            }
        }
    }

    @Test
    public void aTapOnALinkGoesToItsPageOrOpensItsUrl() throws Exception {
        File file = folder.newFile("links.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage(new PDRectangle(300, 400)));
            // The first page links to the third by a go-to action, and to a web page; the third back by its destination.
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(fitPage(document.getPage(2)));
            PDActionURI uri = new PDActionURI();
            // The web link's target, compared below with the data of the intent the tap starts.
            uri.setURI("https://example.com/page");
            // The back link at (50, 50) covers 50 to 80 in y on the third page and is hit by the
            // tap at (75, 65); it carries a destination instead of an action.
            PDAnnotationLink back = link(50, 50);
            back.setDestination(fitPage(document.getPage(0)));
            // The web link at (50, 100) spans y 100 to 130 and is hit by the tap at (75, 115).
            document.getPage(0).setAnnotations(List.of(link(50, 300, goTo), link(50, 100, uri)));
            document.getPage(2).setAnnotations(List.of(back));
            document.save(file);
        }
        controllers.add(Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup());
        PdfActivity activity = controllers.get(0).get();
        DocumentView documentView = activity.getPdfFragment().getViewCoordinator().getDocumentView();
        waitFor(() -> activity.getDocument() != null && documentView.getChildWithPageIndex(0) != null);
        // Only its data is used: the URI the started intent must carry.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
        // A browser is installed.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        // The filter matches view intents in the default category with an https scheme, such as
        // the link's.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);

        // Page 0 links by action to page index 2.
        tapPage(activity, documentView, 0, 75, 315);
        assertEquals(2, activity.getPageIndex());
        // Page 2 links back to page 0 by its destination.
        tapPage(activity, documentView, 2, 75, 65);
        assertEquals(0, activity.getPageIndex());
        tapPage(activity, documentView, 0, 75, 115);
        // getNextStartedActivity takes the intent the web link started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(browse.getData(), opened.getData());
    }

    private static PDPageFitDestination fitPage(PDPage page) {
        // A destination that shows the given page fitted to the view.
        PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(page);
        return destination;
    }

    /** A link of 50 by 30 points at the given corner (PDF coordinates), with the action given. */
    private static PDAnnotationLink link(float x, float y, PDAction... action) {
        // PDFBox's PDRectangle(x, y, width, height) takes the lower-left corner; every link is 50
        // by 30 points.
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(new PDRectangle(x, y, 50, 30));
        // Only the first action given is used; with none, the link has no action and the caller
        // may set a destination.
        if (action.length > 0) link.setAction(action[0]);
        return link;
    }

    /** A single tap at a point of a page (PDF coordinates), then the page scrolled to shown. */
    private static void tapPage(PdfActivity activity, DocumentView documentView, int pageIndex, float x, float y) throws InterruptedException {
        float[] point = {x, y};
        // The page's own transformation maps the PDF point, so the same coordinates work whichever
        // page is on screen.
        documentView.getPdfToDocumentViewTransformation(pageIndex, null).mapPoints(point);
        long time = android.os.SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // The 400 ms on the main clock let the double-tap timeout pass, so the tap is handled as a
        // single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // The page scrolls in as the screen draws.
        waitFor(() -> {
            window.draw(new Canvas(screen));
            return false;
        }, 50);
    }

    /** Lets the main looper run the loading's results and animations until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The work runs on background threads, in real time: the wait is bounded in real time too.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each round runs what falls due in the next 20 ms of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real 10 ms sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
        // A last idle runs anything posted just before the final check, so the caller's assertions
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        // The condition is checked before each round and at most rounds rounds run; with a
        // condition that is never true, 20 rounds move the main clock 400 ms and sleep at least
        // 200 ms.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // The main clock moves on, so that page animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
