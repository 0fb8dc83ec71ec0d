/*
 * Initialises the SDK with a licence string and opens a one-page PDFBox document. It then checks
 * both entry points of DocumentPrintManager: isPrintingAvailable reports false for a default
 * activity configuration, and print throws InvalidNutrientLicenseException instead of starting a
 * print.
 */
package com.pspdfkit.document.printing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.exceptions.InvalidNutrientLicenseException;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Printing stays behind the licence's PDF creation feature, which the licence here doesn't grant. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPrintingTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void printingIsRefusedWithoutThePdfCreationFeature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unlike the other tests, which pass null, this one passes a licence string, and the
        // assertions below depend on what that licence grants.
        Nutrient.initialize(app, "a licence");
        File file = folder.newFile("letter.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        PdfDocument document = PdfDocumentLoader.openDocument(app, Uri.fromFile(file));

        assertFalse(DocumentPrintManager.get().isPrintingAvailable(new PdfActivityConfiguration.Builder(app).build()));
        try {
            DocumentPrintManager.get().print(app, document, new PrintOptions(true));
            // Reached only if print returns normally.
            fail("printed without the licence feature");
        } catch (InvalidNutrientLicenseException expected) {
            // The viewer shows its print error for this.
        }
    }
}
