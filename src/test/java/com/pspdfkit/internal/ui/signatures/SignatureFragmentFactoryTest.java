/*
 * Checks how SignatureFragmentFactory.electronicSignatureOptions picks the default ink thickness
 * and alpha, and that it copies the signature creation modes from the PdfConfiguration. With
 * nothing registered the options hold 4 and 1. Values within the configuration's own ranges are
 * taken, and rejected values fall back to those defaults. registry fakes an
 * AnnotationConfigurationRegistry that answers only for AnnotationType.NONE; the factory must look
 * the signature configuration up under that type for the values to be taken. InkConfiguration
 * supplies the values and fixed ranges of 0 to 40 and 0 to 1.
 */
package com.pspdfkit.internal.ui.signatures;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.configuration.AnnotationAlphaConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.AnnotationThicknessConfiguration;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions;

import org.junit.Test;

import java.util.EnumSet;

/** The ink that the electronic signature dialog draws with: the signature tool's configured values, where in range. */
public class SignatureFragmentFactoryTest {

    @Test
    public void takesTheToolsThicknessAndAlphaOnlyWhenInRange() {
        PdfConfiguration configuration = new PdfConfiguration.Builder().build();
        // registry(null) answers null to every lookup, so both defaults apply.
        ElectronicSignatureOptions options = SignatureFragmentFactory.electronicSignatureOptions(configuration, registry(null));
        assertEquals(4f, options.getDefaultThickness(), 0f);
        assertEquals(1f, options.getDefaultAlpha(), 0f);
        assertEquals(configuration.getSignatureCreationModes(), options.getSignatureCreationModes());

        // 2.5 lies inside 0 to 40 and 0.5 inside 0 to 1, so both values are taken.
        options = SignatureFragmentFactory.electronicSignatureOptions(configuration, registry(new InkConfiguration(2.5f, 0.5f)));
        assertEquals(2.5f, options.getDefaultThickness(), 0f);
        assertEquals(0.5f, options.getDefaultAlpha(), 0f);

        // An alpha of 1.5 is above the maximum of 1. A thickness of 0 is not taken either, even
        // though it equals getMinThickness, so both fall back to 4 and 1.
        options = SignatureFragmentFactory.electronicSignatureOptions(configuration, registry(new InkConfiguration(0f, 1.5f)));
        assertEquals(4f, options.getDefaultThickness(), 0f);
        assertEquals(1f, options.getDefaultAlpha(), 0f);
    }

    /** The configurations that an app registers for the signature tool. */
    private static AnnotationConfigurationRegistry registry(AnnotationConfiguration signatureConfiguration) {
        return new AnnotationConfigurationRegistry() {
            @Override
            public <T extends AnnotationConfiguration> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass) {
                // Answers only for NONE, and only when the stored object implements the requested
                // interface. isInstance is false for null, so an empty registry returns null.
                return annotationType == AnnotationType.NONE && configurationClass.isInstance(signatureConfiguration)
                        ? configurationClass.cast(signatureConfiguration) : null;
            }
        };
    }

    /**
     * Implements both configuration interfaces, so one object answers both the thickness lookup
     * and the alpha lookup.
     */
    private static final class InkConfiguration implements AnnotationThicknessConfiguration, AnnotationAlphaConfiguration {
        private final float thickness;
        private final float alpha;

        InkConfiguration(float thickness, float alpha) {
            this.thickness = thickness;
            this.alpha = alpha;
        }

        @Override public float getDefaultThickness() { return thickness; }
        @Override public float getMinThickness() { return 0f; }
        @Override public float getMaxThickness() { return 40f; }
        @Override public float getDefaultAlpha() { return alpha; }
        @Override public float getMinAlpha() { return 0f; }
        @Override public float getMaxAlpha() { return 1f; }
        /**
         * No properties are listed as supported; the factory reads only the thickness and alpha
         * values here.
         */
        @NonNull @Override public EnumSet<AnnotationProperty> getSupportedProperties() { return EnumSet.noneOf(AnnotationProperty.class); }
        @Override public boolean isZIndexEditingEnabled() { return false; }
    }
}
