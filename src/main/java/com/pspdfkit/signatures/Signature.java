package com.pspdfkit.signatures;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;

import java.util.List;

/**
 * An electronic signature: ink lines, or a stamp image, as the signature picker creates and the
 * signature storage keeps it.
 */
public abstract class Signature implements Parcelable {

    /** Id of a signature that the storage has not saved yet. */
    public static final long ID_NOT_SET = -1;

    /** The images of image signatures, under their bitmap identifiers. */
    static final SignatureBitmapStorage BITMAP_STORAGE = new SignatureBitmapStorage();

    @NonNull
    public static Signature create(@NonNull AnnotationType annotationType, long id, int inkColor, float lineWidth,
                                   @NonNull List<List<PointF>> lines, @Nullable BiometricSignatureData biometricData,
                                   float signatureDrawWidthRatio, int bitmapIdentifier, @Nullable RectF stampRect) {
        return new AutoValue_Signature(annotationType, id, inkColor, lineWidth, lines, biometricData,
                signatureDrawWidthRatio, bitmapIdentifier, stampRect);
    }

    /**
     * An image signature (typed or picked): a stamp of the image, its box (x 0 to width, y height
     * down to 0) the image's size in dp.
     */
    @NonNull
    public static Signature createImageSignature(@NonNull Bitmap bitmap, int inkColor, float density) {
        return create(AnnotationType.STAMP, ID_NOT_SET, inkColor, 0, new ArrayList<>(), null, 0,
                BITMAP_STORAGE.putBitmap(bitmap), new RectF(0, bitmap.getHeight() / density, bitmap.getWidth() / density, 0));
    }

    @NonNull
    public abstract AnnotationType getAnnotationType();

    public abstract long getId();

    public abstract int getInkColor();

    public abstract float getLineWidth();

    @NonNull
    public abstract List<List<PointF>> getLines();

    @Nullable
    public abstract BiometricSignatureData getBiometricData();

    public abstract float getSignatureDrawWidthRatio();

    public abstract int getBitmapIdentifier();

    @Nullable
    public abstract RectF getStampRect();

    /** The box of the ink, from the origin to the largest x and y, with top above bottom (PDF y up). */
    @NonNull
    public RectF getBoundingBox() {
        if (getStampRect() != null) {
            return new RectF(getStampRect());
        }
        float maxX = 0;
        float maxY = 0;
        for (List<PointF> line : getLines()) {
            for (PointF point : line) {
                maxX = Math.max(maxX, point.x);
                maxY = Math.max(maxY, point.y);
            }
        }
        return new RectF(0, maxY, maxX, 0);
    }

    /** The image of an image signature; null for an ink signature. */
    @Nullable
    public Bitmap getBitmap() {
        return BITMAP_STORAGE.getBitmap(getBitmapIdentifier());
    }

    /**
     * The signature as an ink annotation on the page, centred on the given point (PDF coordinates),
     * at its drawn size (one dp a point), made smaller to fit half the page, and kept on the page.
     */
    @NonNull
    public Annotation toInkAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center) {
        return toInkAnnotation(document, pageIndex, center, null);
    }

    @NonNull
    private Annotation toInkAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center, @Nullable RectF field) {
        float[] placement = place(document, pageIndex, center, getLineWidth(), field);
        float scale = placement[0];
        float left = placement[1];
        float bottom = placement[2];
        List<List<PointF>> lines = new ArrayList<>();
        for (List<PointF> line : getLines()) {
            List<PointF> pdfLine = new ArrayList<>(line.size());
            for (PointF point : line) {
                pdfLine.add(new PointF(left + point.x * scale, bottom + point.y * scale));
            }
            lines.add(pdfLine);
        }
        InkAnnotation annotation = new InkAnnotation(pageIndex);
        annotation.setColor(getInkColor());
        annotation.setLineWidth(getLineWidth() * scale);
        annotation.setLines(lines);
        annotation.setIsSignature(true);
        return annotation;
    }

    /**
     * The signature as an annotation on the page, centred on the given point: an ink annotation
     * for an ink signature, else an image stamp.
     */
    @NonNull
    public Annotation toAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center) {
        return toAnnotation(document, pageIndex, center, null);
    }

    /** The signature as an annotation in a signature field's rectangle, made to fit it, centred in it. */
    @NonNull
    public Annotation toAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull RectF field) {
        return toAnnotation(document, pageIndex, new PointF(field.centerX(), field.centerY()), field);
    }

    @NonNull
    private Annotation toAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center, @Nullable RectF field) {
        return getAnnotationType() == AnnotationType.STAMP ? toStampAnnotation(document, pageIndex, center, field)
                : toInkAnnotation(document, pageIndex, center, field);
    }

    /** An image signature as a stamp of its image, placed as {@link #toInkAnnotation} places ink. */
    @NonNull
    public StampAnnotation toStampAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center) {
        return toStampAnnotation(document, pageIndex, center, null);
    }

    @NonNull
    private StampAnnotation toStampAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center, @Nullable RectF field) {
        RectF box = getBoundingBox();
        float[] placement = place(document, pageIndex, center, 0, field);
        RectF rect = new RectF(placement[1], placement[2] + box.top * placement[0], placement[1] + box.width() * placement[0], placement[2]);
        StampAnnotation annotation = new StampAnnotation(pageIndex, rect, PredefinedStampType.CUSTOM.getStampType());
        annotation.setBitmap(getBitmap());
        annotation.setIsSignature(true);
        return annotation;
    }

    /** The scale, left and bottom of the signature's box placed centred on the point (fit to the field, if one is given). */
    private float[] place(@NonNull PdfDocument document, int pageIndex, @NonNull PointF center, float lineWidth, @Nullable RectF field) {
        RectF box = getBoundingBox();
        float width = Math.max(box.width(), 1f);
        float height = Math.max(box.top, 1f);
        Size pageSize = document.getPageSize(pageIndex);
        float scale = field != null ? Math.min(field.width() / (width + lineWidth), Math.abs(field.height()) / (height + lineWidth))
                : Math.min(1f, Math.min(pageSize.width / 2 / width, pageSize.height / 2 / height));
        // The strokes, half a line wide beyond their points, stay on the page.
        float margin = lineWidth * scale / 2;
        float left = Math.max(margin, Math.min(center.x - width * scale / 2, pageSize.width - width * scale - margin));
        float bottom = Math.max(margin, Math.min(center.y - height * scale / 2, pageSize.height - height * scale - margin));
        return new float[] {scale, left, bottom};
    }
}
