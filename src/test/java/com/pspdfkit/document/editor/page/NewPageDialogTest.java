/*
 * Shows the new-page dialog on a Robolectric activity and records its callbacks in the confirmed
 * list and the cancelled counter. The set-up builds a two-page PDF and turns it into the one
 * template, listed as "Lines". The show helper opens the dialog, idles the main looper so the
 * fragment is attached, and returns the alert's list. When the blank-page option is on, the blank
 * page is row 0 and the template comes after it. Each click or cancel is also followed by an idle,
 * so the callbacks have run before the assertions.
 */
package com.pspdfkit.document.editor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.Nutrient;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.document.processor.NewPage;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The new-page dialog: a blank page or a template's page is handed on; cancelling is told. */
@RunWith(RobolectricTestRunner.class)
public class NewPageDialogTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects every confirmed page across the dialogs shown in one test, in order.
     */
    private final List<NewPage> confirmed = new ArrayList<>();
    private int cancelled;
    private final NewPageDialog.Callback callback = new NewPageDialog.Callback() {
        @Override
        public void onDialogConfirmed(@NonNull NewPage newPage) {
            confirmed.add(newPage);
        }

        @Override
        public void onDialogCancelled() {
            cancelled++;
        }
    };
    private AppCompatActivity activity;
    private List<PageTemplate> templates;

    @Before
    public void setUp() throws Exception {
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile("template.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        PdfDocument template = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        templates = Collections.singletonList(new PageTemplate(template, 1, "Lines", null));
        // setup() drives the activity to the resumed state, so its fragment manager can commit the
        // dialog.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void thePickedTemplateOrBlankPageIsConfirmedOnce() {
        ListView list = show(true);
        // Two rows: the blank page and the one template.
        assertEquals(2, list.getCount());
        assertEquals("Lines", list.getItemAtPosition(1));
        // Clicks position 1, the template row.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.size());
        // A page taken from a template carries a PDF page source.
        assertTrue(confirmed.get(0).hasPdfPageSource());
        assertEquals(0, cancelled);

        // A second dialog in the same test; row 0 is the blank page, so its confirmation is
        // appended at index 1 and has no PDF page source.
        show(true).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirmed.get(1).hasPdfPageSource());
    }

    @Test
    public void cancellingIsTold() {
        ListView list = show(false);
        // With the blank page turned off, only the template row remains.
        assertEquals(1, list.getCount());
        ((AlertDialog) dialog().getDialog()).cancel();
        // Idling lets the cancel callback run before the counter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled);
        assertTrue(confirmed.isEmpty());
    }

    private ListView show(boolean blankPage) {
        NewPageDialog.show(activity.getSupportFragmentManager(), null, templates, blankPage, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return ((AlertDialog) dialog().getDialog()).getListView();
    }

    private NewPageDialog dialog() {
        // Looks the dialog up by its fragment tag; if no fragment with this tag is attached, this
        // returns null and getDialog() in the callers would throw.
        return (NewPageDialog) activity.getSupportFragmentManager().findFragmentByTag("Nutrient.NewPageDialog");
    }
}
