/*
 * Carries the settings for drawing one annotation on its own: a form rendering config plus seven
 * boolean flags, all set once by the constructor and never changed afterwards. It is the config
 * argument that NativeAnnotationRenderer.drawAnnotation and drawRawAPStream take.
 */
package com.pspdfkit.internal.jni;

/** How an annotation is rendered on its own: form colours and the rendering flags. */
public final class NativeAnnotationRenderingConfig {
    final NativeFormRenderingConfig mFormRenderingConfig;
    final boolean mReverseByteOrder;
    final boolean mGrayscale;
    final boolean mInvertColors;
    final boolean mDrawFlattened;
    final boolean mPremultiplyAlpha;
    final boolean mRenderOnOriginalDocument;
    final boolean mDrawRedactAsRedacted;

    /**
     * Arguments are taken in field order with seven booleans in a row, so swapping two still
     * compiles. Callers must match each position exactly.
     */
    public NativeAnnotationRenderingConfig(NativeFormRenderingConfig formRenderingConfig, boolean reverseByteOrder, boolean grayscale, boolean invertColors,
                                           boolean drawFlattened, boolean premultiplyAlpha, boolean renderOnOriginalDocument, boolean drawRedactAsRedacted) {
        // Stored as given; nothing here checks it for null.
        this.mFormRenderingConfig = formRenderingConfig;
        this.mReverseByteOrder = reverseByteOrder;
        this.mGrayscale = grayscale;
        this.mInvertColors = invertColors;
        this.mDrawFlattened = drawFlattened;
        this.mPremultiplyAlpha = premultiplyAlpha;
        this.mRenderOnOriginalDocument = renderOnOriginalDocument;
        this.mDrawRedactAsRedacted = drawRedactAsRedacted;
    }

    public NativeFormRenderingConfig getFormRenderingConfig() {
        return mFormRenderingConfig;
    }

    public boolean getGrayscale() {
        return mGrayscale;
    }

    public boolean getInvertColors() {
        return mInvertColors;
    }

    public boolean getDrawRedactAsRedacted() {
        return mDrawRedactAsRedacted;
    }
}
