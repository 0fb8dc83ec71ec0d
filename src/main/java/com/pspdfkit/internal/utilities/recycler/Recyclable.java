package com.pspdfkit.internal.utilities.recycler;

/**
 * An object that can be put back in a {@link Recycler}: recycle() clears its state for reuse.
 */
public interface Recyclable {
    void recycle();
}
