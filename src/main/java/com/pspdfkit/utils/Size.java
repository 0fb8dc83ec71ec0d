package com.pspdfkit.utils;

/**
 * A width and a height, in points or pixels as the caller uses them.
 */
public final class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
