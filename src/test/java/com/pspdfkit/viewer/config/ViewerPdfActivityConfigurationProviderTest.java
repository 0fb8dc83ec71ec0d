/*
 * Tests of the configuration that ViewerPdfActivityConfigurationProvider builds from AppSettings,
 * a page index and a title. The first test stores scroll mode and sepia and writes a two-page PDF
 * with PDFBox. It opens that file in PdfActivity with the configuration, polls until the document
 * has loaded, then checks page, title, scroll mode, sepia and main toolbar on the live screen. The
 * second test reads the configuration alone, and closeScreen tears down any opened activity.
 */
package com.pspdfkit.viewer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.pspdfkit.Nutrient;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.preferences.AppSettings;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** The app's configuration of the document screen: its settings, the page to open and the title. */
@RunWith(RobolectricTestRunner.class)
public class ViewerPdfActivityConfigurationProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in a test that opens no screen, hence the null check in closeScreen.
     */
    private ActivityController<PdfActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) controller.pause().stop().destroy();
        // Lets work posted during destruction run before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theDocumentOpensAtThePageWithTheAppsSettingsAndTheFileNameAsTitle() throws Exception {
        // Nutrient is initialized before its configuration and activity are built; the cast picks
        // the String overload for the null argument.
        Nutrient.initialize(context, (String) null);
        AppSettings settings = new AppSettings(context);
        settings.setScrollMode(PageScrollMode.CONTINUOUS);
        // The appearance that the last document's screen left (ViewerActivity.finish stores it).
        settings.setSepia(true);
        // Commits the settings before the provider reads them.
        settings.applyChanges();
        useFileNameAsTitle(true);
        // Page index 1 is zero-based, so it means the second page. The title report.pdf differs
        // from the file name document.pdf, so the asserted title comes from the configuration and
        // not from the file.
        PdfActivityConfiguration configuration = new ViewerPdfActivityConfigurationProvider(settings).getConfiguration(context, 1, "report.pdf");

        File file = folder.newFile("document.pdf");
        // Two pages, so that index 1 exists; try-with-resources closes the PDFBox document after
        // saving.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        controller = Robolectric.buildActivity(PdfActivity.class,
                PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).configuration(configuration).build()).setup();
        PdfActivity activity = controller.get();
        // The document loads asynchronously. Each round advances the main looper by 20 ms and
        // sleeps 10 ms of real time, for at most 30 seconds; on timeout the assertions below fail.
        for (long end = System.currentTimeMillis() + 30_000; activity.getDocument() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getPageIndex());
        assertEquals("report.pdf", activity.getTitle().toString());
        assertEquals(PageScrollMode.CONTINUOUS, activity.getPdfFragment().getConfiguration().getScrollMode());
        assertTrue(activity.getConfiguration().getConfiguration().isSepia());
        // The viewer's own toolbars stand in for the screen's default ones: its action bar stays.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(com.pspdfkit.R.id.pspdf__toolbar_main).getVisibility());
    }

    @Test
    public void theFileNameIsNoTitleUnlessThePreferenceSaysSo() {
        useFileNameAsTitle(false);
        // A null page gives the first page, index 0, and with the preference off no title is set.
        PdfActivityConfiguration configuration = new ViewerPdfActivityConfigurationProvider(new AppSettings(context)).getConfiguration(context, null, "report.pdf");
        assertNull(configuration.getActivityTitle());
        assertEquals(0, configuration.getPage());
    }

    private void useFileNameAsTitle(boolean use) {
        // commit() writes synchronously, so the provider sees the value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_use_filename_as_title), use).commit();
    }
}
