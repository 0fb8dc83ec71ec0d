/*
 * Robolectric tests for the creation inspector that open a one-page PDF, built with PDFBox, in a
 * PdfActivity and then enter ink creation mode. They check which rows the factory builds for each
 * tool and in what order, that the bottom sheet is exactly as tall as its measured rows, and that
 * slider and spinner picks change the controller. They also check that those picks are stored per
 * tool and variant, where a fresh preferences manager can read them back. Each test uses the
 * controller captured from the first annotating-mode callback in setup. Teardown runs the activity
 * down through pause, stop and destroy and then drains the main looper.
 */
package com.pspdfkit.internal.views.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.pspdfkit.Nutrient;
import com.pspdfkit.R;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.special_mode.controller.AnnotatingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rows that the creation inspector offers for each tool, and what a pick changes. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCreationInspectorFactoryTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test writes
     * its own PDF.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PdfActivity> activity;
    private PdfFragment fragment;
    private AnnotatingController controller;

    @Before
    public void openDocument() throws Exception {
        // The library is initialized with a null licence string before the activity is built,
        // because the activity opens the document through it.
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile("page.pdf");
        // PDFBox writes a blank one-page PDF. Try-with-resources closes the in-memory document
        // only after it has been saved.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
        // setup() takes the activity through create, start, resume and visible, but the document
        // may still be loading after it returns.
        activity = Robolectric.buildActivity(PdfActivity.class, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup();
        // Polls for up to 10 seconds. Each pass runs the callbacks posted to the main looper and
        // sleeps 20 ms so background loading can go on. On timeout the loop just ends, and the
        // later calls fail instead of hanging.
        long end = SystemClock.uptimeMillis() + 10_000;
        while (activity.get().getDocument() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        fragment = activity.get().getPdfFragment();
        // The list lets the anonymous listener hand out the controller, since a captured local has
        // to be effectively final.
        List<AnnotatingController> controllers = new ArrayList<>();
        // The listener is registered before creation mode is entered, so the enter callback cannot
        // be missed.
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
        // This relies on onEnterAnnotatingMode having run by the time enterAnnotationCreationMode
        // returns. If it has not, get(0) throws IndexOutOfBoundsException.
        controller = controllers.get(0);
    }

    @After
    public void closeScreen() {
        activity.pause().stop().destroy();
        // Lets the destroy callbacks posted to the main looper run before the next test
        // initializes again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * Builds a new factory on each call and returns the view id of each row for the tool's default
     * variant, in order. A row without an id reports View.NO_ID, which is -1.
     */
    private List<Integer> rowsOf(AnnotationTool tool) {
        List<Integer> ids = new ArrayList<>();
        for (PropertyInspectorView view : new AnnotationCreationInspectorFactory(controller).getInspectorViews(tool, AnnotationToolVariant.defaultVariant())) {
            ids.add(view.getView().getId());
        }
        return ids;
    }

    @Test
    public void eachToolGetsARowForEachPropertyOfItsConfigurationWithOpacityLast() {
        AnnotationCreationInspectorFactory factory = new AnnotationCreationInspectorFactory(controller);
        int color = R.id.pspdf__annotation_inspector_view_foreground_color_picker;
        int alpha = R.id.pspdf__annotation_inspector_view_alpha_picker;
        // Tools that draw a shape or a text start with a preview of it.
        int preview = View.NO_ID;
        // Ink has four rows: preview, color, thickness and alpha, with alpha last as the test name
        // requires.
        assertEquals(List.of(preview, color, R.id.pspdf__annotation_inspector_view_thickness_picker, alpha), rowsOf(AnnotationTool.INK));
        assertEquals(List.of(preview, R.id.pspdf__annotation_inspector_view_font_picker, color, R.id.pspdf__annotation_inspector_view_fill_color_picker,
            R.id.pspdf__annotation_inspector_view_text_size_picker, alpha), rowsOf(AnnotationTool.FREETEXT));
        assertEquals(List.of(preview, color, R.id.pspdf__annotation_inspector_view_fill_color_picker, R.id.pspdf__annotation_inspector_view_thickness_picker,
            R.id.pspdf__annotation_inspector_view_border_style_picker, alpha), rowsOf(AnnotationTool.SQUARE));
        // Lines get a picker for each end.
        assertEquals(List.of(preview, color, R.id.pspdf__annotation_inspector_view_thickness_picker, R.id.pspdf__annotation_inspector_view_line_start_picker,
            R.id.pspdf__annotation_inspector_view_line_end_picker, alpha), rowsOf(AnnotationTool.LINE));

        // A tool whose only other row is its opacity gets the palette itself rather than a row that opens it.
        List<PropertyInspectorView> highlight = factory.getInspectorViews(AnnotationTool.HIGHLIGHT, AnnotationToolVariant.defaultVariant());
        // The palette is the first view, yet rowsOf reports the color picker id first on the next
        // line, so the palette carries the foreground color row's id.
        assertTrue(highlight.get(0) instanceof ColorPickerInspectorDetailView);
        assertEquals(List.of(color, alpha), rowsOf(AnnotationTool.HIGHLIGHT));

        // Notes, signatures, stamps and the eraser have no inspector, and the toolbar offers none.
        for (AnnotationTool tool : List.of(AnnotationTool.NOTE, AnnotationTool.SIGNATURE, AnnotationTool.STAMP, AnnotationTool.ERASER)) {
            assertTrue(rowsOf(tool).isEmpty());
            // hasInspectorViews agrees with the empty row lists, and the toolbar decides on that
            // basis whether to offer an inspector at all.
            assertFalse(factory.hasInspectorViews(tool, AnnotationToolVariant.defaultVariant()));
        }
        assertTrue(factory.hasInspectorViews(AnnotationTool.INK, AnnotationToolVariant.defaultVariant()));
        // The same controller object answers again after the switch to STAMP, so this checks that
        // the controller follows the current tool rather than the tool it was created for.
        assertTrue(controller.shouldDisplayPicker());
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP);
        assertFalse(controller.shouldDisplayPicker());
    }

    @Test
    public void theInspectorSheetIsAsTallAsItsRowsAndLeavesTheRestOfThePageInView() {
        // Opens the sheet. Idling 400 ms of looper time lets its show and layout finish before any
        // heights are read.
        controller.toggleAnnotationInspector();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        View sheet = activity.get().findViewById(R.id.pspdf__bottom_sheet_layout);
        View parent = (View) sheet.getParent();
        assertTrue(sheet.isShown());
        // The rows, as they lay out in the room the screen has.
        View content = ((ViewGroup) sheet).getChildAt(0);
        // Measures the content with the sheet's exact width, capped at the parent's height. The
        // result is the rows' natural height, clipped only when the screen is too short.
        content.measure(View.MeasureSpec.makeMeasureSpec(sheet.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
        // The failure message shows both heights. An equal height means the sheet neither leaves
        // blank space below its rows nor cuts them off while room remains.
        assertEquals(sheet.getHeight() + " of " + parent.getHeight(), content.getMeasuredHeight(), sheet.getHeight());
    }

    @Test
    public void aPickSetsTheToolAndVariantsDefaultForLaterSessions() {
        AnnotationToolVariant pen = AnnotationToolVariant.defaultVariant();
        AnnotationToolVariant highlighter = AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER);
        // The highlighter's alpha is read before any pick, so the test can show that a pick for
        // the pen leaves the other variant of the same tool alone.
        float highlighterAlpha = controller.getAnnotationPreferences().getAlpha(AnnotationTool.INK, highlighter);

        // The opacity slider counts in percent; the tool keeps a fraction.
        controller.toggleAnnotationInspector();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        View inspector = activity.get().findViewById(R.id.pspdf__bottom_sheet_layout);
        ((SeekBar) ((ViewGroup) inspector.findViewById(R.id.pspdf__annotation_inspector_view_alpha_picker)).getChildAt(1)).setProgress(50);
        assertEquals(0.5f, controller.getAlpha(), 0.001f);
        assertEquals(0.5f, controller.getAnnotationPreferences().getAlpha(AnnotationTool.INK, pen), 0.001f);
        // The highlighter is a variant of INK too, but its stored alpha keeps the value read
        // before the pick.
        assertEquals(highlighterAlpha, controller.getAnnotationPreferences().getAlpha(AnnotationTool.INK, highlighter), 0.001f);
        controller.toggleAnnotationInspector();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(inspector.isShown());

        // The free text's size slider sets the size of the next text.
        fragment.enterAnnotationCreationMode(AnnotationTool.FREETEXT);
        controller.toggleAnnotationInspector();
        // The rows are looked up again inside the sheet found earlier, because the sheet holds
        // different rows after the tool change.
        SeekBar size = (SeekBar) ((ViewGroup) inspector.findViewById(R.id.pspdf__annotation_inspector_view_text_size_picker)).getChildAt(1);
        // Moving the slider to its maximum gives the largest size it offers. The exact value is
        // not pinned; it only has to exceed 18.
        size.setProgress(size.getMax());
        float largest = controller.getTextSize();
        assertTrue(largest > 18f);
        controller.toggleAnnotationInspector();

        // A line end picked for the start keeps the end as it was.
        fragment.enterAnnotationCreationMode(AnnotationTool.LINE, AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW));
        controller.toggleAnnotationInspector();
        Spinner start = (Spinner) ((ViewGroup) inspector.findViewById(R.id.pspdf__annotation_inspector_view_line_start_picker)).getChildAt(1);
        // Selecting by ordinal relies on the spinner listing its entries in LineEndType's
        // declaration order.
        start.setSelection(LineEndType.CIRCLE.ordinal());
        // Lets the spinner's selection callback, posted to the main looper, reach the controller.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LineEndType.CIRCLE, controller.getLineEnds().first);
        // The end keeps OPEN_ARROW, which the ARROW preset started with. Only the start changed.
        assertEquals(LineEndType.OPEN_ARROW, controller.getLineEnds().second);
        controller.toggleAnnotationInspector();

        // The picks outlast the screen.
        AnnotationPreferencesManagerImpl nextSession = new AnnotationPreferencesManagerImpl(context);
        assertEquals(0.5f, nextSession.getAlpha(AnnotationTool.INK, pen), 0.001f);
        // The free text size is stored under FREETEXT with the default variant, which this test
        // calls pen.
        assertEquals(largest, nextSession.getTextSize(AnnotationTool.FREETEXT, pen), 0.001f);
        assertEquals(LineEndType.CIRCLE, nextSession.getLineEnds(AnnotationTool.LINE, AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW)).first);
    }
}
