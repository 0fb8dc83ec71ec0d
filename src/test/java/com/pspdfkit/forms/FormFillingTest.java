/*
 * Each test starts from a new form PDF that makeForm writes with PDFBox and open loads through the
 * SDK. The tests fill, select, validate and reset fields through the FormProvider, looking fields
 * up by their dotted names, and check the tab order of the elements. The filling test saves and
 * reopens the file, then reads it again with PDFBox to inspect the raw stored value and
 * appearance. The field, check box and combo box tests rely on the exact layout makeForm builds:
 * four fields and five widgets, because the radio field has two.
 */
package com.pspdfkit.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDCheckBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDComboBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDRadioButton;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTerminalField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Filling a document's form through its form provider, as the document screen does, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class FormFillingTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File file;

    @Before
    public void initialize() throws Exception {
        // Initialization has to come before any PdfDocumentLoader call in open.
        Nutrient.initialize(context, (String) null);
        file = makeForm();
    }

    /** A page with a text field (person.name, "Anonymous" by default), a check box, a combo box and two radio buttons. */
    private File makeForm() throws Exception {
        File file = folder.newFile("form.pdf");
        try (PDDocument document = new PDDocument()) {
            // The page is 300 by 400 points; widgets are stacked downward at y = 340, 300, 260 and
            // 220 from the bottom edge.
            PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            PDAcroForm form = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            // Helvetica is registered as Helv, the name used by the default appearance "/Helv 10
            // Tf 0 g" (10-point, black fill), which text and combo widgets draw with.
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            // place appends each widget here in creation order: name, agree, country, then the two
            // radio widgets. That gives five entries, which become the page's annotations.
            List<PDAnnotation> annotations = new ArrayList<>();

            PDNonTerminalField person = new PDNonTerminalField(form);
            person.setPartialName("person");
            PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            name.setDefaultValue("Anonymous");
            // The link runs both ways, a /Parent entry on the child and the kids list on the
            // parent, so the full name becomes "person.name". Only person is listed at the top
            // level.
            name.getCOSObject().setItem(COSName.PARENT, person);
            person.setChildren(Collections.singletonList(name));
            place(name.getWidgets().get(0), page, 20, 340, 200, 20, annotations);

            PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            PDAnnotationWidget box = agree.getWidgets().get(0);
            place(box, page, 20, 300, 20, 20, annotations);
            // The check box's on state is named "Yes"; it starts in "Off".
            onOff(document, box, "Yes");

            PDComboBox country = new PDComboBox(form);
            country.setPartialName("country");
            // First list: export values, which are stored in the field. Second list: display
            // texts, which getOptions returns and the widget draws. Index 1 is therefore
            // "BE"/"Belgium".
            country.setOptions(Arrays.asList("AT", "BE", "CL"), Arrays.asList("Austria", "Belgium", "Chile"));
            place(country.getWidgets().get(0), page, 20, 260, 200, 20, annotations);

            PDRadioButton size = new PDRadioButton(form);
            size.setPartialName("size");
            // Two fresh widgets replace the field's own widget; each gets its own on-state name,
            // small or large, so the field has two options.
            List<PDAnnotationWidget> buttons = Arrays.asList(new PDAnnotationWidget(), new PDAnnotationWidget());
            size.setWidgets(buttons);
            place(buttons.get(0), page, 20, 220, 20, 20, annotations);
            onOff(document, buttons.get(0), "small");
            place(buttons.get(1), page, 60, 220, 20, 20, annotations);
            onOff(document, buttons.get(1), "large");

            page.setAnnotations(annotations);
            // Only top-level fields are listed; name is reached through person.
            form.setFields(Arrays.<PDField>asList(person, agree, country, size));
            document.save(file);
        }
        return file;
    }

    /**
     * Sets the rectangle from its lower-left corner (x, y) and its size, links the widget to the
     * page, and records it. The caller must still pass the list to page.setAnnotations.
     */
    private static void place(PDAnnotationWidget widget, PDPage page, float x, float y, float width, float height, List<PDAnnotation> annotations) {
        widget.setRectangle(new PDRectangle(x, y, width, height));
        widget.setPage(page);
        annotations.add(widget);
    }

    /** Gives a button widget its "on" appearance (a filled square) of the name, and "Off" (empty). */
    private static void onOff(PDDocument document, PDAnnotationWidget widget, String onName) throws IOException {
        // The normal appearance dictionary is keyed by state name, and the widget's appearance
        // state picks the entry. Setting "Off" makes every button start unselected.
        COSDictionary normal = new COSDictionary();
        normal.setItem(COSName.getPDFName(onName), square(document, true));
        normal.setItem(COSName.Off, square(document, false));
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.getCOSObject().setItem(COSName.N, normal);
        widget.setAppearance(appearance);
        widget.setAppearanceState("Off");
    }

    /**
     * Builds a 20 by 20 appearance. When filled, it draws a 12 by 12 square at (4, 4), leaving a
     * 4-point margin on every side (4 + 12 + 4 = 20). When not filled, the content stays empty.
     * The content stream is closed before the stream is returned.
     */
    private static COSStream square(PDDocument document, boolean filled) throws IOException {
        PDAppearanceStream stream = new PDAppearanceStream(document);
        stream.setBBox(new PDRectangle(20, 20));
        try (PDPageContentStream content = new PDPageContentStream(document, stream)) {
            if (filled) {
                content.addRect(4, 4, 12, 12);
                content.fill();
            }
        }
        return stream.getCOSObject();
    }

    private PdfDocument open() throws Exception {
        return PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
    }

    @Test
    public void filledFieldsAreKeptWhenTheDocumentIsSaved() throws Exception {
        PdfDocument document = open();
        FormProvider form = document.getFormProvider();
        // Four fields but five elements, since the radio field has two widgets.
        assertEquals(4, form.getFormFields().size());
        TextFormElement name = (TextFormElement) form.getFormFieldWithFullyQualifiedName("person.name").getFormElement();
        CheckBoxFormElement agree = (CheckBoxFormElement) form.getFormFieldWithFullyQualifiedName("agree").getFormElement();
        ComboBoxFormElement country = (ComboBoxFormElement) form.getFormFieldWithFullyQualifiedName("country").getFormElement();
        assertEquals(Arrays.asList("Austria", "Belgium", "Chile"), country.getOptions());

        assertTrue(name.setText("Ada Lovelace"));
        assertTrue(agree.toggleSelection());
        // Index 1 selects Belgium, stored as "BE".
        assertTrue(country.setSelectedIndexes(Collections.singletonList(1)));
        assertTrue(document.wasModified());
        // saveIfModified writes back to the same file and returns true because wasModified was
        // true.
        assertTrue(document.saveIfModified());

        // Reopening from disk proves the values were saved, not just held in memory.
        FormProvider saved = open().getFormProvider();
        assertEquals("Ada Lovelace", ((TextFormElement) saved.getFormFieldWithFullyQualifiedName("person.name").getFormElement()).getText());
        assertTrue(((CheckBoxFormElement) saved.getFormFieldWithFullyQualifiedName("agree").getFormElement()).isSelected());
        // Choice selection is read back as option indexes, not export values.
        assertEquals(Collections.singletonList(1), ((ChoiceFormElement) saved.getFormFieldWithFullyQualifiedName("country").getFormElement()).getSelectedIndexes());
        // The combo box's widget shows the option's text; the field stores its export value.
        try (PDDocument pdf = PDDocument.load(file)) {
            PDComboBox field = (PDComboBox) pdf.getDocumentCatalog().getAcroForm().getField("country");
            assertEquals(Collections.singletonList("BE"), field.getValue());
            // The appearance bytes are decoded as ISO-8859-1, one character per byte. A PDF text
            // operand appears in parentheses, so "(Belgium)" shows that the display text was
            // drawn.
            String shown = new String(IOUtils.toByteArray(field.getWidgets().get(0).getNormalAppearanceStream().getContents()), "ISO-8859-1");
            assertTrue(shown, shown.contains("(Belgium)"));
        }
        // Each element is the one of its widget annotation.
        for (FormElement element : saved.getFormElements()) {
            // assertSame checks identity: looking up an element by its annotation returns the very
            // instance the provider listed.
            assertSame(element, saved.getFormElementForAnnotation(element.getAnnotation()));
        }
    }

    @Test
    public void radioButtonsOfAFieldAreSelectedOneAtATime() throws Exception {
        FormField size = open().getFormProvider().getFormFieldWithFullyQualifiedName("size");
        assertEquals(FormType.RADIOBUTTON, size.getType());
        // Indexes 0 and 1 are taken as small and large, following the widget order set in
        // makeForm.
        RadioButtonFormElement small = (RadioButtonFormElement) size.getFormElements().get(0);
        RadioButtonFormElement large = (RadioButtonFormElement) size.getFormElements().get(1);
        assertTrue(small.select());
        // Selecting large must clear small, because both belong to one field.
        assertTrue(large.select());
        assertFalse(small.isSelected());
        assertTrue(large.isSelected());
        // Deselecting leaves the field with no button selected.
        assertTrue(large.deselect());
        assertFalse(large.isSelected());
    }

    @Test
    public void anOptionOutsideTheListIsRefusedAndResetRestoresTheDefault() throws Exception {
        FormProvider form = open().getFormProvider();
        ChoiceFormElement country = (ChoiceFormElement) form.getFormFieldWithFullyQualifiedName("country").getFormElement();
        // Index 2 (Chile) is the last valid index of three options.
        assertTrue(country.setSelectedIndexes(Collections.singletonList(2)));
        // Index 3 is out of range, so it is refused with false and the earlier selection is kept.
        assertFalse(country.setSelectedIndexes(Collections.singletonList(3)));
        assertEquals(Collections.singletonList(2), country.getSelectedIndexes());

        FormField name = form.getFormFieldWithFullyQualifiedName("person.name");
        ((TextFormElement) name.getFormElement()).setText("Grace");
        // reset restores the value from setDefaultValue in makeForm.
        assertTrue(name.reset());
        assertEquals("Anonymous", ((TextFormElement) name.getFormElement()).getText());
        // A partial name alone finds nothing; lookup needs the full dotted path.
        assertNull(form.getFormFieldWithFullyQualifiedName("name"));
    }

    @Test
    public void elementsFollowEachOtherInTabOrder() throws Exception {
        List<FormElement> elements = open().getFormProvider().getFormElements();
        // Five elements, one per widget.
        assertEquals(5, elements.size());
        // One chain runs through all elements, from the one that has no previous element.
        FormElement element = null;
        // Finds the head of the chain. A second element without a predecessor trips assertNull, so
        // the head is unique.
        for (FormElement candidate : elements) {
            if (candidate.getPreviousElement() == null) {
                assertNull(element);
                element = candidate;
            }
        }
        assertNotNull(element);
        int count = 1;
        // Walks the next links, checking that each one points back, and counts the steps. A count
        // of 5 means one unbroken chain covers every element.
        for (; element.getNextElement() != null; element = element.getNextElement()) {
            assertSame(element, element.getNextElement().getPreviousElement());
            count++;
        }
        assertEquals(5, count);
    }
}
