package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.RectUtils;
import com.pspdfkit.utils.Size;

import java.util.List;

/**
 * Represents an ink signature.
 */
public abstract class Signature implements Parcelable {

    /**
     * Marker id for a signature that has no persistence id yet; the overload of create without an
     * id uses it.
     */
    public static final long ID_NOT_SET = -1;

    /**
     * @param id the persistance layer assigned ID
     * @param inkColor the color of the signature
     * @param lineWidth the width of the signature lines in PDF document coordinates
     * @param lines list of lists of points which constitute the signature lines
     * @return a new {@link Signature} instance
     */
    @NonNull
    public static Signature create(long id, @ColorInt int inkColor, float lineWidth, @NonNull List<List<PointF>> lines) {
        // Stores the values as passed; the line width is in PDF document coordinates, not screen
        // pixels.
        return new AutoValue_Signature(id, inkColor, lineWidth, lines);
    }

    /**
     * @param inkColor the color of the signature
     * @param lineWidth the width of the signature lines in PDF document coordinates
     * @param lines list of lists of points which constitute the signature lines
     * @return a new {@link Signature} instance which has a ID set to {@link Signature#ID_NOT_SET}
     */
    @NonNull
    public static Signature create(@ColorInt int inkColor, float lineWidth, @NonNull List<List<PointF>> lines) {
        return new AutoValue_Signature(ID_NOT_SET, inkColor, lineWidth, lines);
    }

    /**
     * Converts the signature to a PSPDFKit InkAnnotation with additional transformations applied
     * during conversion. The larger side of the ink is scaled to 250 PDF points while preserving the
     * aspect ratio, each side is then clamped between 32 PDF points and the page size, and the
     * annotation is positioned according to the given target position.
     *
     * @param document the document which would receive the target annotation
     * @param pageIndex the pageIndex which would receive the target annotation
     * @param targetPosition the target bounding box origin, in the PDF document coordinate system
     * @return the InkAnnotation with transformed ink to match the target page and configuration
     */
    @SuppressWarnings("CheckResult")
    @NonNull
    public Annotation toInkAnnotation(@NonNull PdfDocument document, int pageIndex,
                                      @NonNull PointF targetPosition) {

        final float maxDimension = 250;
        final float minDimension = 32;

        final Size pageSize = document.getPageSize(pageIndex);
        // The box always starts at the origin and grows only with positive coordinates, so the ink
        // is treated as if drawn from (0, 0).
        final RectF boundingBox = getBoundingBox();

        final float ink_w = boundingBox.width();
        // The box has top above bottom (y up), so height() is negative; negating gives a positive
        // ink height. A box of (0, 40, 100, 0) gives width 100 and height 40.
        final float ink_h = -boundingBox.height();

        float target_w;
        float target_h;

        // Scales the longer side to 250 and keeps the aspect ratio. Ink of 100 x 40 gives 250 x
        // 100; ink of 40 x 100 gives 100 x 250.
        if (ink_w > ink_h) {
            target_w = maxDimension;
            target_h = ink_h * (maxDimension / ink_w);
        } else {
            target_h = maxDimension;
            target_w = ink_w * (maxDimension / ink_h);
        }

        // Clamp the target size between the minimum dimension and the page size.
        target_w = MathUtils.clamp(target_w, minDimension, pageSize.width);
        // Each side is clamped on its own, so a very thin ink loses its aspect ratio. Ink of 200 x
        // 10 scales to 250 x 12.5, and the height then becomes 32.
        target_h = MathUtils.clamp(target_h, minDimension, pageSize.height);

        // Create the target bounding box at the target position and keep it inside the page.
        @SuppressWarnings("UnnecessaryLocalVariable")
        RectF targetBoundingBox = RectUtils.createRect(targetPosition.x, targetPosition.y, target_w, target_h);
        // The page bounds use the same y-up layout as getBoundingBox, with the page height as top
        // and 0 as bottom.
        RectUtils.fitInBounds(targetBoundingBox, new RectF(0, pageSize.height, pageSize.width, 0));

        // The annotation is built from the untransformed lines; the transformation step below maps
        // the ink's own box onto the target box.
        final InkAnnotation inkAnnotation = toInkAnnotation(pageIndex);

        // Configure translation/scale/rotate on the new annotation, which matches current layout bounding box to the
        // target transformed box.
        inkAnnotation.updateTransformationProperties(targetBoundingBox, boundingBox);

        // This runs after the transformation properties are set from the original ink box and the
        // target box.
        inkAnnotation.setBoundingBox(targetBoundingBox);

        return inkAnnotation;
    }

    /** @return converted signature to a PSPDFKit InkAnnotation */
    @SuppressWarnings("CheckResult")
    public InkAnnotation toInkAnnotation(int pageIndex) {

        final InkAnnotation inkAnnotation = new InkAnnotation(pageIndex);

        inkAnnotation.setLines(getLines());
        inkAnnotation.setColor(getInkColor());
        inkAnnotation.setLineWidth(getLineWidth());

        return inkAnnotation;
    }

    /**
     * @return an id of this signature in the persistence layer or {@link Signature#ID_NOT_SET} if this
     * signature has not yet been persisted
     */
    public abstract long getId();
    /**
     * @return the signature ink color
     */
    @ColorInt
    public abstract int getInkColor();
    /**
     * @return the signature ink width in PDF document coordinates
     */
    public abstract float getLineWidth();

    /**
     * @return the list of points which constitute individual signature lines
     */
    @NonNull
    public abstract List<List<PointF>> getLines();

    @NonNull
    public RectF getBoundingBox () {
        final List<List<PointF>> lines = getLines();

        // A null or empty line list yields an all-zero box.
        if (lines == null || lines.isEmpty()) {
            return new RectF();
        }

        // Maxima start at 0, so points with negative coordinates never widen the box.
        float max_x = 0;
        float max_y = 0;
        // Compute the signature bounding box dimensions.
        for (List<PointF> line : lines) {
            for (PointF p : line) {
                if (p.x > max_x) {
                    max_x = p.x;
                }
                if (p.y > max_y) {
                    max_y = p.y;
                }
            }
        }

        // Flip about X axis (PDF Y axis points up)
        return new RectF(0, max_y, max_x, 0);
    }

    @Override @NonNull
    public String toString() {
        return "id =" + getId() + ", inkColor = " + getInkColor() + ", lineWidthPdf = " + getLineWidth() + ", lines = " + getLines();
    }
}
