/*
 * Draws a signature inside an image view, scaled to fit the view size minus fixed padding. For ink
 * signatures, each stroke becomes a smoothed path on a bitmap that is reused while its pixel size
 * stays the same. Signatures with no lines show the bitmap they carry instead. Rendering runs when
 * a signature is set and again from onLayout when the view size changes, because the scale depends
 * on that size.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.signatures.Signature;

import java.util.List;

public class SignatureView extends AppCompatImageView {
    private static final int HORIZONTAL_PADDING_DP = 16;
    private static final int VERTICAL_PADDING_DP = 4;
    /**
     * A null signature makes renderSignature clear the image and draw nothing.
     */
    private Signature signature;
    /**
     * Reused across renders while the computed pixel size stays the same, so repeated renders at
     * one size allocate only once.
     */
    private Bitmap signatureBitmap;
    /**
     * Size at the last render. onLayout compares it with the current size to skip rendering when
     * nothing changed.
     */
    private int width;
    private final Paint bitmapPaint = new Paint();
    private int height = 0;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SignatureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        int horizontalPadding = ViewUtils.dpToPx(context, HORIZONTAL_PADDING_DP);
        int verticalPadding = ViewUtils.dpToPx(context, VERTICAL_PADDING_DP);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        // The paint strokes the path outlines. Round joins and caps give the lines rounded corners
        // and ends.
        this.bitmapPaint.setStyle(Paint.Style.STROKE);
        this.bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Clears the image first, so every early return leaves the view blank. It records the current
     * size before any check, so a view too small to draw in is not retried until its size changes.
     */
    private synchronized void renderSignature() {
        int viewWidth;
        setImageBitmap(null);
        this.width = getWidth();
        this.height = getHeight();
        if (this.signature != null && (viewWidth = this.width) > 0 && this.height > 0) {
            Context context = getContext();
            int horizontalPadding = ViewUtils.dpToPx(context, HORIZONTAL_PADDING_DP);
            int verticalPadding = ViewUtils.dpToPx(context, VERTICAL_PADDING_DP);
            // The padding is subtracted on both sides. With 16 px and 4 px paddings, a 300x100
            // view leaves 268x92 for the signature.
            int availableWidth = viewWidth - (horizontalPadding * 2);
            int availableHeight = this.height - (verticalPadding * 2);
            if (availableWidth <= 0) {
                return;
            }
            if (availableHeight <= 0) {
                return;
            }
            if (!this.signature.getLines().isEmpty()) {
                RectF boundingBox = this.signature.getBoundingBox();
                // Twice the line width, converted to pixels, is added on every side of the
                // bounding box to leave room for the stroke around the outermost points.
                float margin = ViewUtils.dpToPx(getContext(), this.signature.getLineWidth()) * 2.0f;
                float width = boundingBox.width() + (margin * 2.0f);
                // The bounding box height is negated, so a box whose RectF height is negative
                // yields a positive extent here.
                float height = (-boundingBox.height()) + (margin * 2.0f);
                // The scale is the tighter of the two ratios, which keeps the aspect ratio.
                // Example: a 100 by -50 box with an 8 px margin gives 116x66. In the 268x92 area,
                // the scale is min(2.31, 1.39) = 1.39, so the bitmap is 161x91.
                float scale = Math.min(availableWidth / width, availableHeight / height);
                int bitmapWidth = (int) (width * scale);
                int bitmapHeight = (int) (height * scale);
                Bitmap bitmap = this.signatureBitmap;
                // A new bitmap is made only when the size differs. A reused one is erased to
                // transparent so earlier strokes do not show through.
                if (bitmap == null || bitmap.getWidth() != bitmapWidth || this.signatureBitmap.getHeight() != bitmapHeight) {
                    this.signatureBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                } else {
                    this.signatureBitmap.eraseColor(Color.TRANSPARENT);
                }
                this.bitmapPaint.setColor(this.signature.getInkColor());
                // The stroke width is multiplied by the same scale as the coordinates, so line
                // thickness stays in proportion to the drawing.
                this.bitmapPaint.setStrokeWidth(this.signature.getLineWidth() * scale);
                Canvas canvas = new Canvas(this.signatureBitmap);
                for (List<PointF> line : this.signature.getLines()) {
                    Path path = new Path();
                    int i = 0;
                    while (i < line.size()) {
                        PointF point = line.get(i);
                        float pointX = point.x;
                        // The vertical axis is mirrored as (-boxHeight - y), then the margin is
                        // added and the result is scaled. This places the points in bitmap pixels,
                        // where y grows downwards.
                        float flippedY = (-boundingBox.height()) - point.y;
                        float x = (pointX + margin) * scale;
                        float y = (flippedY + margin) * scale;
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            PointF previousPoint = line.get(i - 1);
                            float previousPointX = previousPoint.x;
                            float previousFlippedY = (-boundingBox.height()) - previousPoint.y;
                            float previousX = (previousPointX + margin) * scale;
                            float previousY = (previousFlippedY + margin) * scale;
                            // Each new point adds a quadratic curve that uses the previous point
                            // as its control point and ends at the midpoint between the previous
                            // and current points. This rounds the corners between samples.
                            path.quadTo(previousX, previousY, (x + previousX) / 2.0f, (y + previousY) / 2.0f);
                        }
                        i++;
                    }
                    canvas.drawPath(path, this.bitmapPaint);
                }
            } else if (this.signature.getBitmap() != null) {
                setImageBitmap(this.signature.getBitmap());
                return;
            } else {
                // A signature with neither lines nor a bitmap cannot be drawn and is reported as
                // an illegal state.
                throw new IllegalStateException("Signature has not been created correctly: " + this.signature.toString());
            }
            setImageBitmap(this.signatureBitmap);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass that keeps the size of the last render does nothing, so the bitmap is not
        // redrawn on every layout.
        if (this.width == getWidth() && this.height == getHeight()) {
            return;
        }
        if (this.signature != null) {
            renderSignature();
        }
    }

    /**
     * If the view is not laid out yet, the stored size becomes 0 and nothing is drawn. The first
     * layout with a real size then differs from it and triggers the render.
     */
    public void setSignature(Signature signature) {
        this.signature = signature;
        renderSignature();
    }
}
