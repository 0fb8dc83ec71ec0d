/*
 * Builds small PDFs with PDFBox in a temporary folder and checks what the loader reports for them:
 * page count, size, text and text boxes, title, outline and a rendered bitmap. It also checks that
 * a metadata change is saved back into the same file. The set-up method runs before every test so
 * that the SDK is ready before any document is opened. The password tests save an encrypted copy,
 * then check that the loader refuses it and, through PDFBox, which permission bits were written. A
 * malformed file and a data-provider source cover the remaining ways of opening a document.
 */
package com.pspdfkit.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.providers.ContentResolverDataProvider;
import com.pspdfkit.exceptions.InvalidPasswordException;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.utils.Size;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;

/** Opening, reading and saving documents through the loader, and the errors that the viewer tells apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfDocumentLoaderTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so the fixed
     * name in makePdf is reused safely; newFile would fail on a second call with the same name in
     * one test, and each test calls makePdf at most once.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        Nutrient.initialize(context, (String) null);
    }

    /**
     * One 400 by 300 point page with "Quarterly report" in 24-point Helvetica, the title "Report"
     * and a one-entry outline "Results" aimed at that page; these are the exact values the first
     * test asserts.
     */
    private File makePdf() throws Exception {
        File file = folder.newFile("document.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(400, 300));
            document.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.beginText();
                stream.setFont(PDType1Font.HELVETICA, 24);
                stream.newLineAtOffset(50, 100);
                stream.showText("Quarterly report");
                stream.endText();
            }
            document.getDocumentInformation().setTitle("Report");
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Results");
            // The destination holds the page object that was added, so the loader can resolve it
            // to page index 0.
            PDPageFitDestination destination = new PDPageFitDestination();
            destination.setPage(page);
            chapter.setDestination(destination);
            PDDocumentOutline outline = new PDDocumentOutline();
            outline.addLast(chapter);
            document.getDocumentCatalog().setDocumentOutline(outline);
            // Saving happens before the try-with-resources closes the PDDocument, so the file is
            // complete before the loader reads it.
            document.save(file);
        }
        return file;
    }

    @Test
    public void opensReadsAndSavesADocumentBackToItsFile() throws Exception {
        File file = makePdf();
        // The file Uri is both the source and the target that saveIfModified later writes to.
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        assertEquals(1, document.getPageCount());
        assertEquals(new Size(400, 300), document.getPageSize(0));
        assertTrue(document.getPageText(0).contains("Quarterly report"));
        assertFalse("the text has its boxes", document.getPageTextRects(0).isEmpty());
        assertEquals("Report", document.getTitle());
        // 200 by 150 is half of the 400 by 300 page, keeping its aspect ratio; caching is turned
        // off so the bitmap comes from this render.
        Bitmap cover = document.renderPageToBitmap(context, 0, 200, 150, new PageRenderConfiguration.Builder().cache(false).build());
        assertEquals(200, cover.getWidth());
        assertTrue("the page's text is drawn", hasInk(cover));
        // Nothing has changed since opening, so saveIfModified must return false.
        assertFalse(document.saveIfModified());

        // The outline is read through the internal document type, hence the cast.
        List<OutlineElement> outline = ((InternalPdfDocument) document).getOutline();
        assertEquals(1, outline.size());
        assertEquals("Results", outline.get(0).getTitle());
        // The fit destination built in makePdf arrives as a GoToAction on page index 0.
        assertEquals(0, ((GoToAction) outline.get(0).getAction()).getPageIndex());

        // Changing the metadata marks the document as modified, so the save that follows returns
        // true and writes to the original file.
        document.getPdfMetadata().setAuthor("Ada");
        assertTrue(document.wasModified());
        assertTrue(document.saveIfModified());

        PdfDocument reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        assertEquals("Ada", reopened.getPdfMetadata().getAuthor());
        // A newly opened document starts unmodified even though its file was just rewritten.
        assertFalse(reopened.wasModified());
    }

    /**
     * Compares every pixel with opaque white and stops at the first one that differs; anti-aliased
     * grey edges count as ink, and only an all-white bitmap gives false.
     */
    private static boolean hasInk(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) return true;
            }
        }
        return false;
    }

    @Test
    public void aCopySavedWithAPasswordOpensOnlyWithIt() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(makePdf()));
        File copy = new File(folder.getRoot(), "protected.pdf");
        DocumentSaveOptions options = document.getDefaultDocumentSaveOptions();
        options.setPassword("secret");
        // Writes to a new path, so the unencrypted source file stays as it was.
        document.save(copy.getPath(), options);

        // Both a missing password (null) and a wrong one must throw InvalidPasswordException; if
        // the open succeeds, fail is reached.
        for (String password : new String[] {null, "wrong"}) {
            try {
                PdfDocumentLoader.openDocument(context, Uri.fromFile(copy), password);
                fail("opened with password " + password);
            } catch (InvalidPasswordException expected) {
                // The viewer asks for the password on this exception.
            }
        }
        // Only the password that was set opens the copy, and the copy keeps the single page.
        assertEquals(1, PdfDocumentLoader.openDocument(context, Uri.fromFile(copy), "secret").getPageCount());
    }

    @Test
    public void aCopySavedWithAPasswordKeepsTheRestrictedPermissions() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(makePdf()));
        File copy = new File(folder.getRoot(), "restricted.pdf");
        // The permission set holds only PRINTING, so every other right is expected to be absent
        // from the written file.
        document.save(copy.getPath(), new DocumentSaveOptions("secret", EnumSet.of(DocumentPermissions.PRINTING), false, null));
        try (PDDocument pdf = PDDocument.load(copy, "secret")) {
            // PDFBox opens the copy with the same password and decodes the permission bits from
            // its encryption data.
            AccessPermission written = new AccessPermission(pdf.getEncryption().getPermissions());
            assertTrue(written.canPrint());
            assertFalse(written.canModify());
        }
    }

    @Test
    public void aBrokenFileFailsWithAnIoErrorThatIsNotAPasswordError() throws Exception {
        File file = folder.newFile("broken.pdf");
        // The bytes start like a PDF header but contain no real body, so parsing must fail rather
        // than open an empty document.
        Files.write(file.toPath(), "%PDF-1.7 not really".getBytes(StandardCharsets.US_ASCII));
        try {
            PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
            fail("opened a broken file");
        } catch (InvalidPasswordException e) {
            fail("a broken file is not a password error");
        } catch (IOException expected) {
            // Shown as a loading error.
        }
    }

    @Test
    public void aDataProviderIsReadThroughTheEngine() throws Exception {
        File file = makePdf();
        // The bytes come through a ContentResolverDataProvider instead of a direct path, yet the
        // same title and text must come out.
        PdfDocument document = PdfDocumentLoader.openDocument(context, new DocumentSource(new ContentResolverDataProvider(Uri.fromFile(file))));
        assertEquals("Report", document.getPdfMetadata().getTitle());
        assertTrue(document.getPageText(0).contains("Quarterly report"));
    }
}
