package com.pspdfkit.internal.utilities

import android.net.Uri
import com.pspdfkit.Nutrient
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.document.providers.AssetDataProvider
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A document's owner permissions and its source decide what can be edited, on top of the licence and
 * the configuration. The licence refuses every feature here, so the rules behind it are tested with
 * the features that a licence would grant.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentPermissionRulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val configuration = PdfConfiguration.Builder().build()

    /** Behind the licence check: the features of a licence for annotations and forms. */
    private val licensed = object : Features() {
        override fun hasLicenseFeature(feature: NativeLicenseFeatures) =
            feature == NativeLicenseFeatures.ANNOTATION_EDITING || feature == NativeLicenseFeatures.ACRO_FORMS
    }

    @Before
    fun initialize() {
        Nutrient.initialize(RuntimeEnvironment.getApplication(), null as String?)
    }

    /** A one-page document; with [permission] set, encrypted with an empty user password and those rights only. */
    private fun open(name: String, permission: AccessPermission? = null): InternalPdfDocument {
        val file = File(folder.root, name)
        PDDocument().use { pdf ->
            pdf.addPage(PDPage())
            if (permission != null) pdf.protect(StandardProtectionPolicy("owner", "", permission))
            pdf.save(file)
        }
        return PdfDocumentLoader.openDocument(RuntimeEnvironment.getApplication(), Uri.fromFile(file)) as InternalPdfDocument
    }

    @Test
    fun aDocumentThatForbidsPrintingAndCopyingSaysSo() {
        val restricted = open("restricted.pdf", AccessPermission().apply {
            setCanPrint(false)
            setCanExtractContent(false)
        })
        assertFalse(restricted.hasPermission(DocumentPermissions.PRINTING))
        assertFalse(restricted.hasPermission(DocumentPermissions.EXTRACT))
        assertTrue(restricted.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS))
        assertEquals(DocumentPermissions.values().toSet(), open("open.pdf").permissions)
    }

    @Test
    fun annotationsNeedTheOwnersPermissionAWritableSourceAndTheLicence() {
        val open = open("open.pdf")
        assertTrue(licensed.canEditAnnotationsAndIsEnabled(configuration, open))
        // The licence of this build grants nothing.
        assertFalse(Features().canEditAnnotationsAndIsEnabled(configuration, open))

        val noAnnotations = open("no-annotations.pdf", AccessPermission().apply { setCanModifyAnnotations(false) })
        assertFalse(licensed.canEditAnnotationsAndIsEnabled(configuration, noAnnotations))

        // A document from the app's assets can't be saved back: it is read-only.
        val asset = PdfDocumentLoader.openDocument(
            RuntimeEnvironment.getApplication(), DocumentSource(AssetDataProvider("pdfs/Sample Notes.pdf")),
        ) as InternalPdfDocument
        assertTrue(asset.isReadOnly)
        assertFalse(licensed.canEditAnnotationsAndIsEnabled(configuration, asset))
        assertFalse(licensed.canEditAnnotationsAndIsEnabled(configuration, null))
    }

    @Test
    fun formsAcceptFillingInAloneButNotAReadOnlyDocument() {
        val fillOnly = open("fill-only.pdf", AccessPermission().apply {
            setCanModifyAnnotations(false)
            setCanFillInForm(true)
        })
        assertTrue(FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled(configuration, fillOnly, licensed))

        val nothing = open("nothing.pdf", AccessPermission().apply {
            setCanModifyAnnotations(false)
            setCanFillInForm(false)
        })
        assertFalse(FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled(configuration, nothing, licensed))
        assertFalse(FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled(configuration, fillOnly, Features()))
    }

    @Test
    fun toolsFollowTheirLicencesAndTheDevice() {
        assertTrue(licensed.canUseAnnotationTool(configuration, AnnotationTool.INK))
        assertTrue(licensed.canUseAnnotationTool(configuration, AnnotationTool.NONE))
        // Redaction and measurements need licences of their own; signing needs the signature licence.
        assertFalse(licensed.canUseAnnotationTool(configuration, AnnotationTool.REDACTION))
        assertFalse(licensed.canUseAnnotationTool(configuration, AnnotationTool.MEASUREMENT_DISTANCE))
        assertFalse(licensed.canUseAnnotationTool(configuration, AnnotationTool.SIGNATURE))
        // No shape detector in this build.
        assertFalse(licensed.canUseAnnotationTool(configuration, AnnotationTool.MAGIC_INK))
    }
}
