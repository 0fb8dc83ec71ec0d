/*
 * Opens or restores the signature-picking dialog for a PdfFragment. It uses the electronic
 * signature fragment when the features report that component as available, and the plain picker
 * fragment otherwise. Both paths use the fragment's parent fragment manager and signature storage,
 * and both pass on the picked-signature listener. It also builds electronic signature options from
 * the configuration. Thickness and alpha for the signature tool are taken from the annotation
 * configuration registry only when their values fall in range.
 */
package com.pspdfkit.internal.ui.signatures;

import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt;
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.signatures.ElectronicSignatureFragment;
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions;
import com.pspdfkit.ui.signatures.SignatureOptions;
import com.pspdfkit.ui.signatures.SignaturePickerFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import androidx.fragment.app.FragmentManager;

public final class SignatureFragmentFactory {
    /**
     * Uses the same feature check as show, so it restores the same fragment type that show would
     * have opened.
     */
    public static final void restore(PdfFragment pdfFragment, OnSignaturePickedListener onSignaturePickedListener) {
        if (FeatureAvailabilityHelperKt.isElectronicSignatureComponentAvailable(Modules.getFeatures())) {
            ElectronicSignatureFragment.Companion companion = ElectronicSignatureFragment.Companion;
            FragmentManager fragmentManager = pdfFragment.getParentFragmentManager();
            companion.restore(fragmentManager, onSignaturePickedListener, pdfFragment.getSignatureStorage());
            return;
        }
        SignaturePickerFragment.Companion companion2 = SignaturePickerFragment.Companion;
        FragmentManager fragmentManager2 = pdfFragment.getParentFragmentManager();
        companion2.restore(fragmentManager2, onSignaturePickedListener, pdfFragment.getSignatureStorage());
    }

    /**
     * The electronicSignatureOptions argument only reaches the electronic fragment; the fallback
     * picker builds SignatureOptions from the configuration's picker orientation and saving
     * strategy instead.
     */
    public static final void show(PdfFragment pdfFragment, OnSignaturePickedListener onSignaturePickedListener, ElectronicSignatureOptions electronicSignatureOptions) {
        PdfConfiguration configuration = pdfFragment.getConfiguration();
        if (FeatureAvailabilityHelperKt.isElectronicSignatureComponentAvailable(Modules.getFeatures())) {
            ElectronicSignatureFragment.Companion companion = ElectronicSignatureFragment.Companion;
            FragmentManager parentFragmentManager = pdfFragment.getParentFragmentManager();
            companion.show(parentFragmentManager, onSignaturePickedListener, electronicSignatureOptions, pdfFragment.getSignatureStorage());
            return;
        }
        SignaturePickerFragment.Companion companion2 = SignaturePickerFragment.Companion;
        FragmentManager parentFragmentManager2 = pdfFragment.getParentFragmentManager();
        companion2.show(parentFragmentManager2, onSignaturePickedListener, new SignatureOptions(configuration.getSignaturePickerOrientation(), configuration.getSignatureSavingStrategy()), pdfFragment.getSignatureStorage());
    }

    /**
     * Reads both the configuration and the annotation registry from the fragment itself.
     */
    public static final ElectronicSignatureOptions defaultElectronicSignatureOptions(PdfFragment pdfFragment) {
        return electronicSignatureOptions(pdfFragment.getConfiguration(), pdfFragment.getAnnotationConfiguration());
    }

    /**
     * Defaults are thickness 4.0 and alpha 1.0; the saving strategy, color options and creation
     * modes always come from the configuration.
     */
    public static final ElectronicSignatureOptions electronicSignatureOptions(PdfConfiguration pdfConfiguration, AnnotationConfigurationRegistry annotationConfigurationRegistry) {
        float alpha = 1.0f;
        float thickness = 4.0f;
        AnnotationTool annotationTool = AnnotationTool.SIGNATURE;
        // Looks up the signature tool's thickness configuration; a null result keeps the default
        // 4.0.
        AnnotationThicknessConfiguration annotationThicknessConfiguration = (AnnotationThicknessConfiguration) annotationConfigurationRegistry.get(annotationTool, AnnotationThicknessConfiguration.class);
        if (annotationThicknessConfiguration != null) {
            // Only positive thickness values replace the default.
            float defaultThickness = annotationThicknessConfiguration.getDefaultThickness();
            // E.g. a configured thickness of 0 or -2 leaves 4.0, while 6 replaces it.
            if (defaultThickness > 0.0f) {
                thickness = defaultThickness;
            }
        }
        AnnotationAlphaConfiguration annotationAlphaConfiguration = (AnnotationAlphaConfiguration) annotationConfigurationRegistry.get(annotationTool, AnnotationAlphaConfiguration.class);
        if (annotationAlphaConfiguration != null) {
            // Only alpha values in (0, 1] replace the default.
            float defaultAlpha = annotationAlphaConfiguration.getDefaultAlpha();
            // E.g. 0.5 replaces the default, but 0 or 1.5 leave alpha at 1.0.
            if (defaultAlpha > 0.0f && defaultAlpha <= 1.0f) {
                alpha = defaultAlpha;
            }
        }
        return new ElectronicSignatureOptions(pdfConfiguration.getSignatureSavingStrategy(), pdfConfiguration.getSignatureColorOptions(), pdfConfiguration.getSignatureCreationModes(), thickness, alpha);
    }
}
