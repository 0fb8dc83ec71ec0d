/*
 * Adds annotations of several kinds to a one-page PDF through the public annotation provider,
 * renders the page to check what the engine draws, then saves and reopens the file to check the
 * properties it kept. Before each test makePdf writes a new blank page of 200 by 100 points with
 * PdfBox. Renders are 200 by 100 pixels, so one pixel is one point and the pixel helper only flips
 * y. One test also reads the saved appearance stream with PdfBox.
 */
package com.pspdfkit.internal.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.utils.Size;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Annotations added through the annotation provider as the engine draws them on the page and keeps them in the file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationAppearanceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rewritten before each test, so every test starts from a blank page.
     */
    private File file;

    @Before
    public void makePdf() throws Exception {
        Nutrient.initialize(context, (String) null);
        file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            // A page 200 points wide and 100 high.
            document.addPage(new PDPage(new PDRectangle(200, 100)));
            document.save(file);
        }
    }

    /** The page at a pixel a point: PDF y grows upwards, the bitmap's downwards. */
    private int pixel(PdfDocument document, int x, int y) {
        // Renders page 0 at 200 by 100 pixels with caching off, so each call renders the page
        // anew.
        Bitmap page = document.renderPageToBitmap(context, 0, 200, 100, new PageRenderConfiguration.Builder().cache(false).build());
        // For example PDF (40, 60) reads bitmap row 40; y must be 1 to 100, as y 0 would fall one
        // row past the bitmap.
        return page.getPixel(x, 100 - y);
    }

    @Test
    public void anImageStampShowsItsImageWhereverItIsMovedAfterSaving() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // Green: Robolectric's host bitmaps read the renderer's RGBA pixels as BGRA, red and blue swapped.
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        // RectF(left, top, right, bottom) with top above bottom: x 20 to 60 and y 40 to 80,
        // centred on (40, 60).
        StampAnnotation stamp = new StampAnnotation(0, new RectF(20, 80, 60, 40), PredefinedStampType.CUSTOM.getStampType());
        stamp.setBitmap(image);
        // As an image signature is placed.
        stamp.setIsSignature(true);
        document.getAnnotationProvider().addAnnotationToPage(stamp);
        assertEquals(Color.GREEN, pixel(document, 40, 60));
        // (140, 60) lies outside the stamp and stays the page's white.
        assertEquals(Color.WHITE, pixel(document, 140, 60));
        // true because the added stamp changed the document.
        assertTrue(document.saveIfModified());

        PdfDocument reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // Read back from the saved file: the stamp is the first annotation on page 0.
        StampAnnotation saved = (StampAnnotation) reopened.getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals(new RectF(20, 80, 60, 40), saved.getBoundingBox());
        assertTrue(saved.isSignature());
        // Its picture is read back as the stamp's image.
        Bitmap picture = saved.getBitmap();
        assertEquals(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(Color.GREEN, pixel(reopened, 40, 60));
        // Moved to x 120 to 160 on the reopened document, without saving: its image follows to
        // centre (140, 60) and its old place turns white.
        saved.setBoundingBox(new RectF(120, 80, 160, 40));
        assertEquals(Color.GREEN, pixel(reopened, 140, 60));
        assertEquals(Color.WHITE, pixel(reopened, 40, 60));
    }

    @Test
    public void aStampWithoutAnImageShowsItsTextInItsColour() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // A stamp made with the text PAID and no bitmap, over x 20 to 180 and y 20 to 80.
        StampAnnotation stamp = new StampAnnotation(0, new RectF(20, 80, 180, 20), "PAID");
        stamp.setColor(Color.GREEN);
        document.getAnnotationProvider().addAnnotationToPage(stamp);
        // More than 400 exactly green pixels inside the 160 by 60 box shows the text drawn in the
        // stamp's colour.
        assertTrue("green pixels: " + greenPixels(document), greenPixels(document) > 400);
    }

    @Test
    public void aTurnedStampKeepsItsSubtitleFillAlphaAndBlendModeAndIsDrawnTurned() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // x 60 to 140 and y 30 to 70: 80 by 40 points, centred on (100, 50).
        StampAnnotation stamp = new StampAnnotation(0, new RectF(60, 70, 140, 30), "PAID");
        stamp.setSubtitle("by Jane");
        stamp.setColor(Color.GREEN);
        // Its content, 80 by 40, turned a quarter: the box becomes 40 by 80 about the same centre.
        stamp.setRotation(90, new Size(80, 40));
        stamp.setFillAlpha(0.5f);
        stamp.setBlendMode(BlendMode.MULTIPLY);
        document.getAnnotationProvider().addAnnotationToPage(stamp);
        assertTrue(greenPixels(document) > 100);
        assertTrue(document.saveIfModified());

        StampAnnotation saved = (StampAnnotation) PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider().getAnnotations(0).get(0);
        // Turned, 40 by 80 about (100, 50): x 80 to 120 and y 10 to 90.
        assertEquals(new RectF(80, 90, 120, 10), saved.getBoundingBox());
        assertEquals(90, saved.getRotation());
        assertEquals("by Jane", saved.getSubtitle());
        assertEquals(0.5f, saved.getFillAlpha(), 0.01f);
        assertEquals(BlendMode.MULTIPLY, saved.getBlendMode());
        // PdfBox reads the saved file directly, without going through the engine.
        try (PDDocument pdf = PDDocument.load(file)) {
            PDAppearanceStream appearance = pdf.getPage(0).getAnnotations().get(0).getNormalAppearanceStream();
            // The content keeps its size and is turned by the appearance's matrix; it starts with the fill alpha and blend mode.
            assertEquals(80, appearance.getBBox().getWidth(), 0.01f);
            // The matrix of a quarter turn has a sine of 1 in its shear-y place.
            assertEquals(1, appearance.getMatrix().getShearY(), 0.01f);
            // Takes the first named graphics state of the appearance's resources.
            PDExtendedGraphicsState state = appearance.getResources().getExtGState(appearance.getResources().getExtGStateNames().iterator().next());
            assertEquals(0.5f, state.getNonStrokingAlphaConstant(), 0.01f);
            // The BM entry of that state holds the blend mode's name.
            assertEquals("Multiply", state.getCOSObject().getNameAsString(COSName.BM));
        }
    }

    private int greenPixels(PdfDocument document) {
        Bitmap page = document.renderPageToBitmap(context, 0, 200, 100, new PageRenderConfiguration.Builder().cache(false).build());
        int green = 0;
        // Only pixels exactly equal to green count, so blended edges of shapes and letters are
        // left out.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 100; y++) if (page.getPixel(x, y) == Color.GREEN) green++;
        return green;
    }

    @Test
    public void shapesAreDrawnFromTheirPropertiesAndKeepThem() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // A horizontal line at y 50 from x 20 to 180, so (100, 50) lies on it.
        LineAnnotation arrow = new LineAnnotation(0, new PointF(20, 50), new PointF(180, 50));
        arrow.setLineEnds(LineEndType.NONE, LineEndType.OPEN_ARROW);
        arrow.setBorderWidth(4);
        PolygonAnnotation cloud = new PolygonAnnotation(0, Arrays.asList(new PointF(40, 10), new PointF(160, 10), new PointF(100, 40)));
        cloud.setBorderEffect(BorderEffect.CLOUDY);
        cloud.setBorderEffectIntensity(2);
        cloud.setBorderStyle(BorderStyle.DASHED);
        // Dashes of 3 on and 2 off.
        cloud.setBorderDashArray(Arrays.asList(3, 2));
        document.getAnnotationProvider().addAnnotationToPage(arrow);
        document.getAnnotationProvider().addAnnotationToPage(cloud);
        assertNotEquals(Color.WHITE, pixel(document, 100, 50));
        assertTrue(document.saveIfModified());

        // The test expects the annotations in the order they were added: the line at 0, the
        // polygon at 1.
        List<Annotation> saved = PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider().getAnnotations(0);
        // second is the end at the line's second point, (180, 50).
        assertEquals(LineEndType.OPEN_ARROW, ((LineAnnotation) saved.get(0)).getLineEnds().second);
        assertEquals(4f, saved.get(0).getBorderWidth(), 0.01f);
        assertEquals(BorderEffect.CLOUDY, saved.get(1).getBorderEffect());
        assertEquals(2f, saved.get(1).getBorderEffectIntensity(), 0.01f);
        assertEquals(BorderStyle.DASHED, saved.get(1).getBorderStyle());
        assertEquals(Arrays.asList(3, 2), saved.get(1).getBorderDashArray());
    }

    @Test
    public void freeTextIsWrittenInItsColourAndSizeOnAClearBox() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // x 20 to 190 and y 10 to 90: a box of 170 by 80 points.
        FreeTextAnnotation text = new FreeTextAnnotation(0, new RectF(20, 90, 190, 10), "MMMM");
        text.setTextColor(Color.GREEN);
        text.setTextSize(40);
        text.setTextJustification(FreeTextAnnotation.FreeTextTextJustification.CENTER);
        document.getAnnotationProvider().addAnnotationToPage(text);
        int green = greenPixels(document);
        // Letters 40 points high: far more than a thin line's pixels, far fewer than the box's.
        assertTrue("green pixels: " + green, green > 400 && green < 170 * 80 / 2);
        assertTrue(document.saveIfModified());

        FreeTextAnnotation saved = (FreeTextAnnotation) PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals("MMMM", saved.getContents());
        assertEquals(Color.GREEN, saved.getTextColor());
        assertEquals(40f, saved.getTextSize(), 0.01f);
        assertEquals(FreeTextAnnotation.FreeTextTextJustification.CENTER, saved.getTextJustification());
    }

    @Test
    public void aCalloutDrawsItsLineToThePointAndKeepsIt() throws Exception {
        PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // The text's box spans x 100 to 190 and y 60 to 90.
        FreeTextAnnotation callout = new FreeTextAnnotation(0, new RectF(100, 90, 190, 60), "Here");
        callout.setIntent(FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT);
        // The line runs from (10, 10) through the knee (50, 75) to (100, 75), the box's left edge.
        callout.setCallOutPoints(Arrays.asList(new PointF(10, 10), new PointF(50, 75), new PointF(100, 75)));
        callout.setLineEnd(LineEndType.OPEN_ARROW);
        document.getAnnotationProvider().addAnnotationToPage(callout);
        // The line, left of the text's box.
        Bitmap page = document.renderPageToBitmap(context, 0, 200, 100, new PageRenderConfiguration.Builder().cache(false).build());
        int drawn = 0;
        // Columns 0 to 94 lie left of the box's x 100, as pixels equal points, so only the callout
        // line and its arrow are counted.
        for (int x = 0; x < 95; x++) for (int y = 0; y < 100; y++) if (page.getPixel(x, y) != Color.WHITE) drawn++;
        assertTrue("line pixels: " + drawn, drawn > 40);
        assertTrue(document.saveIfModified());

        FreeTextAnnotation saved = (FreeTextAnnotation) PdfDocumentLoader.openDocument(context, Uri.fromFile(file)).getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals(FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT, saved.getIntent());
        // PointF compares x and y, so the points must come back exactly as set.
        assertEquals(Arrays.asList(new PointF(10, 10), new PointF(50, 75), new PointF(100, 75)), saved.getCallOutPoints());
        assertEquals(LineEndType.OPEN_ARROW, saved.getLineEnd());
    }
}
