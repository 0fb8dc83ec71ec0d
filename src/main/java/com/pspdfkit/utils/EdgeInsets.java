/*
 * Holds four immutable float insets that compare by value; equals and hashCode both go through the
 * floats' bit patterns, so equal insets always hash alike.
 */
package com.pspdfkit.utils;

import androidx.annotation.NonNull;

/** Distances inward from the four edges of a rectangle, such as the text insets of a free text annotation. */
public final class EdgeInsets {
    public final float top;
    public final float left;
    public final float bottom;
    public final float right;

    /** No insets. */
    public EdgeInsets() {
        this(0f, 0f, 0f, 0f);
    }

    public EdgeInsets(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EdgeInsets)) return false;
        EdgeInsets that = (EdgeInsets) o;
        // Unlike ==, Float.compare treats NaN as equal to NaN and 0f as unequal to -0f, which
        // matches the bits that hashCode uses.
        return Float.compare(that.top, top) == 0 && Float.compare(that.left, left) == 0
                && Float.compare(that.bottom, bottom) == 0 && Float.compare(that.right, right) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(top);
        result = 31 * result + Float.floatToIntBits(left);
        result = 31 * result + Float.floatToIntBits(bottom);
        // Folds the four fields in field order with the factor 31, so all-zero insets hash to 0.
        return 31 * result + Float.floatToIntBits(right);
    }

    @NonNull
    @Override
    public String toString() {
        return "EdgeInsets{top=" + top + ", left=" + left + ", bottom=" + bottom + ", right=" + right + "}";
    }
}
