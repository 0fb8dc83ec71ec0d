package com.pspdfkit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.Nutrient;
import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.signatures.SignaturePickerFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;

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
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Signing a page on the document screen as the intent builder opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfActivitySignatureTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> controller;

    @Before
    public void openDocument() throws Exception {
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(300, 400)));
            document.save(file);
        }
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        waitFor(() -> controller.get().getDocument() != null);
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawsASignatureThatIsPlacedSavedReusedAndDeleted() throws Exception {
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;
        // The toolbar offers the signature tool only with the licence's signature feature, which the
        // licence stand-in refuses: the test begins behind that check.
        fragment.enterAnnotationCreationMode(AnnotationTool.SIGNATURE);
        tap(documentView, page.getLeft() - documentView.getScrollX() + 150 * scale, page.getTop() - documentView.getScrollY() + 100 * scale);

        // Draw in the picker, and accept: the signature (saved, as the default strategy says) is
        // placed as a signature ink annotation centred on the tapped point.
        View dialogView = picker().requireDialog().getWindow().getDecorView();
        // The colour buttons open on a tap; a tap on one then draws in its colour (the one
        // drawn first, under the black one on top, is red).
        ViewGroup colors = dialogView.findViewById(R.id.pspdf__signature_controller_view);
        View red = colors.getChildAt(0);
        red.performClick();
        red.performClick();
        View canvas = dialogView.findViewById(R.id.pspdf__signature_canvas_view);
        drag(canvas, 20, 100, 220, 60);
        dialogView.findViewById(R.id.pspdf__signature_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker());
        // The screen draws with the signature on its page.
        View window = controller.get().getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        assertEquals(1, annotations.size());
        InkAnnotation ink = (InkAnnotation) annotations.get(0);
        assertTrue(ink.isSignature());
        assertEquals(Color.RED, ink.getColor());
        RectF box = ink.getBoundingBox();
        assertEquals(150, box.centerX(), 2);
        assertEquals(300, box.centerY(), 2);
        assertEquals(1, fragment.getSignatureStorage().getSignatures().size());

        // The next tap's picker lists the saved signature: a tap on it places it again, kept on
        // the page when the tap is at its corner.
        tap(documentView, page.getLeft() - documentView.getScrollX() + 299 * scale, page.getTop() - documentView.getScrollY() + 399 * scale);
        ViewGroup list = picker().requireDialog().getWindow().getDecorView().findViewById(R.id.pspdf__signature_list);
        assertEquals(1, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof SignatureView);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, document.getAnnotationProvider().getAnnotations(0).size());
        RectF cornerBox = document.getAnnotationProvider().getAnnotations(0).get(1).getBoundingBox();
        assertEquals(box.width(), cornerBox.width(), 0.5f);
        assertTrue(cornerBox.right <= 300.01f && cornerBox.bottom >= -0.01f && cornerBox.right > 299 && cornerBox.bottom < 1);

        // A picker open when the screen is recreated (the device turned) lists the saved signature
        // again, and a long tap on it deletes it.
        tap(documentView, page.getLeft() - documentView.getScrollX() + 100 * scale, page.getTop() - documentView.getScrollY() + 300 * scale);
        controller.recreate();
        waitFor(() -> controller.get().getDocument() != null);
        fragment = controller.get().getPdfFragment();
        list = picker().requireDialog().getWindow().getDecorView().findViewById(R.id.pspdf__signature_list);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performLongClick();
        assertEquals(0, list.getChildCount());
        assertTrue(fragment.getSignatureStorage().getSignatures().isEmpty());
    }

    @Test
    public void signsAnUnsignedSignatureFieldInItsRectangle() throws Exception {
        File file = folder.newFile("form.pdf");
        try (PDDocument pdf = new PDDocument()) {
            PDPage pdfPage = new PDPage(new PDRectangle(300, 400));
            pdf.addPage(pdfPage);
            PDAcroForm form = new PDAcroForm(pdf);
            pdf.getDocumentCatalog().setAcroForm(form);
            PDSignatureField field = new PDSignatureField(form);
            field.setPartialName("signature");
            PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(50, 50, 200, 50));
            widget.setPage(pdfPage);
            pdfPage.setAnnotations(Collections.singletonList(widget));
            form.setFields(Collections.singletonList(field));
            pdf.save(file);
        }
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        waitFor(() -> controller.get().getDocument() != null);
        PdfFragment fragment = controller.get().getPdfFragment();
        PdfDocument document = fragment.getDocument();
        DocumentView documentView = fragment.getViewCoordinator().getDocumentView();
        PageLayout page = documentView.getChildWithPageIndex(0);
        float scale = page.getWidth() / 300f;

        // Signing the field takes the licence's electronic signatures, which the licence stand-in
        // refuses: a tap on it opens nothing and changes nothing.
        singleTap(documentView, page.getLeft() - documentView.getScrollX() + 60 * scale, page.getTop() - documentView.getScrollY() + 340 * scale);
        assertNull(picker());
        assertFalse(document.getAnnotationProvider().hasUnsavedChanges());
        // Behind that check: the field's signing opens the signature dialog (the picker, as the
        // licence stand-in refuses the electronic signature component).
        new SignatureFormSigningHandler(fragment).sign((SignatureFormElement) document.getFormProvider().getFormFieldWithFullyQualifiedName("signature").getFormElement());
        assertNotNull(picker());
        // The screen recreated (the device turned) with the dialog open: its signature still goes
        // into the field.
        controller.recreate();
        waitFor(() -> controller.get().getDocument() != null);
        fragment = controller.get().getPdfFragment();
        document = fragment.getDocument();
        View dialogView = picker().requireDialog().getWindow().getDecorView();
        drag(dialogView.findViewById(R.id.pspdf__signature_canvas_view), 20, 100, 220, 60);
        dialogView.findViewById(R.id.pspdf__signature_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The signature fills the field's rectangle, centred in it.
        assertNull(picker());
        List<Annotation> signatures = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(0)) {
            if (annotation.isSignature()) signatures.add(annotation);
        }
        assertEquals(1, signatures.size());
        RectF box = signatures.get(0).getBoundingBox();
        assertEquals(150, box.centerX(), 1);
        assertEquals(75, box.centerY(), 1);
        assertTrue(box.left >= 49 && box.right <= 251 && box.bottom >= 49 && box.top <= 101);
        assertTrue(box.width() > 150 || -box.height() > 40);
    }

    private static void singleTap(View view, float x, float y) {
        tap(view, x, y);
        // A single tap is told once the time for a second one has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private SignaturePickerFragment picker() {
        shadowOf(Looper.getMainLooper()).idle();
        return (SignaturePickerFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("com.pspdfkit.ui.signatures.SignaturePickerFragment.FRAGMENT_TAG");
    }

    private static void tap(View view, float x, float y) {
        drag(view, x, y, x, y);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The work runs on background threads, in real time: the wait is bounded in real time too.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
