package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.utils.EdgeInsets;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the <code>FreeText</code> PDF annotation type: a text written on the page.
 */
public class FreeTextAnnotation extends Annotation {

    /** What the text box is: a plain box, a callout pointing at a place, or a typewriter text. */
    public enum FreeTextAnnotationIntent {
        FREE_TEXT, FREE_TEXT_CALLOUT, FREE_TEXT_TYPE_WRITER
    }

    /** How the lines of the text are aligned. */
    public enum FreeTextTextJustification {
        LEFT, CENTER, RIGHT
    }
    public FreeTextAnnotation(int pageIndex, @NonNull RectF rect, @NonNull String contents) {
        super(pageIndex);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
        propertyManager.set(AnnotationPropertyManager.BORDER_WIDTH, 0f);
        setContents(contents);
    }

    public FreeTextAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public FreeTextAnnotation getCopy() {
        FreeTextAnnotation a = new FreeTextAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /** The text size in PDF points; 18 unless set. */
    public float getTextSize() {
        return propertyManager.get(AnnotationPropertyManager.TEXT_SIZE, Float.class, 18f);
    }

    public void setTextSize(float textSize) {
        propertyManager.set(AnnotationPropertyManager.TEXT_SIZE, textSize);
    }

    @Nullable
    public String getFontName() {
        return propertyManager.get(AnnotationPropertyManager.FONT_NAME, String.class);
    }

    public void setFontName(@Nullable String fontName) {
        propertyManager.set(AnnotationPropertyManager.FONT_NAME, fontName);
    }

    @NonNull
    public FreeTextAnnotationIntent getIntent() {
        return propertyManager.get(AnnotationPropertyManager.FREETEXT_INTENT, FreeTextAnnotationIntent.class, FreeTextAnnotationIntent.FREE_TEXT);
    }

    public void setIntent(@NonNull FreeTextAnnotationIntent intent) {
        propertyManager.set(AnnotationPropertyManager.FREETEXT_INTENT, intent);
    }

    @NonNull
    public FreeTextTextJustification getTextJustification() {
        return propertyManager.get(AnnotationPropertyManager.TEXT_JUSTIFICATION, FreeTextTextJustification.class, FreeTextTextJustification.LEFT);
    }

    public void setTextJustification(@NonNull FreeTextTextJustification justification) {
        propertyManager.set(AnnotationPropertyManager.TEXT_JUSTIFICATION, justification);
    }

    /**
     * The points of a callout's line: where it points, then the knee, then where it meets the
     * box. Empty for other intents.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<PointF> getCallOutPoints() {
        List<PointF> points = propertyManager.get(AnnotationPropertyManager.CALLOUT_POINTS, List.class);
        List<PointF> copy = new ArrayList<>();
        if (points != null) {
            for (PointF point : points) {
                copy.add(new PointF(point.x, point.y));
            }
        }
        return copy;
    }

    public void setCallOutPoints(@NonNull List<PointF> callOutPoints) {
        List<PointF> copy = new ArrayList<>(callOutPoints.size());
        for (PointF point : callOutPoints) {
            copy.add(new PointF(point.x, point.y));
        }
        propertyManager.set(AnnotationPropertyManager.CALLOUT_POINTS, copy);
    }

    /** The end shape of a callout's line, at the point it points to. */
    @NonNull
    public LineEndType getLineEnd() {
        return propertyManager.get(AnnotationPropertyManager.LINE_ENDS, LineEndType.class, LineEndType.NONE);
    }

    public void setLineEnd(@NonNull LineEndType lineEnd) {
        propertyManager.set(AnnotationPropertyManager.LINE_ENDS, lineEnd);
    }

    /** The space between the box and its text, in PDF points; none unless set. */
    @NonNull
    public EdgeInsets getTextInsets() {
        return propertyManager.get(AnnotationPropertyManager.TEXT_INSETS, EdgeInsets.class, new EdgeInsets());
    }

    public void setTextInsets(@NonNull EdgeInsets textInsets) {
        propertyManager.set(AnnotationPropertyManager.TEXT_INSETS, textInsets);
    }

    /** The text colour; the annotation colour. */
    public int getTextColor() {
        return getColor();
    }

    public void setTextColor(int textColor) {
        setColor(textColor);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FREETEXT;
    }
}
