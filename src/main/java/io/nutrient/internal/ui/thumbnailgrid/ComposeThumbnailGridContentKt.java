/*
 * Holds one private constant: a default label text size of 16 sp.
 */
package io.nutrient.internal.ui.thumbnailgrid;

public final class ComposeThumbnailGridContentKt {
    private static final int DEFAULT_LABEL_TEXT_SIZE_SP = 16;
}
