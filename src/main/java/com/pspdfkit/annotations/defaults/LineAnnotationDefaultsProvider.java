/*
 * Extends the shape defaults with line-end choices for line annotations. Colors, alpha, thickness,
 * fill color and border presets are inherited, the supported-property set is replaced, and a fixed
 * ten-entry line-end list plus a default built from NONE for both ends are added. The constructors
 * only choose which tool reaches the shape superclass, and that tool then drives the inherited
 * fill default and border presets.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.framework.ih;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Default properties for creating LineAnnotations.
 */
@Deprecated
public class LineAnnotationDefaultsProvider extends ShapeAnnotationDefaultsProvider implements AnnotationDefaultsLineEndTypeProvider  {

    /**
     * Null until the first getAvailableLineEndTypes call, then reused for every later call.
     */
    private ArrayList<LineEndType> availableLineEndTypes;
    private ih<LineEndType,LineEndType> defaultLineEnds = new ih<>(LineEndType.NONE, LineEndType.NONE);

    /**
     * With neither a type nor a tool given, the tool defaults to LINE.
     */
    public LineAnnotationDefaultsProvider(Context context) {
        this(context, AnnotationTool.LINE);
    }

    /**
     * The shape superclass turns the annotation type into a tool through
     * AnnotationTool.fromAnnotationType.
     */
    public LineAnnotationDefaultsProvider(Context context, AnnotationType annotationType) {
        super(context, annotationType);
    }

    public LineAnnotationDefaultsProvider(Context context, AnnotationTool tool) {
        super(context, tool);
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Replaces the shape set: FILL_COLOR is left out and LINE_ENDS and LINE_ENDS_FILL_COLOR
        // are added, while the fill-color methods remain inherited from the superclass.
        return EnumSet.of(
                AnnotationProperty.COLOR,
                AnnotationProperty.THICKNESS,
                AnnotationProperty.BORDER_STYLE,
                AnnotationProperty.LINE_ENDS,
                AnnotationProperty.LINE_ENDS_FILL_COLOR,
                AnnotationProperty.ANNOTATION_NOTE,
                AnnotationProperty.ANNOTATION_ALPHA
        );
    }

    @Override
    public List<LineEndType> getAvailableLineEndTypes() {
        // Same ten types in the same order as the free-text provider; built once and returned as
        // an unmodifiable view on each call.
        if (availableLineEndTypes==null) {
            this.availableLineEndTypes = new ArrayList<>(10);
            this.availableLineEndTypes.add(LineEndType.NONE);

            this.availableLineEndTypes.add(LineEndType.SQUARE);
            this.availableLineEndTypes.add(LineEndType.CIRCLE);
            this.availableLineEndTypes.add(LineEndType.DIAMOND);

            this.availableLineEndTypes.add(LineEndType.OPEN_ARROW);
            this.availableLineEndTypes.add(LineEndType.CLOSED_ARROW);

            this.availableLineEndTypes.add(LineEndType.BUTT);
            this.availableLineEndTypes.add(LineEndType.REVERSE_OPEN_ARROW);
            this.availableLineEndTypes.add(LineEndType.REVERSE_CLOSED_ARROW);
            this.availableLineEndTypes.add(LineEndType.SLASH);
        }
        return Collections.unmodifiableList(availableLineEndTypes);
    }

    @Override
    public ih<LineEndType, LineEndType> getDefaultLineEnds() {
        // Returns the field itself, so every caller gets the same object.
        return defaultLineEnds;
    }
}
