package com.pspdfkit.internal.jni;

/**
 * Options and parameters for configuring text comparison.
 */
public final class NativeTextComparisonOptions {
    /**
     * Additional words of context used when comparing changed words.
     */
    final int mNumberOfContextWords;
    /**
     * Whether to reduce the number of edits by eliminating semantically trivial equalities.
     */
    final boolean mCleanupSemantics;
    /**
     * Whether to check whole lines during comparison.
     */
    final boolean mWholeLineCheck;
    /**
     * Whether to compare text word by word instead of character by character.
     */
    final boolean mWordLevel;

    /**
     * Parameter order matches the positional call in NativeTextComparisonDefaults.OPTIONS.
     * Reordering the parameters silently changes what the defaults mean.
     */
    public NativeTextComparisonOptions(
            int number_of_context_words,
            boolean cleanup_semantics,
            boolean whole_line_check,
            boolean word_level) {
        // No range check: a negative or very large context word count is stored as given.
        this.mNumberOfContextWords = number_of_context_words;
        this.mCleanupSemantics = cleanup_semantics;
        this.mWholeLineCheck = whole_line_check;
        this.mWordLevel = word_level;
    }

    public boolean getCleanupSemantics() {
        return mCleanupSemantics;
    }

    public int getNumberOfContextWords() {
        return mNumberOfContextWords;
    }

    public boolean getWholeLineCheck() {
        return mWholeLineCheck;
    }

    /**
     * False means character-by-character comparison.
     */
    public boolean getWordLevel() {
        return mWordLevel;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonOptions{" +
                "mNumberOfContextWords=" + mNumberOfContextWords +
                ",mCleanupSemantics=" + mCleanupSemantics +
                ",mWholeLineCheck=" + mWholeLineCheck +
                ",mWordLevel=" + mWordLevel +
                "}";
    }
}
