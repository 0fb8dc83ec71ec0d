/*
 * Builds a one-page PDF of 300 by 400 points with PDFBox, opens it, and adds two filled squares
 * and an unfilled circle before each test. Each test makes an AnnotationHitDetector over a list of
 * touchable annotations and asks which annotations a view point hits, passing pdfToView to map
 * between view pixels and page points. The expected lists fix the order of the hits, with the
 * smaller nested square before the larger one. They also fix which annotations a type exclusion, a
 * hidden flag or an interaction filter leaves out.
 */
package com.pspdfkit.internal.views.page.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/** Which annotations of a page a touch hits, and in which order: what selecting an annotation on the page rests on. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationHitDetectorTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /** Page (300 by 400 points) to view, one pixel a point: the view's y runs down from the page's top. */
    private final Matrix pdfToView = new Matrix();
    private Annotation big;
    private Annotation small;
    private Annotation circle;
    private PdfDocument document;

    @Before
    public void addAnnotations() throws Exception {
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        // RectF takes left, top, right and bottom in PDF points, so top is the larger y: the big
        // square spans x 20 to 220 and y 180 to 380.
        big = new SquareAnnotation(0, new RectF(20, 380, 220, 180));
        small = new SquareAnnotation(0, new RectF(100, 300, 140, 260));
        // The circle gets no fill colour, unlike the two squares, so a touch inside it is expected
        // to miss.
        circle = new CircleAnnotation(0, new RectF(200, 100, 280, 20));
        big.setFillColor(Color.YELLOW);
        small.setFillColor(Color.BLUE);
        for (Annotation annotation : Arrays.asList(big, small, circle)) {
            document.getAnnotationProvider().addAnnotationToPage(annotation);
        }
        // Together these two steps map a page point (x, y) to view (x, 400 - y); for example the
        // PDF point (120, 280) lands at view (120, 120).
        pdfToView.setScale(1f, -1f);
        pdfToView.postTranslate(0f, 400f);
    }

    /**
     * The excluded types go to the constructor, while the touchable list is given separately and
     * can be replaced later.
     */
    private AnnotationHitDetector detector(EnumSet<AnnotationType> excludedTypes) {
        AnnotationHitDetector detector = new AnnotationHitDetector(context, excludedTypes);
        detector.setTouchableAnnotations(Arrays.asList(big, small, circle));
        return detector;
    }

    @Test
    public void touchHitsFilledShapesInsideAndEmptyOnesOnTheirOutlineNearestFirst() {
        AnnotationHitDetector detector = detector(EnumSet.noneOf(AnnotationType.class));
        // The middle of the small square, which lies in the big one (view y = 400 - 280).
        assertEquals(Arrays.asList(small, big), detector.getTouchedAnnotations(120f, 120f, pdfToView));
        // The big square alone, far from the small one.
        assertEquals(Arrays.asList(big), detector.getTouchedAnnotations(40f, 40f, pdfToView));
        // The circle has no fill: its outline is hit (its left edge), its inside is not.
        assertEquals(Arrays.asList(circle), detector.getTouchedAnnotations(200f, 340f, pdfToView));
        // View (240, 340) is the PDF point (240, 60), the circle's centre, well away from its
        // outline.
        assertTrue(detector.getTouchedAnnotations(240f, 340f, pdfToView).isEmpty());
        // View (290, 10) is the PDF point (290, 390), outside every annotation's box.
        assertTrue(detector.getTouchedAnnotations(290f, 10f, pdfToView).isEmpty());
    }

    @Test
    public void hiddenExcludedAndFilteredAnnotationsAreNotHit() {
        // The circle's type is excluded, so the point on its outline that hits it in the first
        // test hits nothing here.
        AnnotationHitDetector detector = detector(EnumSet.of(AnnotationType.CIRCLE));
        assertTrue(detector.getTouchedAnnotations(200f, 340f, pdfToView).isEmpty());

        small.setFlags(EnumSet.of(AnnotationFlags.HIDDEN));
        // The list is handed over again after the flag changes and before the hit is asked for.
        detector.setTouchableAnnotations(Arrays.asList(big, small, circle));
        assertEquals(Arrays.asList(big), detector.getTouchedAnnotations(120f, 120f, pdfToView));

        small.setFlags(EnumSet.noneOf(AnnotationFlags.class));
        // The filter keeps every annotation but big, so only small remains at the point where the
        // two overlap.
        detector.setInteractionFilter(annotation -> annotation != big);
        List<Annotation> touched = detector.getTouchedAnnotations(120f, 120f, pdfToView);
        assertEquals(Arrays.asList(small), touched);
    }

    @Test
    public void aTouchAtThePageOriginHitsWhatLiesThereAndAPolygonWithoutPointsIsHitByItsBox() {
        Annotation corner = new SquareAnnotation(0, new RectF(0, 60, 60, 0));
        corner.setFillColor(Color.RED);
        // The polygon is built with an empty point list, so only the bounding box set next gives
        // it an area.
        Annotation polygon = new PolygonAnnotation(0, new ArrayList<>());
        polygon.setBoundingBox(new RectF(100, 100, 200, 20));
        polygon.setFillColor(Color.GREEN);
        document.getAnnotationProvider().addAnnotationToPage(corner);
        document.getAnnotationProvider().addAnnotationToPage(polygon);
        AnnotationHitDetector detector = detector(EnumSet.noneOf(AnnotationType.class));
        // The circle is left out of this list, so it cannot be hit here.
        detector.setTouchableAnnotations(Arrays.asList(big, corner, polygon));
        // The page's bottom left corner (view y = 400) is the PDF point (0, 0).
        assertEquals(Arrays.asList(corner), detector.getTouchedAnnotations(0f, 400f, pdfToView));
        // View (150, 340) is the PDF point (150, 60), inside the polygon's box of x 100 to 200 and
        // y 20 to 100.
        assertEquals(Arrays.asList(polygon), detector.getTouchedAnnotations(150f, 340f, pdfToView));
    }
}
