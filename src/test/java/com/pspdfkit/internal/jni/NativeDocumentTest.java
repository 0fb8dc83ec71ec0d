/*
 * Runs the native document engine through its JNI-facing classes against small PDFs that pdfbox
 * writes into a temporary folder. Most tests call makePdf for a fresh two-page file and open it
 * through open, which fails the test on any open error. The tests then cover search, outline,
 * rendering, annotation saving and drawing, flattening, incremental saves, page editing,
 * encryption and the licence. Annotation properties cross the boundary as FlatBuffers byte arrays,
 * built with FlatBufferBuilder and read back with the generated getRootAs accessors. Renders are
 * checked by counting pixels with darkPixels and redPixels, not by comparing images.
 */
package com.pspdfkit.internal.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.OutlineElement;
import com.pspdfkit.internal.fbs.Rect;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;

/** The engine as the SDK calls it, on small PDFs that the tests make with pdfbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeDocumentTest {
    /**
     * Each test gets fresh files that are deleted afterwards, so saving over a file never affects
     * another test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void loadEngine() {
        // Runs before every test with the Robolectric application, so the engine is set up before
        // any of the tests' native calls.
        engine.Engine.init(RuntimeEnvironment.getApplication());
    }

    /** Two pages, A4 and a landscape one, with text on each, and an outline. */
    private File makePdf() throws Exception {
        // newFile gives each call a file with its own name, so the editor test's second makePdf
        // call for import does not overwrite the first file.
        File file = folder.newFile();
        try (PDDocument document = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.A4);
            // 400 x 300 points, wider than tall. The render test uses a bitmap of the same size,
            // so one pixel is one point, and the editor test finds this page by its 300-point
            // height.
            PDPage second = new PDPage(new PDRectangle(400, 300));
            document.addPage(first);
            document.addPage(second);
            write(document, first, "Hello engine");
            // The word "quick" appears only on this second page, so search and outline both point
            // to page index 1.
            write(document, second, "The quick brown fox");
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter");
            PDPageFitDestination destination = new PDPageFitDestination();
            // The chapter points at the second page, which the outline test reads back as page
            // index 1.
            destination.setPage(second);
            chapter.setDestination(destination);
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
            // The document is saved while it is still open inside the try, and the file is
            // returned only after pdfbox has closed it.
            document.save(file);
        }
        return file;
    }

    private static void write(PDDocument document, PDPage page, String text) throws Exception {
        // Closing the stream completes the page's content before makePdf saves the document.
        try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
            stream.beginText();
            stream.setFont(PDType1Font.HELVETICA, 24);
            // PDF space has its origin at the bottom left, so the text starts 50 points from the
            // left edge with its baseline 100 points above the bottom. The search and render tests
            // check against these numbers.
            stream.newLineAtOffset(50, 100);
            stream.showText(text);
            stream.endText();
        }
    }

    private static NativeDocument open(File file, String password) {
        // Only the path and the password are filled in. The encryption test uses the last slot to
        // pass bytes instead of a path.
        NativeDocumentOpenResult result = NativeDocument.open(new NativeDataDescriptor(file.getPath(), null, null, password, null));
        // The engine's error string becomes the failure message, so a failed open shows its
        // reason.
        assertFalse(result.getErrorString(), result.getHasError());
        return result.getDocument();
    }

    @Test
    public void searchFindsAWordWithItsRectangles() throws Exception {
        NativeDocument document = open(makePdf(), null);
        // Without page labels, a plain label is given only when asked for.
        assertEquals("2", document.getPageLabel(1, true));
        assertNull(document.getPageLabel(1, false));

        // The case-insensitive flag lets the upper-case query match the lower-case "quick", once
        // in the whole document.
        ArrayList<NativeSearchResult> results = document.search("QUICK", EnumSet.of(NativeCompareOptionsFlags.CASE_INSENSITIVE));
        assertEquals(1, results.size());
        NativeSearchResult result = results.get(0);
        assertEquals(1, result.getPageIndex());
        // The range start is an offset into that page's text. Five characters from it must give
        // the word as it appears on the page, not as it was typed in the query.
        assertEquals("quick", document.getPageText(1).substring(result.getRange().getStartPosition(), result.getRange().getStartPosition() + 5));
        // One rectangle on the text line, which starts at x 50 with its baseline at y 100.
        assertEquals(1, result.getRects().size());
        // Point coordinates with y up. "quick" follows "The ", so left is past 50. The bottom sits
        // at or below the baseline of 100. At 24 points the glyphs rise above 110.
        assertTrue(result.getRects().get(0).left > 50f && result.getRects().get(0).bottom < 101f && result.getRects().get(0).top > 110f);
        // With no flags the comparison is case-sensitive, so the upper-case query finds nothing.
        assertTrue(document.search("QUICK", EnumSet.noneOf(NativeCompareOptionsFlags.class)).isEmpty());
    }

    @Test
    public void outlineLeadsToItsPage() throws Exception {
        NativeDocument document = open(makePdf(), null);
        // The outline comes back as a FlatBuffers buffer. Its root element's children are the
        // top-level items, and makePdf adds just one.
        OutlineElement root = OutlineElement.Companion.getRootAsOutlineElement(ByteBuffer.wrap(document.getOutline()));
        assertEquals(1, root.getChildrenLength());
        OutlineElement chapter = root.children(0);
        assertEquals("Chapter", chapter.getTitle());
        // The action is a FlatBuffers union. The caller passes an empty GoToAction for it to fill,
        // and the cast only narrows the returned table.
        com.pspdfkit.internal.fbs.GoToAction goTo = (com.pspdfkit.internal.fbs.GoToAction) chapter.getAction().action(new com.pspdfkit.internal.fbs.GoToAction());
        // Zero-based and a long, so 1 is the second page, which the destination in makePdf points
        // at.
        assertEquals(1L, goTo.getPageIndex());
    }

    @Test
    public void rendersAPageOrAPartOfIt() throws Exception {
        NativeDocument document = open(makePdf(), null);
        // Same size as the landscape page, so the render below is one pixel per point.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Arguments are the page index, the target bitmap, the full page size in pixels, and the
        // pixel offset of the bitmap within that page.
        assertFalse(document.renderPage(1, bitmap, 400, 300, 0, 0, null).getHasError());
        // The text is drawn in black on the white paper, with its baseline 100 points up.
        int dark = darkPixels(bitmap);
        // More than 100 dark pixels shows the text was drawn. Fewer than 400 * 300 / 2 = 60000
        // shows the page was not drawn mostly dark.
        assertTrue("dark pixels: " + dark, dark > 100 && dark < 400 * 300 / 2);

        // At twice the size, a part holding the start of the text, and an empty corner.
        Bitmap part = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        // At 800 x 600 every point is two pixels. The text then starts at x 100, and its baseline
        // sits 200 pixels above the bottom, which is y 400 from the top. The part spans x 100 to
        // 300 and y 360 to 420, so it holds the first glyphs.
        document.renderPage(1, part, 800, 600, 100, 360, null);
        assertTrue(darkPixels(part) > 100);
        // This part is the top right corner, x 600 to 800 and y 0 to 60, far above the text. The
        // same bitmap is reused, so a count of zero also shows the earlier text pixels were
        // painted over.
        document.renderPage(1, part, 800, 600, 600, 0, null);
        assertEquals(0, darkPixels(part));
    }

    private static int darkPixels(Bitmap bitmap) {
        // getPixels fills the array row by row, with the bitmap's width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int dark = 0;
        // Only red is tested. A pixel never painted stays 0 (transparent black) and counts as
        // dark, so a count of zero means the renderer filled the area with the white paper.
        for (int pixel : pixels) if (Color.red(pixel) < 128) dark++;
        return dark;
    }

    /** The properties of a red, dashed square at (100, 200)-(150, 250) whose contents are "A note". */
    private static byte[] redSquare() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // The string is made before the table is started, because FlatBuffers allows no other
        // object to be built while a table is open.
        int contents = builder.createString("A note");
        AnnotationProperties.Companion.startAnnotationProperties(builder);
        // Rect is a struct, so it is written inline inside the open table. Read back, its right
        // edge is 150 and its top is 250.
        AnnotationProperties.Companion.addBbox(builder, Rect.Companion.createRect(builder, 100, 200, 150, 250));
        AnnotationProperties.Companion.addContents(builder, contents);
        AnnotationProperties.Companion.addColor(builder, com.pspdfkit.internal.fbs.Color.Companion.createColor_Qn1smSk(builder, 0xFFFF0000));
        AnnotationProperties.Companion.addBorderStyle(builder, com.pspdfkit.internal.fbs.AnnotationBorderStyle.Dashed);
        // finish marks the table as the buffer's root. sizedByteArray copies only the used bytes,
        // because the builder fills its buffer from the end.
        builder.finish(AnnotationProperties.Companion.endAnnotationProperties(builder));
        return builder.sizedByteArray();
    }

    @Test
    public void anAddedAnnotationIsReadBackAfterSaving() throws Exception {
        File file = makePdf();
        NativeDocument document = open(file, null);
        // Page index 0 is the A4 page. makePdf adds no annotations, so this square becomes the
        // page's only one.
        NativeAnnotationCreationResult created = document.getAnnotationManager().createAnnotation(0, NativeAnnotationType.SQUARE, redSquare());
        // The error message is null on success and serves as the failure text otherwise.
        assertNull(created.getErrorMessage(), created.getErrorMessage());
        assertTrue(document.hasUnsavedChanges());
        // The first option is the security settings (none here). The second option is false, so
        // the file is rewritten whole rather than appended to, as the incremental test does.
        assertFalse(document.save(new NativeDocumentSaveOptions(null, false, false)).getHasError());
        assertFalse(document.hasUnsavedChanges());

        // A second document on the same file, so everything it reports must come from the saved
        // bytes.
        NativeDocument reopened = open(file, null);
        ArrayList<NativeAnnotation> annotations = reopened.getAnnotationManager().getAnnotations(0);
        assertEquals(1, annotations.size());
        NativeAnnotation annotation = annotations.get(0);
        assertEquals(NativeAnnotationType.SQUARE, annotation.getAnnotationType());
        assertNotNull(annotation.getAnnotationId());
        assertTrue(annotation.hasAppearanceStream());
        AnnotationProperties properties = AnnotationProperties.Companion.getRootAsAnnotationProperties(
            ByteBuffer.wrap(reopened.getAnnotationManager().getProperties(annotation)));
        assertEquals("A note", properties.getContents());
        // The type field holds the ordinal of NativeAnnotationType.
        assertEquals(NativeAnnotationType.SQUARE.ordinal(), properties.getType());
        assertEquals(150f, properties.getBbox().getRight(), 0.01f);
        assertEquals(250f, properties.getBbox().getTop(), 0.01f);
        assertEquals(com.pspdfkit.internal.fbs.AnnotationBorderStyle.Dashed, properties.getBorderStyle());

        // Drawn alone, the square's red border shows on a transparent background.
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // The bitmap covers exactly the square's 50 x 50 box.
        assertFalse(NativeAnnotationRenderer.drawAnnotation(annotation, bitmap, 0, 0, 50, 50, null).getHasError());
        // The square has no fill colour, so its middle stays transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(25, 25)));
        assertEquals(0xFFFF0000, properties.getColor().getAarrggbb_pVg5ArA());
        // Depending on how the stroke falls on the pixel grid, it shows in column 0 or column 1.
        // Column 1 is taken when column 0 is empty.
        int border = Color.alpha(bitmap.getPixel(0, 25)) > 0 ? bitmap.getPixel(0, 25) : bitmap.getPixel(1, 25);
        assertTrue(Integer.toHexString(border), Color.alpha(border) > 0 && Color.red(border) > Color.green(border));

        // The page is drawn with the square, unless the square's object number is left out.
        Bitmap part = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A4 at one pixel per point. The part starts at x 95 and at y 842 - 255 = 587 from the
        // top, so it covers points 95 to 155 across and 195 to 255 up. That is the whole square
        // with a 5-point margin.
        reopened.renderPage(0, part, 595, 842, 95, 842 - 255, null);
        assertTrue(redPixels(part) > 0);
        ArrayList<Integer> excluded = new ArrayList<>(java.util.Collections.singletonList(annotation.getAnnotationId()));
        // RENDER_ANNOTATIONS is still set and the background is white. With the square's id
        // excluded, any remaining red would mean the exclusion was ignored, not that annotations
        // were turned off.
        reopened.renderPage(0, part, 595, 842, 95, 842 - 255,
            new NativePageRenderingConfig(Color.WHITE, null, excluded, new ArrayList<>(), 0, EnumSet.of(NativePageRenderingFlags.RENDER_ANNOTATIONS)));
        assertEquals(0, redPixels(part));
    }

    private static int redPixels(Bitmap bitmap) {
        int red = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            // Strong red with low green. White paper and black text both fail this test.
            if (Color.red(pixel) > 200 && Color.green(pixel) < 128) red++;
        }
        return red;
    }

    @Test
    public void freeTextKeepsItsFontJustificationAndInsets() throws Exception {
        File file = makePdf();
        NativeDocument document = open(file, null);
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int text = builder.createString("Hello");
        AnnotationProperties.Companion.startAnnotationProperties(builder);
        // A 200 x 50 box on the A4 page, which holds no other annotation. That lets the read below
        // take the first annotation.
        AnnotationProperties.Companion.addBbox(builder, Rect.Companion.createRect(builder, 100, 100, 300, 150));
        AnnotationProperties.Companion.addContents(builder, text);
        AnnotationProperties.Companion.addFontSize(builder, 18);
        AnnotationProperties.Companion.addFontColor(builder, com.pspdfkit.internal.fbs.Color.Companion.createColor_Qn1smSk(builder, 0xFF0000FF));
        AnnotationProperties.Companion.addTextJustification(builder, com.pspdfkit.internal.fbs.HorizontalAlignment.Right);
        // Of the four insets, the second reads back as left and the fourth as right.
        AnnotationProperties.Companion.addTextEdgeInsets(builder, com.pspdfkit.internal.fbs.EdgeInsets.Companion.createEdgeInsets(builder, 1, 2, 3, 4));
        builder.finish(AnnotationProperties.Companion.endAnnotationProperties(builder));
        document.getAnnotationManager().createAnnotation(0, NativeAnnotationType.FREETEXT, builder.sizedByteArray());
        assertFalse(document.save(new NativeDocumentSaveOptions(null, false, false)).getHasError());

        // A new document on the saved file, so the values come from disk.
        NativeAnnotationManager manager = open(file, null).getAnnotationManager();
        AnnotationProperties properties = AnnotationProperties.Companion.getRootAsAnnotationProperties(
            ByteBuffer.wrap(manager.getProperties(manager.getAnnotations(0).get(0))));
        assertEquals(NativeAnnotationType.FREETEXT.ordinal(), properties.getType());
        assertEquals(18f, properties.getFontSize(), 0.01f);
        assertEquals(0xFF0000FF, properties.getFontColor().getAarrggbb_pVg5ArA());
        assertEquals(com.pspdfkit.internal.fbs.HorizontalAlignment.Right, properties.getTextJustification());
        assertEquals(2f, properties.getTextEdgeInsets().getLeft(), 0.01f);
        assertEquals(4f, properties.getTextEdgeInsets().getRight(), 0.01f);
    }

    @Test
    public void flatteningDrawsTheAnnotationIntoThePage() throws Exception {
        NativeDocument document = open(makePdf(), null);
        NativeAnnotation square = document.getAnnotationManager().createAnnotation(0, NativeAnnotationType.SQUARE, redSquare()).getCreatedAnnotation();
        // Flattening removes the annotation, so the page then lists none.
        assertFalse(NativeElectronicSignatures.flatten(square).getHasError());
        assertTrue(document.getAnnotationManager().getAnnotations(0).isEmpty());
        // The page is 595 x 842 points, rendered at one pixel a point: the left border at x 100.
        Bitmap bitmap = Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888);
        // No flags at all, including RENDER_ANNOTATIONS, so any red found must come from the page
        // content itself.
        NativePageRenderingConfig noAnnotations = new NativePageRenderingConfig(Color.WHITE, null, new ArrayList<>(), new ArrayList<>(), 0, EnumSet.noneOf(NativePageRenderingFlags.class));
        document.renderPage(0, bitmap, 595, 842, 0, 0, noAnnotations);
        // PDF y 225 is halfway up the square, which spans 200 to 250. With y down, that is row 842
        // - 225 = 617. The left border is at x 100 or, depending on the stroke, x 101.
        int border = Color.green(bitmap.getPixel(100, 842 - 225)) < 128 ? bitmap.getPixel(100, 842 - 225) : bitmap.getPixel(101, 842 - 225);
        assertTrue(Integer.toHexString(border), Color.red(border) > 200 && Color.green(border) < 128);
    }

    @Test
    public void incrementalSaveAppendsToTheFile() throws Exception {
        File file = makePdf();
        // The file's bytes before the save, to compare against what the incremental save leaves.
        byte[] before = Files.readAllBytes(file.toPath());
        NativeDocument document = open(file, null);
        document.setMetadata("Author", "Tester");
        // The second option is true, so the changes are appended rather than the file being
        // rewritten.
        assertFalse(document.save(new NativeDocumentSaveOptions(null, true, false)).getHasError());
        byte[] after = Files.readAllBytes(file.toPath());
        assertTrue(after.length > before.length);
        // The first before.length bytes must be unchanged, which shows the save only added bytes
        // after them.
        byte[] prefix = new byte[before.length];
        System.arraycopy(after, 0, prefix, 0, before.length);
        assertArrayEquals(before, prefix);

        // A second save appends to what the first one wrote.
        document.getAnnotationManager().createAnnotation(0, NativeAnnotationType.SQUARE, redSquare());
        assertFalse(document.save(new NativeDocumentSaveOptions(null, true, false)).getHasError());
        NativeDocument reopened = open(file, null);
        // The metadata from the first append and the annotation from the second are both in the
        // reopened file.
        assertEquals("Tester", reopened.getMetadata().get("Author"));
        assertEquals(1, reopened.getAnnotationManager().getAnnotations(0).size());
    }

    @Test
    public void theEditorChangesPagesAndWritesThemBack() throws Exception {
        File file = makePdf();
        NativeDocumentEditor editor = NativeDocumentEditor.create(open(file, null));
        // Insert a red 200 x 100 page at the front: [new, A4, landscape].
        editor.addPage(0, NativeNewPageConfiguration.createEmptyPage(new com.pspdfkit.utils.Size(200, 100), 0, Color.RED));
        // The second PDF's two pages go in at index 3, after the three pages, which gives five.
        editor.importDocument(3, new NativeDataDescriptor(makePdf().getPath(), null, null, null, null));
        assertEquals(5, editor.getPageCount());
        // Removing indexes 3 and 4 drops the imported pages again.
        editor.removePages(new java.util.HashSet<>(java.util.Arrays.asList(3, 4)));
        // Index 1 is now the A4 page.
        editor.rotatePages(new java.util.HashSet<>(java.util.Collections.singletonList(1)), 90);
        // The landscape page moves to the front; the destination counts the pages that stay before it.
        ArrayList<NativeEditingChange> moves = editor.movePages(new java.util.HashSet<>(java.util.Collections.singletonList(2)), 0);
        assertEquals(2, moves.get(0).getAffectedPageIndex());
        assertEquals(0, moves.get(0).getPageIndexDestination());
        // [landscape, new, A4]: the first page is the 300-point-high landscape one.
        assertEquals(300f, editor.getPageInfo(0).getSize().height, 0.01f);
        // The A4 page, now last. Its 90-degree turn reads back as rotation 1, here and after
        // saving.
        assertEquals(1, editor.getPageInfo(2).getRotation());
        // This page is added and then undone, so the count goes back to 3 and a redo becomes
        // possible.
        editor.addPage(3, NativeNewPageConfiguration.createEmptyPage(new com.pspdfkit.utils.Size(100, 100), 0, null));
        assertTrue(editor.canUndo());
        editor.undo();
        assertEquals(3, editor.getPageCount());
        assertTrue(editor.canRedo());
        // Writes the edited pages back to the file the editor was opened from.
        assertFalse(editor.saveDocument(null).getHasError());

        NativeDocument saved = open(file, null);
        assertEquals(3, saved.getPageCount());
        // Index 1 is the inserted 200-point-wide page. The landscape page first carries the
        // "quick" text.
        assertEquals(200f, saved.getPageInfo(1).getSize().width, 0.01f);
        assertTrue(saved.getPageText(0).contains("quick"));
        assertEquals(1, saved.getPageInfo(2).getRotation());

        // A new document: an editor of no document writes its pages to a new file.
        NativeDocumentEditor creator = NativeDocumentEditor.create(null);
        creator.addPage(0, NativeNewPageConfiguration.createEmptyPage(new com.pspdfkit.utils.Size(300, 400), 0, null));
        File created = new File(folder.getRoot(), "new.pdf");
        // saveDocument fails here, and writeToFilePath writes the pages to the given path instead.
        assertTrue(creator.saveDocument(null).getHasError());
        assertFalse(creator.writeToFilePath(created.getPath(), null).getHasError());
        assertEquals(400f, open(created, null).getPageInfo(0).getSize().height, 0.01f);
    }

    @Test
    public void savingWithAPasswordEncryptsTheDocument() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        NativeDataSink sink = new NativeDataSink() {
            // The sink keeps every chunk in memory, so the encrypted bytes can be reopened below.
            @Override public boolean writeData(byte[] data) { out.write(data, 0, data.length); return true; }
            @Override public boolean finish() { return true; }
        };
        // User password "secret", owner password "owner", and every permission granted.
        NativeDocumentSecurityOptions security = new NativeDocumentSecurityOptions("secret", "owner", EnumSet.allOf(NativeDocumentPermissions.class));
        assertFalse(open(makePdf(), null).saveToDataSink(sink, new NativeDocumentSaveOptions(security, false, false)).getHasError());

        NativeDocumentOpenResult none = NativeDocument.open(new NativeDataDescriptor(null, null, null, null, out.toByteArray()));
        // Opened from bytes with no password, the open fails and is flagged as a wrong password.
        assertTrue(none.getHasError() && none.getInvalidPassword());
        NativeDocumentOpenResult right = NativeDocument.open(new NativeDataDescriptor(null, null, null, "secret", out.toByteArray()));
        // With the user password, both pages from makePdf are there.
        assertEquals(2, right.getDocument().getPageCount());
    }

    @Test
    public void theLicenceGrantsNoFeature() {
        // In this test setup the licence grants not even the viewer feature, and no signature
        // feature.
        assertFalse(NativeLicense.license().supportsFeatures(EnumSet.of(NativeLicenseFeatures.PDF_VIEWER)));
        assertEquals(NativeSignatureFeatureAvailability.NONE, NativeLicense.license().signatureFeatureAvailability());
    }
}
