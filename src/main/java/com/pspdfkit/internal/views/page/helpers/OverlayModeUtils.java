/*
 * Decides which annotation types a page may show as overlays. Two static sets drive it: the
 * overlay-capable types, and a required subset of FILE, NOTE and SOUND. supportsAnnotationOverlay
 * checks one type against both sets and the license features, and
 * sanitizeAnnotationTypesForOverlayMode applies it to a requested set before adding the required
 * types back. getDefaultOverlaidAnnotationTypes returns a fresh copy of either the overlay set or,
 * when the shared test flag is set, every annotation type.
 */
package com.pspdfkit.internal.views.page.helpers;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OverlayModeUtils {
    public static final int $stable = 0;
    public static final OverlayModeUtils INSTANCE = new OverlayModeUtils();
    private static final EnumSet<AnnotationType> OVERLAY_ANNOTATION_TYPES;
    private static final EnumSet<AnnotationType> REQUIRED_OVERLAY_TYPES;
    /**
     * Read on each getDefaultOverlaidAnnotationTypes call; the setter swaps the whole
     * AtomicBoolean, so an instance still held elsewhere stops having any effect once replaced.
     */
    private static AtomicBoolean testOverrideDefaultTypes;

    private OverlayModeUtils() {
    }

    static {
        EnumSet<AnnotationType> of = EnumSet.of(AnnotationType.CIRCLE, AnnotationType.FILE, AnnotationType.FREETEXT, AnnotationType.HIGHLIGHT, AnnotationType.INK, AnnotationType.LINE, AnnotationType.NOTE, AnnotationType.POLYGON, AnnotationType.POLYLINE, AnnotationType.REDACT, AnnotationType.SOUND, AnnotationType.SQUARE, AnnotationType.SQUIGGLY, AnnotationType.STAMP, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.WIDGET);
        OVERLAY_ANNOTATION_TYPES = of;
        EnumSet<AnnotationType> of2 = EnumSet.of(AnnotationType.FILE, AnnotationType.NOTE, AnnotationType.SOUND);
        REQUIRED_OVERLAY_TYPES = of2;
        testOverrideDefaultTypes = new AtomicBoolean(false);
    }

    public static void getTestOverrideDefaultTypes$annotations() {
    }

    public static void getREQUIRED_OVERLAY_TYPES$annotations() {
    }

    public final EnumSet<AnnotationType> getOVERLAY_ANNOTATION_TYPES() {
        return OVERLAY_ANNOTATION_TYPES;
    }

    public final EnumSet<AnnotationType> getREQUIRED_OVERLAY_TYPES() {
        return REQUIRED_OVERLAY_TYPES;
    }

    public final AtomicBoolean getTestOverrideDefaultTypes() {
        return testOverrideDefaultTypes;
    }

    public final void setTestOverrideDefaultTypes(AtomicBoolean atomicBoolean) {
        testOverrideDefaultTypes = atomicBoolean;
    }

    public final EnumSet<AnnotationType> getDefaultOverlaidAnnotationTypes() {
        // Both branches return a new EnumSet, so callers may change the result without altering
        // the static sets.
        if (testOverrideDefaultTypes.get()) {
            EnumSet<AnnotationType> copyOf = EnumSet.copyOf((Collection<AnnotationType>) AnnotationProvider.ALL_ANNOTATION_TYPES);
            return copyOf;
        } else {
            EnumSet<AnnotationType> copyOf2 = EnumSet.copyOf(OVERLAY_ANNOTATION_TYPES);
            return copyOf2;
        }
    }

    /**
     * Builds a new set from the supported input types, then adds FILE, NOTE and SOUND
     * unconditionally. Example: input {INK, WIDGET} with the AcroForms feature but no editing
     * license gives {WIDGET, FILE, NOTE, SOUND}; an empty input gives just the three required
     * types.
     */
    public static final EnumSet<AnnotationType> sanitizeAnnotationTypesForOverlayMode(EnumSet<AnnotationType> annotationTypes) {
        EnumSet<AnnotationType> noneOf = EnumSet.noneOf(AnnotationType.class);
        OverlayModeUtils utils = INSTANCE;
        Collection<AnnotationType> supportedTypes = new ArrayList<>();
        Iterator<AnnotationType> iterator = annotationTypes.iterator();
        while (iterator.hasNext()) {
            AnnotationType type = iterator.next();
            if (utils.supportsAnnotationOverlay(type)) {
                supportedTypes.add(type);
            }
        }
        noneOf.addAll(supportedTypes);
        noneOf.addAll(REQUIRED_OVERLAY_TYPES);
        return noneOf;
    }

    /**
     * Membership is checked first, so types outside the overlay set never reach a license query.
     * FILE, NOTE and SOUND then pass with no license check, WIDGET needs the AcroForms feature,
     * and every other overlay type needs the annotation or signature editing license.
     */
    public final boolean supportsAnnotationOverlay(AnnotationType annotationType) {
        if (!OVERLAY_ANNOTATION_TYPES.contains(annotationType)) {
            return false;
        }
        if (REQUIRED_OVERLAY_TYPES.contains(annotationType)) {
            return true;
        }
        if (annotationType == AnnotationType.WIDGET) {
            return Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.ACRO_FORMS);
        }
        return Modules.getFeatures().canEditAnnotationsOrSignaturesWithLicense();
    }

    /**
     * Returns false only for NOTE, FILE, FREETEXT and SOUND; every other type gives true,
     * including types outside the overlay set.
     */
    public final boolean hasRenderedAnnotationView(AnnotationType annotationType) {
        switch (annotationType) {
            case NOTE:
            case FILE:
            case FREETEXT:
            case SOUND:
                return false;
            default:
                return true;
        }
    }
}
