/*
 * Tests the public AnnotationProvider on two-page documents made with PdfBox. The first test adds,
 * changes and removes annotations, checks the listener events they raise, saves incrementally and
 * reads the results back from the reopened file. The second checks the guards on adding, the
 * removal of an annotation the document doesn't hold, and a z-order move. The third checks that a
 * move survives saving. Nutrient is initialised before each test, and documents are opened through
 * PdfDocumentLoader from a temporary file.
 */
package com.pspdfkit.internal.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Annotations added, changed and removed on a document's pages, kept when the document is saved. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        Nutrient.initialize(context, (String) null);
    }

    private File makePdf() throws Exception {
        File file = folder.newFile("annotations.pdf");
        try (PDDocument document = new PDDocument()) {
            // Two pages of 400 by 300 give page indexes 0 and 1, so page 2 is out of range in the
            // guard test.
            document.addPage(new PDPage(new PDRectangle(400, 300)));
            document.addPage(new PDPage(new PDRectangle(400, 300)));
            document.save(file);
        }
        return file;
    }

    @Test
    public void addedChangedAndRemovedAnnotationsAreKeptOnSave() throws Exception {
        File file = makePdf();
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        AnnotationProvider provider = document.getAnnotationProvider();
        assertTrue(provider.getAnnotations(0).isEmpty());
        List<String> events = new ArrayList<>();
        // The listener records one string per event, so the exact sequence and count of
        // notifications can be compared; z-order changes are ignored here.
        provider.addOnAnnotationUpdatedListener(new AnnotationProvider.OnAnnotationUpdatedListener() {
            @Override public void onAnnotationCreated(Annotation annotation) { events.add("created " + annotation.getType()); }
            @Override public void onAnnotationUpdated(Annotation annotation) { events.add("updated " + annotation.getType()); }
            @Override public void onAnnotationRemoved(Annotation annotation) { events.add("removed " + annotation.getType()); }
            @Override public void onAnnotationZOrderChanged(int pageIndex, List<Annotation> oldOrder, List<Annotation> newOrder) { }
        });

        // Rectangles here give top larger than bottom, as in PDF page space, where y grows upward:
        // this square spans 50 to 150 across and 150 to 250 up.
        SquareAnnotation square = new SquareAnnotation(0, new RectF(50, 250, 150, 150));
        square.setColor(Color.RED);
        square.setContents("Check this");
        provider.addAnnotationToPage(square);
        assertTrue(square.isAttached());
        InkAnnotation ink = new InkAnnotation(1);
        ink.setLines(Collections.singletonList(Arrays.asList(new PointF(10, 10), new PointF(60, 80), new PointF(90, 20))));
        provider.addAnnotationToPage(ink);
        HighlightAnnotation highlight = new HighlightAnnotation(1, Collections.singletonList(new RectF(20, 200, 120, 180)));
        provider.addAnnotationToPage(highlight);
        // Annotations are listed per page in the order they were added, so page 1 holds the ink,
        // then the highlight.
        assertEquals(Arrays.asList(square), provider.getAnnotations(0));
        assertEquals(Arrays.asList(ink, highlight), provider.getAnnotations(1));
        assertEquals(Arrays.asList(highlight), provider.getAllAnnotationsOfType(EnumSet.of(AnnotationType.HIGHLIGHT)));

        // The box change and the flag change each raise onAnnotationUpdated, which is why "updated
        // SQUARE" is recorded twice.
        square.setBoundingBox(new RectF(60, 260, 200, 160));
        square.setFlags(EnumSet.of(AnnotationFlags.PRINT));
        provider.removeAnnotationFromPage(highlight);
        assertFalse(highlight.isAttached());
        assertEquals(Arrays.asList(ink), provider.getAnnotations(1));
        assertEquals(Arrays.asList("created SQUARE", "created INK", "created HIGHLIGHT", "updated SQUARE", "updated SQUARE", "removed HIGHLIGHT"), events);
        assertTrue(provider.hasUnsavedChanges());
        assertTrue(square.isModified());
        byte[] before = Files.readAllBytes(file.toPath());
        // saveIfModified returns true because there are unsaved changes, and it clears the
        // square's modified state.
        assertTrue(document.saveIfModified());
        // The default save is incremental: the changes are appended to the file as it was.
        byte[] after = Files.readAllBytes(file.toPath());
        assertTrue(after.length > before.length);
        // The old file must be an exact prefix of the new one: the new bytes are cut to the old
        // length and compared.
        assertTrue(Arrays.equals(before, Arrays.copyOf(after, before.length)));
        assertFalse(square.isModified());

        PdfDocument reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        AnnotationProvider readBack = reopened.getAnnotationProvider();
        List<Annotation> firstPage = readBack.getAnnotations(0);
        assertEquals(1, firstPage.size());
        SquareAnnotation savedSquare = (SquareAnnotation) firstPage.get(0);
        // The box, colour, contents and PRINT flag all come back from the file unchanged.
        assertEquals(new RectF(60, 260, 200, 160), savedSquare.getBoundingBox());
        assertEquals(Color.RED, savedSquare.getColor());
        assertEquals("Check this", savedSquare.getContents());
        assertTrue(savedSquare.hasFlag(AnnotationFlags.PRINT));
        assertFalse(savedSquare.isModified());
        // The added annotations keep their object numbers in the saved file.
        assertEquals(square.getObjectNumber(), savedSquare.getObjectNumber());
        // The removed highlight stays gone.
        assertTrue(readBack.getAllAnnotationsOfType(EnumSet.of(AnnotationType.HIGHLIGHT)).isEmpty());
        assertEquals(1, readBack.getAnnotations(1).size());
        List<Annotation> secondPage = readBack.getAllAnnotationsOfType(EnumSet.of(AnnotationType.INK));
        assertEquals(1, secondPage.size());
        InkAnnotation savedInk = (InkAnnotation) secondPage.get(0);
        // The ink added to page 1 is read back on page 1 with its three points in order.
        assertEquals(1, savedInk.getPageIndex());
        assertEquals(ink.getObjectNumber(), savedInk.getObjectNumber());
        assertEquals(Arrays.asList(new PointF(10, 10), new PointF(60, 80), new PointF(90, 20)), savedInk.getLines().get(0));

        // An annotation read from the file, removed and saved again, stays gone too.
        readBack.removeAnnotationFromPage(savedInk);
        assertTrue(reopened.saveIfModified());
        // A third opening reads the file after the second save: page 1 is empty and the square
        // remains on page 0.
        AnnotationProvider again = PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider();
        assertTrue(again.getAnnotations(1).isEmpty());
        assertEquals(1, again.getAnnotations(0).size());
    }

    @Test
    public void annotationsAreAddedOnceAndOnlyToPagesOfTheDocument() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(makePdf()));
        AnnotationProvider provider = document.getAnnotationProvider();
        SquareAnnotation square = new SquareAnnotation(0, new RectF(0, 10, 10, 0));
        provider.addAnnotationToPage(square);
        try {
            // Adding an annotation that is already attached throws IllegalArgumentException; fail
            // marks the test failed if no exception is thrown.
            provider.addAnnotationToPage(square);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Page index 2 is past the last page, which also throws IllegalArgumentException.
            provider.addAnnotationToPage(new SquareAnnotation(2, new RectF(0, 10, 10, 0)));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Neither rejected add changed page 0.
        assertEquals(1, provider.getAnnotations(0).size());
        // Removing an annotation that the document doesn't hold changes nothing.
        provider.removeAnnotationFromPage(new SquareAnnotation(0, new RectF(0, 10, 10, 0)));
        assertEquals(1, provider.getAnnotations(0).size());

        SquareAnnotation second = new SquareAnnotation(0, new RectF(20, 30, 30, 20));
        provider.addAnnotationToPage(second);
        // The z-index counts from 0: the square added first is 0, and the second is 1.
        assertEquals(1, provider.getZIndex(second));
        // blockingAwait waits for the asynchronous move to finish, so the order check that follows
        // sees its result.
        provider.moveAnnotationAsync(second, 0).blockingAwait();
        assertEquals(Arrays.asList(second, square), provider.getAnnotations(0));
    }

    @Test
    public void aMovedAnnotationKeepsItsPlaceWhenSaved() throws Exception {
        File file = makePdf();
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        AnnotationProvider provider = document.getAnnotationProvider();
        provider.addAnnotationToPage(new SquareAnnotation(0, new RectF(0, 10, 10, 0)));
        InkAnnotation ink = new InkAnnotation(0);
        provider.addAnnotationToPage(ink);
        // The ink is added after the square, so it starts at index 1; moving it to 0 puts it
        // before the square.
        provider.moveAnnotationAsync(ink, 0).blockingAwait();
        assertTrue(document.saveIfModified());
        List<Annotation> saved = PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider().getAnnotations(0);
        // The reopened page lists INK first, so the saved file keeps the moved order rather than
        // the order of adding.
        assertEquals(Arrays.asList(AnnotationType.INK, AnnotationType.SQUARE), Arrays.asList(saved.get(0).getType(), saved.get(1).getType()));
    }
}
