/*
 * Builds a one-page PDF with PDFBox, opens it with the SDK, and changes its title only in memory.
 * It then shares the document with the SEND action, keeping annotations. The share finishes
 * asynchronously, so the test polls the main looper until the chooser starts. It checks that the
 * wrapped SEND intent carries a content URI, then reads the file behind that URI from the
 * provider's shared folder to prove the copy includes the unsaved title.
 */
package com.pspdfkit.document.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pspdfkit.Nutrient;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Sharing a document from the viewer's file actions: the copy, with its changes, goes to the chooser. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSharingTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sharesACopyWithTheUnsavedChangesThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cast picks the String overload of initialize; no key is passed.
        Nutrient.initialize(app, (String) null);
        File file = folder.newFile("Minutes.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        PdfDocument document = PdfDocumentLoader.openDocument(app, Uri.fromFile(file));
        // Never saved, so the title can reach the copy at the end only if sharing writes unsaved
        // changes into it.
        document.getPdfMetadata().setTitle("Minutes of May");

        DocumentSharingManager.shareDocument(new DefaultDocumentSharingController(app, ShareAction.SEND), document,
                new SharingOptions(PdfProcessorTask.AnnotationProcessingMode.KEEP));

        Intent chooser = null;
        // Each pass sleeps, runs queued main-looper work, then asks the shadow application for the
        // next started activity. After 30 seconds it gives up, so a share that never starts fails
        // at assertNotNull instead of hanging.
        for (long end = System.currentTimeMillis() + 30_000; chooser == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the chooser was started", chooser);
        // The chooser intent wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());

        // The provider serves the copy from its folder (read here as a file: Robolectric on Java 17
        // can't close the descriptors that the content resolver opens).
        File served = new File(DocumentSharingProvider.getSharedFileDirectory(app), shared.getLastPathSegment());
        PdfDocument copy = PdfDocumentLoader.openDocument(app, Uri.fromFile(served));
        assertEquals("Minutes of May", copy.getPdfMetadata().getTitle());
    }
}
