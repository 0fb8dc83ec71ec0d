/*
 * Base view for signature layouts. Subclasses supply the canvas view and the reset behaviour. This
 * class keeps the fixed style and a listener that subclasses read through a protected field.
 * setActive passes the flag to whatever canvas getCanvasView returns and does nothing when that is
 * null.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ElectronicSignatureLayout extends RelativeLayout {
    public static final int $stable = 8;
    private final SignatureLayoutStyle style;
    /**
     * Stays null until setListener is called, so subclasses must handle null before using it.
     */
    protected ElectronicSignatureLayoutListener electronicSignatureLayoutListener;

    public abstract SignatureCanvasView getCanvasView();

    public abstract void reset();

    public ElectronicSignatureLayout(Context context, SignatureLayoutStyle style) {
        super(context);
        this.style = style;
    }

    public ElectronicSignatureLayout(Context context, AttributeSet attrs, SignatureLayoutStyle style) {
        super(context, attrs);
        this.style = style;
    }

    public ElectronicSignatureLayout(Context context, AttributeSet attrs, int defStyleAttr, SignatureLayoutStyle style) {
        super(context, attrs, defStyleAttr);
        this.style = style;
    }

    public final SignatureLayoutStyle getStyle() {
        return this.style;
    }

    public final void setListener(ElectronicSignatureLayoutListener electronicSignatureLayoutListener) {
        this.electronicSignatureLayoutListener = electronicSignatureLayoutListener;
    }

    /**
     * Subclasses may override this. The null check means a layout without a canvas ignores the
     * call instead of throwing.
     */
    public void setActive(boolean active) {
        SignatureCanvasView canvasView = getCanvasView();
        if (canvasView != null) {
            canvasView.setActive(active);
        }
    }
}
