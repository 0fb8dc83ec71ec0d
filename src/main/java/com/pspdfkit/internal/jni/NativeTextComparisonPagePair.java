package com.pspdfkit.internal.jni;

/**
 * A pair of pages that should be compared.
 */
public final class NativeTextComparisonPagePair {
    /**
     * Page index of page in original document.
     */
    final Integer mOriginal;
    /**
     * Page index of page in changed document.
     */
    final Integer mChanged;

    /**
     * Boxed Integer allows null for either page index; nothing here rejects null or negative
     * values.
     */
    public NativeTextComparisonPagePair(
            Integer original,
            Integer changed) {
        this.mOriginal = original;
        this.mChanged = changed;
    }

    public Integer getChanged() {
        return mChanged;
    }

    /**
     * May return null, so unboxing into an int can throw NullPointerException.
     */
    public Integer getOriginal() {
        return mOriginal;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonPagePair{" +
                "mOriginal=" + mOriginal +
                ",mChanged=" + mChanged +
                "}";
    }
}
