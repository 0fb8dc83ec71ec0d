/*
 * Drives the document screen end to end under Robolectric with native rendering. Before each test,
 * PDFBox writes a one-page 300 by 400 point PDF with one line of text, which PdfActivity then
 * opens. Each test feeds synthetic touch sequences to the document view through drag and checks
 * the results through the annotation provider, rendered pixels, the undo manager, and, after
 * saving, the file as PDFBox or a reopened document reads it. Page points become view pixels
 * through scale, the page view's width over 300. PDF y grows upward, so a point v from the page's
 * top is PDF y 400 minus v. Loading and rendering finish off the main thread, so waitFor polls the
 * main looper until their results appear.
 */
package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.internal.annotations.drawing.StampDrawable;
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.undo.UndoManager;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Annotating on the document screen as the intent builder opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfActivityAnnotatingTest {
    /**
     * Each test gets a fresh directory, so a file saved by one test never reaches the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> controller;
    private File file;

    @Before
    public void openDocument() throws Exception {
        // The cast selects the String overload of initialize.
        Nutrient.initialize(context, (String) null);
        file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            // 300 by 400 points: every scale below divides by 300, and every y flip subtracts from
            // 400.
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            // One line of text, at the page's bottom, for the markup tools.
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.beginText();
                stream.setFont(PDType1Font.HELVETICA, 20);
                // The baseline sits at x 30, 40 points above the page's bottom; the markup drags
                // at 350 from the top, which is PDF y 50, cross this line.
                stream.newLineAtOffset(30, 40);
                stream.showText("Mark this line");
                stream.endText();
            }
            document.save(file);
        }
        // setup runs the activity up to resumed, but the document loads in the background, hence
        // the wait.
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        waitFor(() -> controller.get().getDocument() != null);
    }

    @After
    public void closeScreen() {
        // Taking the activity through its whole lifecycle and then idling lets callbacks it posted
        // run before the next test starts.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawsInkAndNotesThatAreUndoneRedoneAndSaved() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        // Each callback records the tool active at that moment; the list is compared at the end
        // with the exact expected sequence.
        List<String> modes = new ArrayList<>();
        OnAnnotatingModeChangeListener listener = new OnAnnotatingModeChangeListener() {
            @Override
            public void onEnterAnnotatingMode(@NonNull AnnotatingController controller) {
                modes.add("enter " + controller.getActiveAnnotationTool());
            }

            @Override
            public void onChangeAnnotatingMode(@NonNull AnnotatingController controller) {
                modes.add("change " + controller.getActiveAnnotationTool());
            }

            @Override
            public void onExitAnnotatingMode(@NonNull AnnotatingController controller) {
                modes.add("exit");
            }
        };
        fragment.addOnAnnotatingModeChangeListener(listener);

        // A stroke with the ink tool becomes an ink annotation in PDF coordinates, drawn on the page.
        fragment.enterAnnotationCreationMode(AnnotationTool.INK);
        // View pixels per PDF point: a page view 600 pixels wide gives scale 2, so a point 40 from
        // the page's top is at pixel row 80.
        float scale = page.getWidth() / 300f;
        // The stroke runs from x 30 to 270 at 40 points from the top, which is PDF y 400 − 40 =
        // 360; this is the start point asserted below.
        drag(documentView, page, 30 * scale, 40 * scale, 270 * scale, 40 * scale);
        List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        assertEquals(1, annotations.size());
        InkAnnotation ink = (InkAnnotation) annotations.get(0);
        PointF start = ink.getLines().get(0).get(0);
        assertEquals(30, start.x, 1);
        assertEquals(360, start.y, 1);
        // The stroke's middle, x 150, on the same row as the drag.
        int strokeX = Math.round(150 * scale);
        int strokeY = Math.round(40 * scale);
        // page is reassigned after the recreation, so the lambda needs this effectively final
        // copy.
        PageLayout drawnPage = page;
        // The new annotation is drawn asynchronously; a white pixel means nothing is drawn there
        // yet. waitFor returns quietly on timeout, so the assert that follows is what fails.
        waitFor(() -> pixelOf(drawnPage, strokeX, strokeY) != Color.WHITE);
        assertNotEquals(Color.WHITE, pixelOf(drawnPage, strokeX, strokeY));

        // Undo takes the stroke away, redo brings it back.
        UndoManager undoManager = fragment.getUndoManager();
        // Undo removes the annotation from the provider entirely, not just from view, and redo
        // puts it back.
        undoManager.undo();
        assertTrue(document.getAnnotationProvider().getAnnotations(0).isEmpty());
        assertTrue(undoManager.canRedo());
        undoManager.redo();
        assertEquals(1, document.getAnnotationProvider().getAnnotations(0).size());

        // A tap with the note tool puts a note there.
        fragment.enterAnnotationCreationMode(AnnotationTool.NOTE);
        // Equal start and end points make the drag a tap. Because 400 − 200 = 200, the note's
        // centre is 200 in PDF space as well. Index 1 is used because the note comes after the
        // ink.
        drag(documentView, page, 150 * scale, 200 * scale, 150 * scale, 200 * scale);
        NoteAnnotation note = (NoteAnnotation) document.getAnnotationProvider().getAnnotations(0).get(1);
        assertEquals(150, note.getBoundingBox().centerX(), 1);
        assertEquals(200, note.getBoundingBox().centerY(), 1);

        // The engine writes both into the file.
        assertTrue(document.saveIfModified());
        try (PDDocument saved = PDDocument.load(file)) {
            assertEquals(2, saved.getPage(0).getAnnotations().size());
            assertEquals("Ink", saved.getPage(0).getAnnotations().get(0).getSubtype());
            assertEquals("Text", saved.getPage(0).getAnnotations().get(1).getSubtype());
        }
        assertFalse(document.getAnnotationProvider().hasUnsavedChanges());

        // A recreated screen (the device turned) opens the saved document again, and keeps the tool.
        controller.recreate();
        waitFor(() -> controller.get().getDocument() != null);
        fragment = controller.get().getPdfFragment();
        document = fragment.getDocument();
        fragment.addOnAnnotatingModeChangeListener(listener);
        documentView = fragment.getViewCoordinator().getDocumentView();
        page = documentView.getChildWithPageIndex(0);
        // No tool is chosen again here; the third annotation appears only if the note tool
        // survived the recreation.
        drag(documentView, page, 100 * scale, 250 * scale, 100 * scale, 250 * scale);
        assertEquals(3, document.getAnnotationProvider().getAnnotations(0).size());

        // Without a tool, and out of the mode, a drag scrolls the page and draws nothing.
        fragment.enterAnnotationCreationMode(AnnotationTool.NONE);
        drag(documentView, page, 30 * scale, 300 * scale, 270 * scale, 300 * scale);
        fragment.exitCurrentlyActiveMode();
        drag(documentView, page, 30 * scale, 300 * scale, 270 * scale, 300 * scale);
        assertEquals(3, document.getAnnotationProvider().getAnnotations(0).size());
        // Switching tools inside the mode is reported as a change, not a new enter, so only the
        // first entry is an enter.
        assertEquals(List.of("enter INK", "change NOTE", "change NONE", "exit"), modes);
    }

    @Test
    public void aTypedFreeTextShowsAllItsText() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        // A tap opens a text field, the next one adds what was typed.
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT);
        // The first tap opens an EditText inside the page layout; the loop fills every EditText
        // child, since its index among the children is not fixed.
        drag(documentView, page, 40 * scale, 100 * scale, 40 * scale, 100 * scale);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof EditText) ((EditText) page.getChildAt(i)).setText("Low tide 06:40");
        }
        // A tap elsewhere commits the typed text as a free text annotation.
        drag(documentView, page, 200 * scale, 300 * scale, 200 * scale, 300 * scale);
        FreeTextAnnotation text = (FreeTextAnnotation) fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals("Low tide 06:40", text.getContents());

        // Its box shows the whole line: the page shows its last character (6.5 ems wide in all) in its middle rows.
        RectF box = text.getBoundingBox();
        float em = text.getTextSize();
        // PDF boxes have top above bottom, so this height is positive.
        float height = box.top - box.bottom;
        PageLayout drawnPage = page;
        // The lambda samples columns between 6.3 and 6.45 em right of the box's left edge, where
        // the line's last character falls. Rows run from 40% above the box's bottom to 35% below
        // its top, in half-point steps. Each PDF point maps to a view pixel through (400 − y) ×
        // scale. For example, a box from PDF y 250 to 290 is sampled from y 266 to 276. Any
        // non-white pixel counts.
        BooleanSupplier shown = () -> {
            Bitmap bitmap = Bitmap.createBitmap(drawnPage.getWidth(), drawnPage.getHeight(), Bitmap.Config.ARGB_8888);
            drawnPage.draw(new Canvas(bitmap));
            for (float y = box.bottom + 0.4f * height; y < box.top - 0.35f * height; y += 0.5f) {
                for (float x = box.left + 6.3f * em; x < box.left + 6.45f * em; x += 0.5f) {
                    if (bitmap.getPixel(Math.round(x * scale), Math.round((400 - y) * scale)) != Color.WHITE) return true;
                }
            }
            return false;
        };
        waitFor(shown);
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void theStylePickedInTheToolsInspectorStylesTheNextInk() {
        PdfFragment fragment = controller.get().getPdfFragment();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        // Only the enter callback stores the controller, so index 0 is the controller of the ink
        // mode.
        List<AnnotatingController> controllers = new ArrayList<>();
        fragment.addOnAnnotatingModeChangeListener(new OnAnnotatingModeChangeListener() {
            @Override
            public void onEnterAnnotatingMode(@NonNull AnnotatingController controller) {
                controllers.add(controller);
            }

            @Override
            public void onChangeAnnotatingMode(@NonNull AnnotatingController controller) {}

            @Override
            public void onExitAnnotatingMode(@NonNull AnnotatingController controller) {}
        });
        fragment.enterAnnotationCreationMode(AnnotationTool.INK);

        // The creation toolbar's settings button opens the tool's inspector: its colour, thickness and opacity.
        controllers.get(0).toggleAnnotationInspector();
        // Advances the main looper 400 ms so the sheet's posted work finishes before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View inspector = controller.get().findViewById(com.pspdfkit.R.id.pspdf__bottom_sheet_layout);
        assertTrue(inspector.isShown());
        View colorPicker = inspector.findViewById(com.pspdfkit.R.id.pspdf__annotation_inspector_view_foreground_color_picker);
        ((ViewGroup) colorPicker).getChildAt(0).performClick();
        ViewGroup palette = (ViewGroup) ((ViewGroup) ((ViewGroup) colorPicker).getChildAt(1)).getChildAt(0);
        palette.getChildAt(3).performClick();
        // The slider values map directly: thickness 12 becomes line width 12, and opacity 40
        // becomes alpha 0.4.
        seekBarOf(inspector, com.pspdfkit.R.id.pspdf__annotation_inspector_view_thickness_picker).setProgress(12);
        seekBarOf(inspector, com.pspdfkit.R.id.pspdf__annotation_inspector_view_alpha_picker).setProgress(40);
        // Its button again closes it.
        controllers.get(0).toggleAnnotationInspector();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(inspector.isShown());

        drag(documentView, page, 30 * scale, 40 * scale, 270 * scale, 40 * scale);
        InkAnnotation ink = (InkAnnotation) fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        // The cast unboxes the list's Integer so the numeric overload of assertEquals is used.
        assertEquals((int) PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS.get(3), ink.getColor());
        assertEquals(12, ink.getLineWidth(), 0.01f);
        assertEquals(0.4f, ink.getAlpha(), 0.01f);

        // The inspector is the mode's: leaving the mode closes it.
        controllers.get(0).toggleAnnotationInspector();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(inspector.isShown());
        fragment.exitCurrentlyActiveMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(inspector.isShown());
    }

    /**
     * Returns the first direct SeekBar child of the picker; the AssertionError makes a changed
     * layout fail with a clear message.
     */
    private static SeekBar seekBarOf(View inspector, int pickerId) {
        ViewGroup picker = inspector.findViewById(pickerId);
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof SeekBar) return (SeekBar) picker.getChildAt(i);
        }
        throw new AssertionError("no slider");
    }

    @Test
    public void marksUpTheTextThatADragTouches() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        // The text's line lies from y 40 up to about y 55 (PDF), 355 to 340 from the page's top.
        fragment.enterAnnotationCreationMode(AnnotationTool.HIGHLIGHT);
        // 350 points from the top is PDF y 50, inside the text line. The drag spans x 25 to 80, so
        // the highlight's left edge snaps to the text starting at 30, and its top and bottom
        // straddle y 45.
        drag(documentView, page, 25 * scale, 350 * scale, 80 * scale, 350 * scale);
        HighlightAnnotation highlight = (HighlightAnnotation) document.getAnnotationProvider().getAnnotations(0).get(0);
        float highlightedRight = highlight.getBoundingBox().right;
        assertTrue(highlight.getBoundingBox().left >= 29 && highlightedRight < 100);
        assertTrue(highlight.getBoundingBox().top > 45 && highlight.getBoundingBox().bottom < 45);

        // A drag that touches the highlight widens it rather than adding another.
        drag(documentView, page, 70 * scale, 350 * scale, 160 * scale, 350 * scale);
        assertEquals(1, document.getAnnotationProvider().getAnnotations(0).size());
        assertTrue(highlight.getBoundingBox().right > highlightedRight + 50);
        // Undo narrows it again.
        fragment.getUndoManager().undo();
        assertEquals(highlightedRight, highlight.getBoundingBox().right, 0.01);
        assertEquals(1, document.getAnnotationProvider().getAnnotations(0).size());

        // A drag over no text marks nothing; underlining makes its own markup.
        drag(documentView, page, 30 * scale, 100 * scale, 200 * scale, 100 * scale);
        fragment.enterAnnotationCreationMode(AnnotationTool.UNDERLINE);
        // The same span with underline creates a separate annotation with its own rects; it is not
        // merged into the highlight.
        drag(documentView, page, 25 * scale, 350 * scale, 80 * scale, 350 * scale);
        List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        assertEquals(2, annotations.size());
        assertTrue(annotations.get(1) instanceof UnderlineAnnotation);
        assertFalse(((UnderlineAnnotation) annotations.get(1)).getRects().isEmpty());
    }

    @Test
    public void aHighlightFillsItsLinesHeightAndTheWordsShowThroughItOnThePageAndOnceSaved() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        fragment.enterAnnotationCreationMode(AnnotationTool.HIGHLIGHT);
        // The drag runs from x 25 to 160 across the text line.
        drag(documentView, page, 25 * scale, 350 * scale, 160 * scale, 350 * scale);
        RectF box = fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0).getBoundingBox();
        assertHighlighted(fragment.getDocument(), box);
        assertTrue(fragment.getDocument().saveIfModified());
        // Rendering the reopened file checks the saved appearance, not only what the live document
        // draws.
        assertHighlighted(PdfDocumentLoader.openDocument(context, Uri.fromFile(file)), box);
    }

    /** The page at a pixel a point: the yellow reaches the box's top and bottom, and the letters stay dark in its middle. */
    private void assertHighlighted(PdfDocument document, RectF box) {
        // At 300 by 400 pixels one pixel is one point, so row y is PDF y 400 − y. The columns are
        // inset 5 pixels from the box's sides. The highest and lowest exact-yellow rows must reach
        // within 2 points of the box's top and bottom. Pixels with red below 80, strictly inside
        // the box inset by 5, count as letters. Because top starts at 0 and bottom at 400, no
        // yellow at all fails the first assert.
        Bitmap rendered = document.renderPageToBitmap(context, 0, 300, 400, new PageRenderConfiguration.Builder().cache(false).build());
        int top = 0, bottom = 400, dark = 0;
        for (int x = (int) box.left + 5; x < box.right - 5; x++) {
            for (int y = 0; y < 400; y++) {
                int color = rendered.getPixel(x, y);
                if (color == Color.YELLOW) {
                    top = Math.max(top, 400 - y);
                    bottom = Math.min(bottom, 400 - y);
                } else if (Color.red(color) < 80 && 400 - y > box.bottom + 5 && 400 - y < box.top - 5) dark++;
            }
        }
        assertTrue("yellow from " + bottom + " to " + top + " in " + box, top > box.top - 2 && bottom < box.bottom + 2);
        assertTrue("dark pixels: " + dark, dark > 50);
    }

    @Test
    public void aSquigglyIsAWavyLineInItsColourUnderTheWordsOnThePageAndOnceSaved() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        fragment.enterAnnotationCreationMode(AnnotationTool.SQUIGGLY);
        drag(documentView, page, 25 * scale, 350 * scale, 160 * scale, 350 * scale);
        Annotation squiggly = fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        assertSquiggly(fragment.getDocument(), squiggly.getBoundingBox(), squiggly.getColor());
        assertTrue(fragment.getDocument().saveIfModified());
        assertSquiggly(PdfDocumentLoader.openDocument(context, Uri.fromFile(file)), squiggly.getBoundingBox(), squiggly.getColor());
    }

    /** Under the words' baseline (40) the page shows the markup's colour at heights that rise and fall, and nothing dark. */
    private void assertSquiggly(PdfDocument document, RectF box, int color) {
        // At 600 by 800 pixels there are two pixels per point. Rows run from 720, the baseline at
        // PDF y 40, down to 2 past the box's bottom. A pixel matches the markup's colour when its
        // channel differences sum below 90; matching rows must span at least 3 pixels. Any other
        // pixel with a channel sum below 150 counts as dark, and none may appear, since the line's
        // letters have no descenders.
        Bitmap rendered = document.renderPageToBitmap(context, 0, 600, 800, new PageRenderConfiguration.Builder().cache(false).build());
        int low = 800, high = 0, dark = 0;
        for (int x = 2 * (int) box.left + 10; x < 2 * box.right - 10; x++) {
            for (int y = 800 - 2 * 40; y < 800 - 2 * (int) box.bottom + 2; y++) {
                int pixel = rendered.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90) {
                    low = Math.min(low, y);
                    high = Math.max(high, y);
                } else if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 150) dark++;
            }
        }
        assertTrue("coloured from " + low + " to " + high, high - low >= 3);
        assertEquals(0, dark);
    }

    @Test
    public void placesTheStampPickedInThePickerWhereThePageWasTapped() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP);
        // The tap at 150, 100 from the top is PDF point 150, 300.
        drag(documentView, page, 150 * scale, 100 * scale, 150 * scale, 100 * scale);

        // The tap opens the picker as a fragment; after a stamp is picked it is removing or
        // already detached.
        StampPickerDialog picker = StampPickerDialog.findFragment(controller.get().getSupportFragmentManager());
        pickStamp(picker, PredefinedStampType.APPROVED);
        shadowOf(Looper.getMainLooper()).idle();

        // The stamp (210 by 70 points) is centred on the tap, moved into the page.
        StampAnnotation stamp = (StampAnnotation) document.getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals(PredefinedStampType.APPROVED.getStampType(), stamp.getStampType());
        // Centring the 210 by 70 stamp on 150, 300 gives left 150 − 105 = 45, and bottom and top
        // 300 ∓ 35 = 265 and 335. All of these lie inside the page, so nothing moves.
        assertEquals(45, stamp.getBoundingBox().left, 1);
        assertEquals(335, stamp.getBoundingBox().top, 1);
        assertEquals(265, stamp.getBoundingBox().bottom, 1);
        assertTrue(picker.isRemoving() || !picker.isAdded());

        // A stamp tapped at the page's corner is moved into the page.
        drag(documentView, page, 295 * scale, 395 * scale, 295 * scale, 395 * scale);
        picker = StampPickerDialog.findFragment(controller.get().getSupportFragmentManager());
        pickStamp(picker, PredefinedStampType.DRAFT);
        shadowOf(Looper.getMainLooper()).idle();
        StampAnnotation cornerStamp = (StampAnnotation) document.getAnnotationProvider().getAnnotations(0).get(1);
        assertEquals(300, cornerStamp.getBoundingBox().right, 1);
        assertEquals(0, cornerStamp.getBoundingBox().bottom, 1);
        assertEquals(70, cornerStamp.getBoundingBox().top, 1);
    }

    /** Taps the stamp of the given type in the picker's grid, where each stamp is drawn as it looks. */
    private static void pickStamp(StampPickerDialog picker, PredefinedStampType type) {
        RecyclerView grid = picker.requireDialog().findViewById(com.pspdfkit.R.id.pspdf__stamp_selection_recyclerview);
        int position = 0;
        while (!picker.getItems().get(position).stampType.equals(type.getStampType())) position++;
        // Scrolling and then idling lets the grid bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView stamp = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(com.pspdfkit.R.id.pspdf__icon);
        assertTrue(stamp.getDrawable() instanceof StampDrawable);
        stamp.performClick();
    }

    /** Drags a finger over the page as the document view receives it, from and to points of the page. */
    private static void drag(DocumentView documentView, PageLayout page, float fromX, float fromY, float toX, float toY) {
        float left = page.getLeft() - documentView.getScrollX();
        float top = page.getTop() - documentView.getScrollY();
        long downTime = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, left + fromX, top + fromY, 0));
        for (int i = 1; i <= 4; i++) {
            float x = left + fromX + (toX - fromX) * i / 4;
            float y = top + fromY + (toY - fromY) * i / 4;
            documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, left + toX, top + toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the whole page view into a new bitmap on each call, so every poll sees the latest
     * rendering, and reads one pixel in view pixels.
     */
    private static int pixelOf(PageLayout page, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Lets the main looper run the loading's and rendering's results until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The work runs on background threads, in real time: the wait is bounded in real time too.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each round advances looper time 20 ms and sleeps 10 ms of real time so background
            // threads can progress. A timeout ends the loop without failing, so callers assert
            // afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Runs whatever is still queued once the loop ends, whether the condition held or time ran
        // out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
