/*
 * Keeps a bordered drawing shape and an annotation in step on border style, effect, effect
 * intensity and dash array, plus the measurement scale, precision and value text when the shape
 * carries measurement properties. setAnnotation copies these from the annotation into the shape.
 * updateAnnotationProperties copies them the other way and returns whether the annotation was
 * written. Both first call the parent implementation and merge its flag. previousSecondaryUnit
 * remembers the document's secondary measurement unit last applied to the shape, so a change in
 * that unit alone is enough to refresh the shape's measurement properties.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.internal.annotations.shapes.BorderShape;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.Utilities;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;

import kotlin.jvm.internal.Intrinsics;

public class BorderAnnotationShape<DrawingShape extends BorderShape> extends BaseAnnotationShape<DrawingShape> {
    public static final int $stable = 8;
    private SecondaryMeasurementUnit previousSecondaryUnit;

    public BorderAnnotationShape(DrawingShape drawingShape) {
        super(drawingShape);
    }

    /**
     * Pulls measurement settings and value text from the annotation into the shape; a shape
     * without measurement properties is left alone and reports false.
     */
    private final boolean setMeasurementAnnotation(Annotation annotation) {
        MeasurementProperties shapeMeasurementProperties = this.drawingShape.getMeasurementProperties();
        SecondaryMeasurementUnit secondaryMeasurementUnit = null;
        if (shapeMeasurementProperties == null) {
            return false;
        }
        MeasurementPrecision annotationMeasurementPrecision = annotation.getMeasurementPrecision();
        Scale annotationMeasurementScale = annotation.getMeasurementScale();
        boolean changed = false;
        // The secondary unit comes from the annotation's document and stays null when there is no
        // document, and null is then compared against the remembered unit like any other value.
        InternalPdfDocument internalDocument = annotation.getInternalDocument();
        if (internalDocument != null) {
            secondaryMeasurementUnit = internalDocument.getSecondaryMeasurementUnit();
        }
        if (shapeMeasurementProperties.getPrecision() != annotationMeasurementPrecision || !Intrinsics.areEqual(shapeMeasurementProperties.getScale(), annotationMeasurementScale) || !Intrinsics.areEqual(secondaryMeasurementUnit, this.previousSecondaryUnit)) {
            // A difference is applied only when the annotation has both a scale and a precision,
            // and the shape's existing mode is kept. Otherwise previousSecondaryUnit is not
            // updated, so the same check repeats on the next call.
            if (annotationMeasurementScale != null && annotationMeasurementPrecision != null) {
                this.previousSecondaryUnit = secondaryMeasurementUnit;
                this.drawingShape.setMeasurementProperties(new MeasurementProperties(annotationMeasurementScale, annotationMeasurementPrecision, shapeMeasurementProperties.getMode(), secondaryMeasurementUnit));
                changed = true;
            }
        }
        String contents = annotation.getContents();
        // Null contents never clear the shape's value text; a differing text returns true at once,
        // even if no measurement properties changed.
        if (contents != null && !Intrinsics.areEqual(this.drawingShape.getMeasurementValueText(), contents)) {
            this.drawingShape.setMeasurementValueText(contents);
            return true;
        }
        return changed;
    }

    @Override
    public boolean setAnnotation(Annotation annotation, Matrix modelToView, float scale, boolean resetLastPoint) {
        boolean dirty = super.setAnnotation(annotation, modelToView, scale, resetLastPoint);
        if (((BorderShape) this.drawingShape).getBorderStyle() != annotation.getBorderStyle()) {
            ((BorderShape) this.drawingShape).setBorderStyle(annotation.getBorderStyle());
            dirty = true;
        }
        if (((BorderShape) this.drawingShape).getBorderEffect() != annotation.getBorderEffect()) {
            ((BorderShape) this.drawingShape).setBorderEffect(annotation.getBorderEffect());
            dirty = true;
        }
        if (((BorderShape) this.drawingShape).getBorderEffectIntensity() != annotation.getBorderEffectIntensity()) {
            ((BorderShape) this.drawingShape).setBorderEffectIntensity(annotation.getBorderEffectIntensity());
            dirty = true;
        }
        if (!Intrinsics.areEqual(((BorderShape) this.drawingShape).getDashArray(), annotation.getBorderDashArray())) {
            ((BorderShape) this.drawingShape).setDashArray(annotation.getBorderDashArray());
            dirty = true;
        }
        // The non-short-circuit OR makes measurement syncing run even when border fields already
        // changed.
        return dirty | setMeasurementAnnotation(annotation);
    }

    @Override
    public boolean updateAnnotationProperties(Annotation annotation) {
        BorderStyle borderStyle;
        BorderEffect borderEffect;
        boolean modified = super.updateAnnotationProperties(annotation);
        if (((BorderShape) this.drawingShape).getBorderStyle() != annotation.getBorderStyle()) {
            borderStyle = ((BorderShape) this.drawingShape).getBorderStyle();
            annotation.setBorderStyle(borderStyle);
            modified = true;
        }
        if (((BorderShape) this.drawingShape).getBorderEffect() != annotation.getBorderEffect()) {
            borderEffect = ((BorderShape) this.drawingShape).getBorderEffect();
            annotation.setBorderEffect(borderEffect);
            modified = true;
        }
        if (((BorderShape) this.drawingShape).getBorderEffectIntensity() != annotation.getBorderEffectIntensity()) {
            annotation.setBorderEffectIntensity(((BorderShape) this.drawingShape).getBorderEffectIntensity());
            modified = true;
        }
        if (!Intrinsics.areEqual(((BorderShape) this.drawingShape).getDashArray(), annotation.getBorderDashArray())) {
            annotation.setBorderDashArray(Utilities.copyOrNull(((BorderShape) this.drawingShape).getDashArray()));
            modified = true;
        }
        MeasurementProperties shapeMeasurementProperties = this.drawingShape.getMeasurementProperties();
        if (shapeMeasurementProperties == null) {
            return modified;
        }
        // An annotation with no font name is given default measurement text properties, and that
        // counts as a modification.
        if (annotation.getFontName() == null) {
            PresentationUtils.setDefaultMeasurementTextProperties(annotation);
            modified = true;
        }
        // Precision and scale are always written as a pair, so a mismatch in either one rewrites
        // both from the shape.
        if (shapeMeasurementProperties.getPrecision() != annotation.getMeasurementPrecision()) {
            annotation.setMeasurementProperties(shapeMeasurementProperties.getScale(), shapeMeasurementProperties.getPrecision());
            modified = true;
        }
        if (!Intrinsics.areEqual(shapeMeasurementProperties.getScale(), annotation.getMeasurementScale())) {
            annotation.setMeasurementProperties(shapeMeasurementProperties.getScale(), shapeMeasurementProperties.getPrecision());
            modified = true;
        }
        // Contents are overwritten with the shape's value text even when that text is null;
        // returning true here is safe because every earlier check has already run.
        if (!Intrinsics.areEqual(annotation.getContents(), this.drawingShape.getMeasurementValueText())) {
            annotation.setContents(this.drawingShape.getMeasurementValueText());
            return true;
        }
        return modified;
    }
}
