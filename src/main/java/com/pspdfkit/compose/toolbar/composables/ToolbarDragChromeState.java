/*
 * Tracks a drag of the toolbar chrome with two observable holders: one for whether a drag is
 * active, one for the current touch point. onDragStarted sets both holders. Each onDragged call
 * then shifts the stored point by the given deltas. onDragEnded clears only the flag, so the last
 * point can still be read after the drag ends.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.dx3;
import unnamed.iw6;
import unnamed.qm3;

public final class ToolbarDragChromeState {
    public static final int $stable = 0;
    /**
     * Both holders are read and written only through the private setters and public getters below,
     * and they start as not dragging and a touch value of 0L.
     */
    private final qm3 isDragging$delegate = iw6.d(Boolean.FALSE);
    private final qm3 touch$delegate = iw6.d(new dx3(0L));

    private final void setDragging(boolean v) {
        this.isDragging$delegate.setValue(Boolean.valueOf(v));
    }

    private final void setTouch(long j) {
        this.touch$delegate.setValue(new dx3(j));
    }

    public final long getTouch_F1C5BW0() {
        return ((dx3) this.touch$delegate.getValue()).a;
    }

    public final boolean isDragging() {
        return ((Boolean) this.isDragging$delegate.getValue()).booleanValue();
    }

    public final void onDragEnded() {
        setDragging(false);
    }

    /**
     * The incoming long must already use the packed x/y layout that onDragged unpacks.
     */
    public final void onDragStarted_k_4lQ0M(long j) {
        setDragging(true);
        setTouch(j);
    }

    public final void onDragged(float f, float f2) {
        // The touch point is packed as x in the high 32 bits and y in the low 32 bits.
        long touch = getTouch_F1C5BW0();
        // Example: a stored point of (10, 20) and onDragged(3, -5) store (13, 15).
        float f3 = f2 + Float.intBitsToFloat((int) (touch & 4294967295L));
        // The y bits are masked to the low 32 bits because the int-to-long widening would
        // otherwise sign-extend a y with its sign bit set (such as a negative value) into the x
        // half.
        setTouch(((long) Float.floatToRawIntBits(Float.intBitsToFloat((int) (touch >> 32)) + f)) << 32 | (((long) Float.floatToRawIntBits(f3)) & 4294967295L));
    }
}
