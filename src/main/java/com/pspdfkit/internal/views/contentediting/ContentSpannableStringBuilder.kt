package com.pspdfkit.internal.views.contentediting

import android.text.SpannableStringBuilder

/**
 * get and length only delegate to SpannableStringBuilder; the one-argument constructor copies the
 * whole text.
 */
class ContentSpannableStringBuilder : SpannableStringBuilder {

    constructor(text: CharSequence) : this(text, 0, text.length)

    constructor(text: CharSequence, start: Int, end: Int) : super(text, start, end)

    /**
     * Gets the character at index.
     *
     * @param index The index of the character.
     *
     * @return The character at [index] in this string builder.
     */
    override fun get(index: Int): Char {
        return super.get(index)
    }

    override val length: Int
        get() = super.length
}
