package com.pspdfkit.internal.views.page.handler;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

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
import java.util.ArrayList;
import java.util.List;

/** Drawing shapes and writing text with the creation tools on the document screen as the intent builder opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationCreationModeHandlersTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> controller;
    private File file;
    private DocumentView documentView;
    private PageLayout page;
    /** View pixels of a PDF point of the page (300 by 400 points). */
    private float scale;

    @Before
    public void openDocument() throws Exception {
        Nutrient.initialize(context, (String) null);
        file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        for (long end = System.currentTimeMillis() + 30_000; controller.get().getDocument() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        documentView = controller.get().getPdfFragment().getViewCoordinator().getDocumentView();
        page = documentView.getChildWithPageIndex(0);
        scale = page.getWidth() / 300f;
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawsLinesRectanglesEllipsesPolygonsAndPolylines() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();

        // A drag draws a line from where it starts to where it ends (PDF y grows upwards).
        fragment.enterAnnotationCreationMode(AnnotationTool.LINE);
        drag(30, 50, 200, 50);
        LineAnnotation line = (LineAnnotation) document.getAnnotationProvider().getAnnotations(0).get(0);
        assertPoint(30, 350, line.getPoints().first);
        assertPoint(200, 350, line.getPoints().second);
        // The arrow is a line that ends in an open arrow.
        fragment.enterAnnotationCreationMode(AnnotationTool.LINE, AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW));
        drag(30, 80, 200, 80);
        LineAnnotation arrow = (LineAnnotation) document.getAnnotationProvider().getAnnotations(0).get(1);
        assertEquals(LineEndType.OPEN_ARROW, arrow.getLineEnds().second);
        assertEquals(LineEndType.NONE, line.getLineEnds().second);

        // Rectangles and ellipses fill the drag's box.
        fragment.enterAnnotationCreationMode(AnnotationTool.SQUARE);
        drag(50, 100, 150, 160);
        SquareAnnotation square = (SquareAnnotation) document.getAnnotationProvider().getAnnotations(0).get(2);
        assertBox(50, 300, 150, 240, square.getBoundingBox());
        // The page shows it once it has rendered again.
        for (long end = System.currentTimeMillis() + 30_000; pixelOf(55, 130) == Color.WHITE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNotEquals(Color.WHITE, pixelOf(55, 130));
        fragment.enterAnnotationCreationMode(AnnotationTool.CIRCLE);
        drag(250, 250, 150, 200);
        CircleAnnotation circle = (CircleAnnotation) document.getAnnotationProvider().getAnnotations(0).get(3);
        assertBox(150, 200, 250, 150, circle.getBoundingBox());

        // Each tap adds a corner; a double tap on the third corner closes the (cloudy) polygon.
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYGON, AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.CLOUDY));
        tap(20, 300);
        tap(200, 300);
        tap(110, 390);
        assertEquals(4, document.getAnnotationProvider().getAnnotations(0).size());
        tap(110, 390);
        PolygonAnnotation polygon = (PolygonAnnotation) document.getAnnotationProvider().getAnnotations(0).get(4);
        assertEquals(3, polygon.getPoints().size());
        assertPoint(110, 10, polygon.getPoints().get(2));
        assertEquals(BorderEffect.CLOUDY, polygon.getBorderEffect());

        // A polyline ends on a double tap even with two corners; a drag moves the corner it adds.
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYLINE);
        tap(20, 200);
        drag(150, 200, 280, 390);
        // The open polyline is drawn over the page while it is made.
        assertEquals(Color.BLUE, pixelOf(150, 295));
        tap(280, 390);
        PolylineAnnotation polyline = (PolylineAnnotation) document.getAnnotationProvider().getAnnotations(0).get(5);
        assertEquals(2, polyline.getPoints().size());
        assertPoint(280, 10, polyline.getPoints().get(1));

        // The shapes take the tool's width, undo takes the last one away, and the engine saves them.
        assertEquals(5f, line.getBorderWidth(), 0.01);
        fragment.getUndoManager().undo();
        assertEquals(5, document.getAnnotationProvider().getAnnotations(0).size());
        assertTrue(document.saveIfModified());
        List<String> subtypes = new ArrayList<>();
        try (PDDocument saved = PDDocument.load(file)) {
            for (PDAnnotation annotation : saved.getPage(0).getAnnotations()) {
                subtypes.add(annotation.getSubtype());
            }
        }
        assertEquals(List.of("Line", "Line", "Square", "Circle", "Polygon"), subtypes);
    }

    @Test
    public void aCornerPutCloseToTheFirstClosesThePolygon() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYGON);
        tap(20, 20);
        tap(200, 20);
        tap(200, 200);
        // The fourth corner, near the first, is put on it, and the lift there finishes the polygon.
        tap(23, 22);
        PolygonAnnotation polygon = (PolygonAnnotation) fragment.getDocument().getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals(4, polygon.getPoints().size());
        assertPoint(20, 380, polygon.getPoints().get(3));
    }

    @Test
    public void aTapOrAnUnfinishedShapeDrawsNothingUntilTheToolIsLeft() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        fragment.enterAnnotationCreationMode(AnnotationTool.SQUARE);
        tap(100, 100);
        fragment.enterAnnotationCreationMode(AnnotationTool.LINE);
        tap(100, 100);
        assertTrue(document.getAnnotationProvider().getAnnotations(0).isEmpty());

        // A polyline that is still open is kept as it is when another tool is picked.
        fragment.enterAnnotationCreationMode(AnnotationTool.POLYLINE);
        tap(20, 20);
        tap(200, 20);
        tap(200, 200);
        fragment.enterAnnotationCreationMode(AnnotationTool.INK);
        List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        assertEquals(1, annotations.size());
        assertEquals(3, ((PolylineAnnotation) annotations.get(0)).getPoints().size());
    }

    @Test
    public void aTapWithThePenDrawsNoInk() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        fragment.enterAnnotationCreationMode(AnnotationTool.INK);
        tap(100, 100);
        assertTrue(fragment.getDocument().getAnnotationProvider().getAnnotations(0).isEmpty());
    }

    @Test
    public void writesFreeTextWhereThePageIsTapped() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT);
        // A tap opens a text field there; the next tap ends the editing and adds what was typed.
        tap(40, 60);
        EditText field = textField();
        field.setText("Signed in two copies");
        tap(200, 300);
        assertEquals(null, textField());
        FreeTextAnnotation freeText = (FreeTextAnnotation) document.getAnnotationProvider().getAnnotations(0).get(0);
        assertEquals("Signed in two copies", freeText.getContents());
        RectF box = freeText.getBoundingBox();
        assertEquals(40, box.left, 1);
        assertEquals(340, box.top, 1);
        // The box fits the text's one line.
        assertTrue(box.width() > 100 && box.width() < 260);
        assertTrue(box.top - box.bottom > 18 && box.top - box.bottom < 36);

        // A field left empty adds nothing; one still open when the mode is left is added.
        tap(40, 200);
        tap(40, 300);
        tap(40, 300);
        textField().setText("Draft");
        fragment.exitCurrentlyActiveMode();
        assertEquals(2, document.getAnnotationProvider().getAnnotations(0).size());
        assertEquals("Draft", document.getAnnotationProvider().getAnnotations(0).get(1).getContents());

        // A callout's text stands up and to the right of the tap, its line leads to the tapped point; its size is the tool's.
        fragment.getAnnotationPreferences().setTextSize(AnnotationTool.FREETEXT_CALLOUT, AnnotationToolVariant.defaultVariant(), 30f);
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT_CALLOUT);
        tap(100, 300);
        textField().setText("Look here");
        tap(250, 50);
        FreeTextAnnotation callout = (FreeTextAnnotation) document.getAnnotationProvider().getAnnotations(0).get(2);
        assertEquals(30f, callout.getTextSize(), 0.001f);
        assertEquals(FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT, callout.getIntent());
        assertPoint(100, 100, callout.getCallOutPoints().get(0));
        RectF calloutBox = callout.getBoundingBox();
        assertTrue(calloutBox.left < 100 && calloutBox.bottom < 100);
        assertEquals(140, calloutBox.top, 1);
        // The text keeps to its own box: the line's part of the bounds is inset.
        assertEquals(140, calloutBox.left + callout.getTextInsets().left, 1);
    }

    private EditText textField() {
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 1);
        assertEquals(y, point.y, 1);
    }

    private static void assertBox(float left, float top, float right, float bottom, RectF box) {
        assertEquals(left, box.left, 1);
        assertEquals(top, box.top, 1);
        assertEquals(right, box.right, 1);
        assertEquals(bottom, box.bottom, 1);
    }

    private int pixelOf(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(Math.round(x * scale), Math.round(y * scale));
    }

    private void tap(float x, float y) {
        drag(x, y, x, y);
    }

    /** Drags a finger over the page as the document view receives it, between points of the page in PDF points from its top left. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        float left = page.getLeft() - documentView.getScrollX();
        float top = page.getTop() - documentView.getScrollY();
        long downTime = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0));
        for (int i = 1; i <= 4; i++) {
            float x = fromX + (toX - fromX) * i / 4;
            float y = fromY + (toY - fromY) * i / 4;
            documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, left + x * scale, top + y * scale, 0));
        }
        documentView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
