/*
 * Answers license and configuration questions about annotation editing, annotation tools, replies
 * and signatures, caching each license lookup in a thread-safe map. Most checks first pass through
 * canEditAnnotationsAndIsEnabled, which needs an annotation-editing or electronic-signature
 * license plus the configuration switch. They then narrow the result by annotation type, enabled
 * tools and extra licenses such as redaction and measurement, plus device checks for audio
 * recording and shape detection. release() empties the cache so later lookups query the native
 * license again, while signature availability is read directly from the native license on every
 * call.
 */
package com.pspdfkit.internal.utilities;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.shapedetector.ShapeDetector;
import com.pspdfkit.internal.audio.recording.AudioRecorderKt;
import com.pspdfkit.internal.jni.NativeLicense;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativeSignatureFeatureAvailability;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Features {
   /**
    * Holds one Boolean per license feature asked about, so concurrent callers share it; it is
    * emptied only by release().
    */
   private final ConcurrentHashMap<NativeLicenseFeatures, Boolean> licenseCache = new ConcurrentHashMap<>();

   private final boolean canRecordAudio() {
      return AudioRecorderKt.canRecordAudio(ApplicationContextProvider.INSTANCE.getApplicationContext());
   }

   /**
    * Wraps the single feature in a one-element set because the native check takes a set.
    */
   private static final boolean supportsLicenseFeature(NativeLicenseFeatures feature) {
      return NativeLicense.license().supportsFeatures(EnumSet.of(feature));
   }

   /**
    * Both the license-level check on this particular annotation and the configuration check on its
    * type must pass.
    */
   public boolean canEditAnnotation(PdfConfiguration configuration, Annotation annotation) {
      return this.canEditAnnotationWithLicense(annotation) && this.canEditAnnotationType(configuration, annotation.getType());
   }

   public boolean canEditAnnotationType(PdfConfiguration configuration, AnnotationType type) {
      if (!this.canEditAnnotationsAndIsEnabled(configuration)) {
         return false;
      } else if (type == AnnotationType.REDACT && !this.hasLicenseFeature(NativeLicenseFeatures.REDACTION)) {
         return false;
      } else {
         List<AnnotationType> editableAnnotationTypes = configuration.getEditableAnnotationTypes();
         // An empty editable-types list means every type is editable; otherwise only the listed
         // types are.
         return editableAnnotationTypes.isEmpty() || editableAnnotationTypes.contains(type);
      }
   }

   /**
    * With ANNOTATION_EDITING, measurement annotations also need MEASUREMENT_TOOLS and redactions
    * need REDACTION. Without it, the result is false for everything except signatures.
    */
   public boolean canEditAnnotationWithLicense(Annotation annotation) {
      boolean hasAnnotationEditing = this.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING);
      if (hasAnnotationEditing) {
         if (annotation.isMeasurement() && !this.hasLicenseFeature(NativeLicenseFeatures.MEASUREMENT_TOOLS)) {
            return false;
         }

         if (annotation.getType() == AnnotationType.REDACT && !this.hasLicenseFeature(NativeLicenseFeatures.REDACTION)) {
            return false;
         }
      } else if (annotation.isSignature()) {
         return this.hasLicenseFeature(NativeLicenseFeatures.ELECTRONIC_SIGNATURES);
      }

      return hasAnnotationEditing;
   }

   public boolean canEditAnnotationsAndIsEnabled(PdfConfiguration configuration) {
      boolean enabled;
      if (this.canEditAnnotationsOrSignaturesWithLicense() && configuration.isAnnotationEditingEnabled()) {
         enabled = true;
      } else {
         enabled = false;
      }

      return enabled;
   }

   /**
    * The permission is checked on any non-null document, but only a non-read-only
    * InternalPdfDocument can pass; other implementations give false.
    */
   public final boolean canEditAnnotationsAndIsEnabled(PdfConfiguration configuration, PdfDocument document) {
      InternalPdfDocument internalDocument;
      if (document instanceof InternalPdfDocument) {
         internalDocument = (InternalPdfDocument)document;
      } else {
         internalDocument = null;
      }

      return document != null && document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS)
            && (internalDocument != null ? !internalDocument.isReadOnly() : false)
            && this.canEditAnnotationsAndIsEnabled(configuration);
   }

   /**
    * Either license is enough, so a signatures-only license still passes the general editing gate.
    */
   public boolean canEditAnnotationsOrSignaturesWithLicense() {
      boolean canEdit;
      if (this.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) || this.hasLicenseFeature(NativeLicenseFeatures.ELECTRONIC_SIGNATURES)) {
         canEdit = true;
      } else {
         canEdit = false;
      }

      return canEdit;
   }

   public final boolean canUseAnnotationTool(PdfConfiguration configuration, AnnotationTool tool) {
      if (!this.canEditAnnotationsAndIsEnabled(configuration)) {
         return false;
      } else {
         // Once the general gate holds, NONE is always usable.
         if (tool == AnnotationTool.NONE) {
            return true;
         } else {
            List<AnnotationType> editableAnnotationTypes = configuration.getEditableAnnotationTypes();
            List<AnnotationTool> enabledAnnotationTools = configuration.getEnabledAnnotationTools();
            AnnotationType type = tool.toAnnotationType();
            boolean toolEnabled;
            // An empty enabled-tools list means every tool is enabled.
            if (!enabledAnnotationTools.isEmpty() && !enabledAnnotationTools.contains(tool)) {
               toolEnabled = false;
            } else {
               toolEnabled = true;
            }

            // Eraser and multi-selection skip the editable-type filter and depend only on whether
            // the tool is enabled.
            if (tool != AnnotationTool.ERASER && tool != AnnotationTool.ANNOTATION_MULTI_SELECTION) {
               if (tool == AnnotationTool.SIGNATURE) {
                  // Signature is handled before the editable-type filter, so it stays usable
                  // without SIGNATURE in the editable types, provided signatures are available and
                  // the tool is enabled.
                  return this.isElectronicSignaturesAvailable() && toolEnabled;
               } else if (!editableAnnotationTypes.isEmpty() && !editableAnnotationTypes.contains(type)) {
                  return false;
               } else {
                  switch (tool) {
                  case REDACTION:
                     return toolEnabled && this.hasLicenseFeature(NativeLicenseFeatures.REDACTION);
                  case MAGIC_INK:
                     return toolEnabled && ShapeDetector.Companion.isSupported();
                  case SOUND:
                     return toolEnabled && this.canRecordAudio();
                  case MEASUREMENT_DISTANCE:
                  case MEASUREMENT_PERIMETER:
                  case MEASUREMENT_AREA_POLYGON:
                  case MEASUREMENT_AREA_ELLIPSE:
                  case MEASUREMENT_AREA_RECT:
                     return toolEnabled && FeatureAvailabilityHelperKt.hasMeasurementsLicenseAndIsEnabled(configuration, this);
                  // Calibration ignores toolEnabled, so it remains usable even when missing from a
                  // non-empty tools list, provided the measurement license and switch hold.
                  case MEASUREMENT_SCALE_CALIBRATION:
                     return FeatureAvailabilityHelperKt.hasMeasurementsLicenseAndIsEnabled(configuration, this);
                  default:
                     return toolEnabled;
                  }
               }
            } else {
               return toolEnabled;
            }
         }
      }
   }

   public final boolean hasAnnotationRepliesLicenseAndIsEnabled(PdfConfiguration configuration) {
      boolean enabled;
      // Any reply setting other than DISABLED counts as enabled.
      if (this.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_REPLIES) && configuration.getAnnotationReplyFeatures() != AnnotationReplyFeatures.DISABLED) {
         enabled = true;
      } else {
         enabled = false;
      }

      return enabled;
   }

   /**
    * Unlike canEditAnnotationsAndIsEnabled, this needs ANNOTATION_EDITING itself, so a
    * signatures-only license gives false.
    */
   public final boolean hasAnnotationsLicenseAndIsEnabled(PdfConfiguration configuration) {
      boolean enabled;
      if (this.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) && configuration.isAnnotationEditingEnabled()) {
         enabled = true;
      } else {
         enabled = false;
      }

      return enabled;
   }

   public final boolean hasElectronicSignaturesButNotAnnotations() {
      boolean result;
      // True only for a license with signatures but no annotation editing, which is what moves the
      // signature button in the helper's check.
      if (!this.hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING) && this.isElectronicSignaturesAvailable()) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Cached values stay until release() clears the map, so a license change in between is not
    * seen.
    */
   public boolean hasLicenseFeature(NativeLicenseFeatures feature) {
      // The native license is queried once per feature and the result cached.
      Boolean supported = this.licenseCache.computeIfAbsent(feature, key -> supportsLicenseFeature(feature));
      return supported;
   }

   public final boolean isElectronicSignaturesAvailable() {
      boolean available;
      // Any level other than NONE counts, which is broader than the ELECTRONICSIGNATURES-only
      // helper check.
      if (NativeLicense.license().signatureFeatureAvailability() != NativeSignatureFeatureAvailability.NONE) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   /**
    * Empties the cache so the next hasLicenseFeature call queries the native license again.
    */
   public final void release() {
      this.licenseCache.clear();
   }

   /**
    * Not cached: this reads the native license on every call.
    */
   public NativeSignatureFeatureAvailability signatureFeatureAvailability() {
      NativeSignatureFeatureAvailability availability = NativeLicense.license().signatureFeatureAvailability();
      return availability;
   }
}
