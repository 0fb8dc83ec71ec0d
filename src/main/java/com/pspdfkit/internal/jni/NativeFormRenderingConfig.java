/*
 * Holds the colours for drawing form fields and whether the sign-here overlay is shown, all fixed
 * when the object is built; NativePageRenderingConfig carries one of these.
 */
package com.pspdfkit.internal.jni;

/** The colours with which form elements are rendered. */
public final class NativeFormRenderingConfig {
    /**
     * The four colours are boxed Integers, so each may be null; the getters return whatever was
     * passed, null included.
     */
    final Integer mFormHighlightColor;
    final Integer mFormRequiredFieldBorderColor;
    final Integer mSignHereOverlayBackgroundColor;
    final Integer mFormItemHighlightColor;
    /**
     * Unlike the colours, this is a primitive boolean, so it always has a value.
     */
    final boolean mShowSignHereOverlay;

    public NativeFormRenderingConfig(Integer formHighlightColor, Integer formRequiredFieldBorderColor, Integer signHereOverlayBackgroundColor, Integer formItemHighlightColor, boolean showSignHereOverlay) {
        this.mFormHighlightColor = formHighlightColor;
        this.mFormRequiredFieldBorderColor = formRequiredFieldBorderColor;
        this.mSignHereOverlayBackgroundColor = signHereOverlayBackgroundColor;
        this.mFormItemHighlightColor = formItemHighlightColor;
        this.mShowSignHereOverlay = showSignHereOverlay;
    }

    public Integer getFormHighlightColor() {
        return mFormHighlightColor;
    }

    public Integer getFormRequiredFieldBorderColor() {
        return mFormRequiredFieldBorderColor;
    }

    public Integer getSignHereOverlayBackgroundColor() {
        return mSignHereOverlayBackgroundColor;
    }

    public Integer getFormItemHighlightColor() {
        return mFormItemHighlightColor;
    }

    public boolean getShowSignHereOverlay() {
        return mShowSignHereOverlay;
    }
}
