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
    private Signature signature;
    private Bitmap signatureBitmap;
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

    public SignatureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        Context context = getContext();
        int dpToPx = ViewUtils.dpToPx(context, 16);
        int dpToPx2 = ViewUtils.dpToPx(context, 4);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        this.bitmapPaint.setStyle(Paint.Style.STROKE);
        this.bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        setPadding(dpToPx, dpToPx2, dpToPx, dpToPx2);
    }

    /**
     * Draws the signature scaled to fit inside the padding. It clears the image first, so every
     * early return leaves the view empty. Width and height are cached before the checks, so
     * onLayout does not retry a size that has already been handled.
     */
    private synchronized void renderSignature() {
        int dpToPx;
        setImageBitmap(null);
        this.width = getWidth();
        this.height = getHeight();
        if (this.signature != null && (dpToPx = this.width) > 0 && this.height > 0) {
            Context context = getContext();
            int dpToPx2 = ViewUtils.dpToPx(context, 16);
            int dpToPx3 = ViewUtils.dpToPx(context, 4);
            // These are the same 16/4 dp paddings that init applies, so the drawing fits inside
            // them.
            int i2 = dpToPx - (dpToPx2 * 2);
            int i3 = this.height - (dpToPx3 * 2);
            if (i2 <= 0) {
                return;
            }
            if (i3 <= 0) {
                return;
            }
            if (!this.signature.getLines().isEmpty()) {
                RectF boundingBox = this.signature.getBoundingBox();
                // The margin is twice the line width in pixels on each side, so rounded stroke
                // ends are not clipped.
                float dpToPx4 = ViewUtils.dpToPx(getContext(), this.signature.getLineWidth()) * 2.0f;
                float width = boundingBox.width() + (dpToPx4 * 2.0f);
                float f = dpToPx4 * 2.0f;
                // The code relies on the bounding box height being negative, so negating it gives
                // a positive extent.
                float height = (-boundingBox.height()) + f;
                // Uniform fit scale. Example at density 1: box 200 wide, height -100, line width
                // 2. The margin is 4, giving 208x108. The area is 300x100, so the scale is
                // min(1.44, 0.926) = 0.926 and the bitmap is 192x100.
                float min = Math.min(i2 / width, i3 / height);
                int i4 = (int) (width * min);
                int i5 = (int) (height * min);
                Bitmap bitmap = this.signatureBitmap;
                if (bitmap == null || bitmap.getWidth() != i4 || this.signatureBitmap.getHeight() != i5) {
                    this.signatureBitmap = Bitmap.createBitmap(i4, i5, Bitmap.Config.ARGB_8888);
                } else {
                    this.signatureBitmap.eraseColor(Color.TRANSPARENT);
                }
                this.bitmapPaint.setColor(this.signature.getInkColor());
                this.bitmapPaint.setStrokeWidth(this.signature.getLineWidth() * min);
                Canvas canvas = new Canvas(this.signatureBitmap);
                for (List<PointF> list : this.signature.getLines()) {
                    Path path = new Path();
                    int i = 0;
                    while (i < list.size()) {
                        PointF pointF = list.get(i);
                        float f2 = pointF.x;
                        // Y is mirrored through the box height so the signature is drawn upright
                        // in bitmap coordinates.
                        float height2 = (-boundingBox.height()) - pointF.y;
                        float f3 = (f2 + dpToPx4) * min;
                        float f4 = (height2 + dpToPx4) * min;
                        if (i == 0) {
                            path.moveTo(f3, f4);
                        } else {
                            PointF pointF2 = list.get(i - 1);
                            float f5 = pointF2.x;
                            float height3 = (-boundingBox.height()) - pointF2.y;
                            float f6 = (f5 + dpToPx4) * min;
                            float f7 = (height3 + dpToPx4) * min;
                            // Each segment is a quadratic curve. The previous point is the control
                            // point and the midpoint is the end point, which smooths the stroke.
                            // The path stops at the midpoint of the last two points.
                            path.quadTo(f6, f7, (f3 + f6) / 2.0f, (f4 + f7) / 2.0f);
                        }
                        i++;
                    }
                    canvas.drawPath(path, this.bitmapPaint);
                }
            } else if (this.signature.getBitmap() != null) {
                setImageBitmap(this.signature.getBitmap());
                return;
            } else {
                // A signature must have either ink lines or a bitmap.
                throw new IllegalStateException("Signature has not been created correctly: " + this.signature.toString());
            }
            setImageBitmap(this.signatureBitmap);
        }
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Re-renders only when the size has changed since the last render.
        if (this.width == getWidth() && this.height == getHeight()) {
            return;
        }
        if (this.signature != null) {
            renderSignature();
        }
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
        renderSignature();
    }
}
