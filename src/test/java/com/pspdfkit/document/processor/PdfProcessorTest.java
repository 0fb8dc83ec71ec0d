/*
 * Builds PDFBox documents whose pages each show their name and 1-based number, runs PdfProcessor
 * tasks into files in a temporary folder, and reopens each output through the loader. The reopened
 * files are checked for page count, sizes, text and rendered pixels. Tasks start from an empty
 * task filled page by page, from a single new page, or from an existing document with pages
 * inserted. SharingOptions turns each annotation processing mode into a task. An output path
 * inside a missing folder must fail both the blocking run and the asynchronous run without
 * creating the file.
 */
package com.pspdfkit.document.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.utils.Size;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Processing documents as the viewer does: merging files, making a document of a picture, shared copies, and the errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfProcessorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        Nutrient.initialize(context, (String) null);
    }

    /** A document of pages of the given size, each showing its name and number. */
    private PdfDocument open(String name, int pages, float width, float height) throws Exception {
        // newFile fails on a repeated name, so every call within one test needs its own name.
        File file = folder.newFile(name + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 12);
                    stream.newLineAtOffset(10, 10);
                    // Pages read "name 1", "name 2" and so on at 10, 10 points, which the text
                    // assertions look for.
                    stream.showText(name + " " + (i + 1));
                    stream.endText();
                }
            }
            document.save(file);
        }
        return PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
    }

    @Test
    public void mergingDocumentsCopiesEveryPageInFileOrder() throws Exception {
        List<PdfDocument> files = List.of(open("first", 3, 200, 100), open("second", 2, 300, 400));
        // As the file actions merge: each page is added at the next index of the merged task.
        PdfProcessorTask task = PdfProcessorTask.empty();
        // Counts the pages already added, so the indices run 0 to 4 across both files: "first"
        // fills 0 to 2 and "second" fills 3 and 4.
        int processed = 0;
        for (PdfDocument document : files) {
            for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
                task.addNewPage(NewPage.fromPage(document, pageIndex).build(), processed++);
            }
        }
        File output = new File(folder.getRoot(), "merged.pdf");
        // Blocks until the run completes and returns its last progress value, which must count all
        // five pages.
        PdfProcessor.ProcessorProgress last = PdfProcessor.processDocumentAsync(task, output).blockingLast();
        assertEquals(5, last.getPagesProcessed());
        assertEquals(5, last.getTotalPages());

        PdfDocument merged = PdfDocumentLoader.openDocument(context, Uri.fromFile(output));
        assertEquals(5, merged.getPageCount());
        // Index 2 is the last 200 by 100 page of "first" and index 3 the first 300 by 400 page of
        // "second", so sizes survive the merge per page.
        assertEquals(new Size(200, 100), merged.getPageSize(2));
        assertEquals(new Size(300, 400), merged.getPageSize(3));
        assertTrue(merged.getPageText(3).contains("second 1"));
        assertTrue(merged.getPageText(0).contains("first 1"));
    }

    @Test
    public void aPictureBecomesTheOnePageOfANewDocument() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Red and blue stay equal: Robolectric's host bitmaps read the renderer's RGBA bytes as BGRA.
        picture.eraseColor(Color.GREEN);
        // The height is three quarters of the width, matching the picture's 40 by 30 proportions
        // so the image fills the page undistorted.
        Size size = new Size(NewPage.PAGE_SIZE_A4.width, NewPage.PAGE_SIZE_A4.width / 40 * 30);
        // The rectangle runs from 0 to the full width and from the full height down to 0, so the
        // image covers the whole page.
        NewPage page = NewPage.emptyPage(size).withPageItem(new PageImage(picture, new RectF(0f, size.height, size.width, 0f))).build();
        assertFalse(page.hasPdfPageSource());
        File output = new File(folder.getRoot(), "picture.pdf");
        PdfProcessor.processDocument(PdfProcessorTask.newPage(page), output);

        PdfDocument created = PdfDocumentLoader.openDocument(context, Uri.fromFile(output));
        assertEquals(1, created.getPageCount());
        assertEquals(size, created.getPageSize(0));
        // 100 by 75 keeps the 4:3 ratio; pixel 50, 37 is near the centre, well inside the picture,
        // so it must be exactly green.
        Bitmap rendered = created.renderPageToBitmap(context, 0, 100, 75, new PageRenderConfiguration.Builder().cache(false).build());
        assertEquals(Color.GREEN, rendered.getPixel(50, 37));
    }

    @Test
    public void pagesGoInAtTheirIndexAmongTheDocumentsPages() throws Exception {
        PdfDocument document = open("report", 2, 200, 100);
        File output = new File(folder.getRoot(), "copy.pdf");
        // The task starts with the document's two pages; the blank 50 by 60 page at index 1 pushes
        // "report 2" to index 2, and index 99, past the end, puts the copy of page 1 last, at
        // index 3.
        PdfProcessor.processDocument(PdfProcessorTask.fromDocument(document)
                .addNewPage(NewPage.emptyPage(new Size(50, 60)).build(), 1)
                .addNewPage(NewPage.fromPage(document, 1).build(), 99), output);

        PdfDocument copy = PdfDocumentLoader.openDocument(context, Uri.fromFile(output));
        assertEquals(4, copy.getPageCount());
        assertEquals(new Size(50, 60), copy.getPageSize(1));
        assertTrue(copy.getPageText(2).contains("report 2"));
        assertTrue(copy.getPageText(3).contains("report 2"));
    }

    /**
     * The thresholds allow for anti-aliasing; pure green passes with 255, 0, 0.
     */
    private static boolean isGreen(int pixel) {
        return Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void sharedCopiesDrawOrDropTheAnnotationsAsTheModeSays() throws Exception {
        PdfDocument document = open("notes", 1, 200, 100);
        // Left 10, top 90, right 90, bottom 10 in page points; rendered at 200 by 100, the page
        // maps one point to one pixel, so pixel 50, 50 falls inside this square.
        SquareAnnotation printed = new SquareAnnotation(0, new RectF(10, 90, 90, 10));
        printed.setFlags(EnumSet.of(AnnotationFlags.PRINT));
        // Covers x from 110 to 190, so pixel 150, 50 tests this square without the PDF print flag.
        SquareAnnotation onScreen = new SquareAnnotation(0, new RectF(110, 90, 190, 10));
        onScreen.setFlags(EnumSet.noneOf(AnnotationFlags.class));
        for (SquareAnnotation square : List.of(printed, onScreen)) {
            square.setColor(Color.GREEN);
            square.setFillColor(Color.GREEN);
            document.getAnnotationProvider().addAnnotationToPage(square);
        }
        PageRenderConfiguration configuration = new PageRenderConfiguration.Builder().cache(false).build();
        // KEEP keeps both annotations and draws both, FLATTEN keeps none but draws both, and
        // DELETE draws neither; any other mode must keep none and draw only the square with the
        // PRINT flag.
        for (PdfProcessorTask.AnnotationProcessingMode mode : PdfProcessorTask.AnnotationProcessingMode.values()) {
            File output = new File(folder.getRoot(), mode + ".pdf");
            PdfProcessor.processDocument(new SharingOptions(mode).getProcessorTask(document), output);
            PdfDocument copy = PdfDocumentLoader.openDocument(context, Uri.fromFile(output));
            boolean kept = mode == PdfProcessorTask.AnnotationProcessingMode.KEEP;
            assertEquals(mode.name(), kept ? 2 : 0, copy.getAnnotationProvider().getAnnotations(0).size());
            Bitmap page = copy.renderPageToBitmap(context, 0, 200, 100, configuration);
            boolean drawn = mode != PdfProcessorTask.AnnotationProcessingMode.DELETE;
            assertEquals(mode.name(), drawn, isGreen(page.getPixel(50, 50)));
            assertEquals(mode.name(), kept || mode == PdfProcessorTask.AnnotationProcessingMode.FLATTEN, isGreen(page.getPixel(150, 50)));
        }
    }

    @Test
    public void anUnwritableOutputFailsTheRun() throws Exception {
        PdfProcessorTask task = PdfProcessorTask.newPage(NewPage.emptyPage(NewPage.PAGE_SIZE_A4).build());
        // The parent folders do not exist, so the write must fail rather than create them.
        File output = new File(folder.getRoot(), "missing/folder/out.pdf");
        try {
            PdfProcessor.processDocument(task, output);
            fail("The output folder does not exist.");
        } catch (PdfProcessorException expected) {
            // Reported as the processor's error.
        }
        // Subscribes a test observer, waits up to 10 seconds for the run to end, and requires it
        // to end with a PdfProcessorException.
        PdfProcessor.processDocumentAsync(task, output).test().awaitDone(10, TimeUnit.SECONDS).assertError(PdfProcessorException.class);
        // Neither failed run may leave a partial file behind.
        assertFalse(output.exists());
    }
}
