/*
 * Static checks that decide whether a viewer feature should be offered. Each one combines some of
 * these inputs: license features looked up through a Features instance, switches on
 * PdfConfiguration or PdfActivityConfiguration, document permissions and read-only state, and
 * device support. Nothing is stored here, so every call reads its inputs again, and license
 * lookups go through the caching in Features. Several checks build on others: the document-aware
 * forms check ends in the configuration-only overload, and the signature check depends on
 * Features.canUseAnnotationTool.
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativeSignatureFeatureAvailability;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.ui.PdfReaderView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class FeatureAvailabilityHelperKt {
   public static final boolean hasContentEditingLicenseAndIsEnabled(PdfConfiguration configuration, Features features) {
      return features.hasLicenseFeature(NativeLicenseFeatures.CONTENT_EDITING) && configuration.isContentEditingEnabled();
   }

   /**
    * Returns true only when the document is non-null, is an InternalPdfDocument that is not
    * read-only, grants ANNOTATIONS_AND_FORMS or FILL_FORMS, and the configuration-only forms check
    * passes.
    */
   public static final boolean hasFormsLicenseAndIsEnabled(PdfConfiguration configuration, PdfDocument document, Features features) {
      InternalPdfDocument internalDocument;
      if (document instanceof InternalPdfDocument) {
         internalDocument = (InternalPdfDocument)document;
      } else {
         internalDocument = null;
      }

      // A null document, or any PdfDocument that is not an InternalPdfDocument, falls through to
      // false because its read-only state cannot be checked.
      if (document != null && (internalDocument != null ? !internalDocument.isReadOnly() : false)) {
         if ((document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS)
               || document.hasPermission(DocumentPermissions.FILL_FORMS))
               && hasFormsLicenseAndIsEnabled(configuration, features)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Document-free overload: only the ACRO_FORMS license and the form-editing switch matter.
    */
   public static final boolean hasFormsLicenseAndIsEnabled(PdfConfiguration configuration, Features features) {
      return features.hasLicenseFeature(NativeLicenseFeatures.ACRO_FORMS) && configuration.isFormEditingEnabled();
   }

   public static final boolean hasMeasurementsLicenseAndIsEnabled(PdfConfiguration configuration, Features features) {
      return features.hasLicenseFeature(NativeLicenseFeatures.MEASUREMENT_TOOLS) && configuration.isMeasurementsEnabled();
   }

   public static final boolean isAiAssistantShownInToolbar(PdfActivityConfiguration configuration) {
      return configuration.getConfiguration().isAiAssistantEnabled();
   }

   public static final boolean isDocumentEditorFeatureAvailable(PdfActivityConfiguration configuration, Features features) {
      boolean available;
      // All three conditions must hold, so with the thumbnail grid disabled the editor is reported
      // unavailable even when it is licensed and enabled.
      if (configuration.isThumbnailGridEnabled() && configuration.isDocumentEditorEnabled() && features.hasLicenseFeature(NativeLicenseFeatures.DOCUMENT_EDITING)) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   public static final boolean isDocumentInfoFeatureAvailable(PdfActivityConfiguration configuration) {
      boolean available = false;
      // Both flags are needed: an info view that is enabled but not separated gives false.
      if (configuration.isDocumentInfoViewEnabled()) {
         if (configuration.isDocumentInfoViewSeparated()) {
            available = true;
         }
      }

      return available;
   }

   public static final boolean isElectronicSignatureComponentAvailable(Features features) {
      boolean available;
      // Only the ELECTRONICSIGNATURES level counts here, while
      // Features.isElectronicSignaturesAvailable accepts any level except NONE.
      if (features.signatureFeatureAvailability() == NativeSignatureFeatureAvailability.ELECTRONICSIGNATURES) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   public static final boolean isOutlineFeatureAvailable(PdfActivityConfiguration configuration) {
      boolean available;
      // Any one of the outline, annotation list or bookmark list being enabled is enough.
      if (!configuration.isOutlineEnabled() && !configuration.isAnnotationListEnabled() && !configuration.isBookmarkListEnabled()) {
         available = false;
      } else {
         available = true;
      }

      return available;
   }

   public static final boolean isReaderViewFeatureAvailable(PdfActivityConfiguration configuration, Context context) {
      boolean available;
      if (configuration.isReaderViewEnabled() && PdfReaderView.Companion.doesDeviceSupportReaderView(context)) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   public static final boolean isShareFeatureAvailable(PdfActivityConfiguration configuration) {
      boolean available;
      // The result is true if document sharing is enabled or printing is available; the print
      // manager is asked only when sharing is absent.
      if (!configuration.getConfiguration().getEnabledShareFeatures().contains(ShareFeatures.DOCUMENT_SHARING) && !DocumentPrintManager.get().isPrintingAvailable(configuration)) {
         available = false;
      } else {
         available = true;
      }

      return available;
   }

   public static final boolean isSignatureFeatureAvailable(PdfActivityConfiguration configuration, Features features) {
      boolean available;
      // The signature tool must be usable, and the license must also have signatures without
      // annotation editing, or the button must be forced into the main toolbar. Example: with both
      // annotation editing and signatures licensed and no forced position, the result is false.
      if (features.canUseAnnotationTool(configuration.getConfiguration(), AnnotationTool.SIGNATURE) && (features.hasElectronicSignaturesButNotAnnotations() || configuration.isSignatureButtonPositionForcedInMainToolbar())) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }
}
