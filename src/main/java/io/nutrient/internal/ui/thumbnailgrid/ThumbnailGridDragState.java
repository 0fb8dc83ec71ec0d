/*
 * Tracks one drag-to-reorder gesture over a grid by item key, using the grid's visible item
 * layout. startDrag records the picked item's layout offset and size. Each drag delta is added to
 * the accumulated drag, and then retarget looks for another visible item under the dragged item's
 * center and reports a move through the callback. The auto-scroll speed is then recomputed from
 * how deep that center sits in a top or bottom hot zone. translationFor gives the drawing offset
 * that keeps the item under the finger while the layout moves it, and endDrag clears the gesture.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import java.util.Iterator;

import unnamed.Bounds;
import unnamed.BoundsKt;
import unnamed.FloatOffset;
import unnamed.GridItemInfo;
import unnamed.GridItemInfoImpl;
import unnamed.GridLayoutInfo;
import unnamed.GridState;
import unnamed.IntPixelOffset;
import unnamed.MutableFloatValue;
import unnamed.MutableFloatValueImpl;
import unnamed.MutableValue;
import unnamed.Rounding;
import unnamed.StateFactory;
import unnamed.TwoArgFunction;

public final class ThumbnailGridDragState {
    public static final int $stable = 8;
    /**
     * Sum of all drag deltas since startDrag, stored as two packed float bit patterns (x in the
     * high 32 bits, y in the low). It is reset to zero on start and on end.
     */
    private final MutableValue accumulatedDragState;
    private final float autoScrollHotZonePx;
    private final MutableFloatValue autoScrollVelocityState;
    private final float autoScrollMaxStepPx;
    /**
     * Width and height of the dragged item at pickup, packed as two ints. It is a plain field, set
     * only by startDrag and used to find the dragged center.
     */
    private long draggedItemSize;
    /**
     * Key of the item being dragged, or null when no drag is active. Drag steps and retarget
     * return early on null.
     */
    private final MutableValue draggingKeyState;
    private final GridState gridState;
    /**
     * Layout offset of the dragged item at pickup, packed as two ints. The dragged position is
     * this offset plus the accumulated drag.
     */
    private final MutableValue offsetAtPickupState;
    // Target index of the last requested move; retargeting waits until the layout reflects it.
    private Integer pendingMoveToIndex;

    /**
     * Negative scrolls up and positive scrolls down. Zero means the dragged center is outside both
     * hot zones, or no drag step has run since the last reset.
     */
    public final float getAutoScrollVelocity() {
        return ((MutableFloatValueImpl) this.autoScrollVelocityState).getFloatValue();
    }

    public ThumbnailGridDragState(GridState gridState, float autoScrollHotZonePx, float autoScrollMaxStepPx) {
        this.gridState = gridState;
        this.autoScrollHotZonePx = autoScrollHotZonePx;
        this.autoScrollMaxStepPx = autoScrollMaxStepPx;
        this.draggingKeyState = StateFactory.mutableValueOf(null);
        this.autoScrollVelocityState = new MutableFloatValueImpl(0.0f);
        this.offsetAtPickupState = StateFactory.mutableValueOf(new IntPixelOffset(0L));
        this.draggedItemSize = 0L;
        this.accumulatedDragState = StateFactory.mutableValueOf(new FloatOffset(0L));
    }

    public final Long getDraggingKey() {
        return (Long) this.draggingKeyState.getValue();
    }

    private final void setDraggingKey(Long l) {
        this.draggingKeyState.setValue(l);
    }

    private final void setAutoScrollVelocity(float velocity) {
        ((MutableFloatValueImpl) this.autoScrollVelocityState).setFloatValue(velocity);
    }

    private final long getOffsetAtPickup() {
        return ((IntPixelOffset) this.offsetAtPickupState.getValue()).packedValue;
    }

    private final void setOffsetAtPickup(long offset) {
        this.offsetAtPickupState.setValue(new IntPixelOffset(offset));
    }

    private final long getAccumulatedDrag() {
        return ((FloatOffset) this.accumulatedDragState.getValue()).packedValue;
    }

    private final void setAccumulatedDrag(long offset) {
        this.accumulatedDragState.setValue(new FloatOffset(offset));
    }

    /**
     * Returns false and changes nothing when the key is not among the visible items, so a drag can
     * only start on an on-screen item. On success, the pickup offset and size come from the
     * current layout, and the accumulated drag, pending move and scroll speed are cleared.
     */
    public final boolean startDrag(long itemKey) {
        Object next;
        Iterator it = this.gridState.getLayoutInfo().visibleItemsInfo.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            GridItemInfo gridItemInfo = (GridItemInfo) next;
            if (((GridItemInfoImpl) gridItemInfo).key.equals(Long.valueOf(itemKey))) {
                break;
            }
        }
        GridItemInfo gridItemInfo2 = (GridItemInfo) next;
        if (gridItemInfo2 == null) {
            return false;
        }
        setDraggingKey(Long.valueOf(itemKey));
        GridItemInfoImpl gridItemInfoImpl = (GridItemInfoImpl) gridItemInfo2;
        setOffsetAtPickup(gridItemInfoImpl.offset);
        this.draggedItemSize = gridItemInfoImpl.size;
        setAccumulatedDrag(0L);
        this.pendingMoveToIndex = null;
        setAutoScrollVelocity(0.0f);
        return true;
    }

    /**
     * Ignored unless a drag is active. The delta is added first so that both retarget and the
     * scroll speed use the new position.
     */
    public final void drag_3MmeM6k(long delta, TwoArgFunction onMove) {
        if (getDraggingKey() == null) {
            return;
        }
        setAccumulatedDrag(FloatOffset.plus(getAccumulatedDrag(), delta));
        retarget(onMove);
        updateAutoScrollVelocity();
    }

    /**
     * Auto-scroll leaves the pickup offset and accumulated drag as they are, so the dragged center
     * stays put while the items' layout offsets shift. A different item may now lie under the
     * center, and this finds it without any new delta.
     */
    public final void onAutoScrolled(TwoArgFunction onMove) {
        retarget(onMove);
    }

    /**
     * Pickup offset and item size are left as they are; the next startDrag overwrites them.
     */
    public final void endDrag() {
        setDraggingKey(null);
        setAccumulatedDrag(0L);
        this.pendingMoveToIndex = null;
        setAutoScrollVelocity(0.0f);
    }

    // Offset of the dragged item relative to its current layout position, packed as two floats.
    public final long translationFor_tuRUvjQ(long itemKey) {
        Object next;
        Iterator it = this.gridState.getLayoutInfo().visibleItemsInfo.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            GridItemInfo gridItemInfo = (GridItemInfo) next;
            if (((GridItemInfoImpl) gridItemInfo).key.equals(Long.valueOf(itemKey))) {
                break;
            }
        }
        GridItemInfo gridItemInfo2 = (GridItemInfo) next;
        if (gridItemInfo2 == null) {
            // An item that is not currently visible gets no translation.
            return 0L;
        }
        GridItemInfoImpl gridItemInfoImpl = (GridItemInfoImpl) gridItemInfo2;
        // The pickup offset is decoded as ints, while the accumulated drag is decoded from float
        // bits. Example: pickup (100, 200), drag (30, -50) and a current offset of (100, 100)
        // after a move give a translation of (30, 50), so the item still draws where the finger
        // put it.
        float pickupX = (int) (getOffsetAtPickup() >> 32);
        float translationX = Float.intBitsToFloat((int) (getAccumulatedDrag() >> 32)) + pickupX
                - (int) (gridItemInfoImpl.offset >> 32);
        float pickupY = (int) (getOffsetAtPickup() & 0xffffffffL);
        float translationY = Float.intBitsToFloat((int) (getAccumulatedDrag() & 0xffffffffL)) + pickupY
                - (int) (gridItemInfoImpl.offset & 0xffffffffL);
        return ((long) Float.floatToRawIntBits(translationX) << 32) | (Float.floatToRawIntBits(translationY) & 0xffffffffL);
    }

    /**
     * Finds which visible item the dragged center is over and calls onMove(fromIndex, toIndex) to
     * move the dragged item there. It does nothing when no drag is active, when the dragged item
     * is not visible, or when the center is over no other item or over one at the dragged item's
     * own index.
     */
    private final void retarget(TwoArgFunction onMove) {
        Object next;
        Long draggingKey = getDraggingKey();
        if (draggingKey == null) {
            return;
        }
        Iterable items = this.gridState.getLayoutInfo().visibleItemsInfo;
        Iterator it = items.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            GridItemInfo gridItemInfo = (GridItemInfo) next;
            if (((GridItemInfoImpl) gridItemInfo).key.equals(draggingKey)) {
                break;
            }
        }
        GridItemInfo gridItemInfo2 = (GridItemInfo) next;
        if (gridItemInfo2 == null) {
            return;
        }
        // Until the layout shows the dragged item at the last requested index, positions do not
        // yet reflect that move, so no further move is requested. Once the index matches, the wait
        // is cleared.
        Integer num = this.pendingMoveToIndex;
        if (num != null) {
            int iIntValue = num.intValue();
            GridItemInfoImpl gridItemInfoImpl = (GridItemInfoImpl) gridItemInfo2;
            if (gridItemInfoImpl.index != iIntValue) {
                return;
            } else {
                this.pendingMoveToIndex = null;
            }
        }
        long draggedScreenCenter = draggedScreenCenter();
        Iterator it2 = items.iterator();
        while (true) {
            if (it2.hasNext()) {
                Object next2 = it2.next();
                GridItemInfo gridItemInfo3 = (GridItemInfo) next2;
                // Skips the dragged item itself and any item whose key is not a Long. The first
                // match in visible order wins.
                if (!((GridItemInfoImpl) gridItemInfo3).key.equals(draggingKey)) {
                    Object value = ((GridItemInfoImpl) gridItemInfo3).key;
                    if ((value instanceof Long) && contains(getBounds(gridItemInfo3), draggedScreenCenter)) {
                        next = next2;
                        break;
                    }
                }
            } else {
                next = null;
                break;
            }
        }
        GridItemInfo gridItemInfo4 = (GridItemInfo) next;
        if (gridItemInfo4 == null) {
            return;
        }
        int i = ((GridItemInfoImpl) gridItemInfo4).index;
        int i2 = ((GridItemInfoImpl) gridItemInfo2).index;
        if (i == i2) {
            return;
        }
        // Set before the callback, so the next retarget waits until the layout reflects this move.
        this.pendingMoveToIndex = Integer.valueOf(i);
        onMove.invoke(Integer.valueOf(i2), Integer.valueOf(i));
    }

    // Center of the dragged item in screen coordinates, packed as two floats.
    private final long draggedScreenCenter() {
        // Example: pickup (0, 300), drag (10, 40) and size (200, 260) give a center of (110, 470).
        float pickupX = (int) (getOffsetAtPickup() >> 32);
        float draggedX = Float.intBitsToFloat((int) (getAccumulatedDrag() >> 32)) + pickupX;
        float centerX = (int) (this.draggedItemSize >> 32) / 2.0f + draggedX;
        float pickupY = (int) (getOffsetAtPickup() & 0xffffffffL);
        float draggedY = Float.intBitsToFloat((int) (getAccumulatedDrag() & 0xffffffffL)) + pickupY;
        float centerY = (int) (this.draggedItemSize & 0xffffffffL) / 2.0f + draggedY;
        return ((long) Float.floatToRawIntBits(centerX) << 32) | (Float.floatToRawIntBits(centerY) & 0xffffffffL);
    }

    // Rounds the packed float point to whole pixels and tests it against the half-open bounds.
    private final boolean contains(Bounds bounds, long point) {
        // Example: a center x of 99.6 rounds to 100 and falls outside bounds whose right edge is
        // 100, because right and bottom are exclusive.
        int x = Rounding.roundToInt(Float.intBitsToFloat((int) (point >> 32)));
        int y = Rounding.roundToInt(Float.intBitsToFloat((int) (point & 0xffffffffL)));
        return x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
    }

    private final Bounds getBounds(GridItemInfo item) {
        return BoundsKt.fromOffsetAndSize(((GridItemInfoImpl) item).offset, ((GridItemInfoImpl) item).size);
    }

    // Scrolls faster the deeper the dragged center is inside a hot zone, capped at the max step.
    private final void updateAutoScrollVelocity() {
        // The top band is checked first, so when the two bands overlap the upward speed wins.
        // Example with a 150 px hot zone, a 60 px max step, offset 0 and height 1000: a center y
        // of 75 gives ratio 0.5 and speed -30, 900 gives about 20, -100 is capped at -60, and
        // anything from 150 to 850 gives 0.
        GridLayoutInfo gridLayoutInfo = this.gridState.getLayoutInfo();
        float centerY = Float.intBitsToFloat((int) (draggedScreenCenter() & 0xffffffffL));
        float verticalOffsetPx = gridLayoutInfo.verticalOffsetPx;
        float viewportHeightPx = gridLayoutInfo.viewportHeightPx;
        float f = this.autoScrollHotZonePx;
        float velocity;
        if (centerY < verticalOffsetPx + f) {
            float ratio = (verticalOffsetPx + f - centerY) / f;
            velocity = -this.autoScrollMaxStepPx * (ratio > 1.0f ? 1.0f : ratio);
        } else if (centerY > verticalOffsetPx + viewportHeightPx - f) {
            float ratio = (centerY - (verticalOffsetPx + viewportHeightPx - f)) / f;
            velocity = this.autoScrollMaxStepPx * (ratio > 1.0f ? 1.0f : ratio);
        } else {
            velocity = 0.0f;
        }
        setAutoScrollVelocity(velocity);
    }
}
