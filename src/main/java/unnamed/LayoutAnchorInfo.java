/*
 * Holds the anchor of a layout pass: an adapter position, a pixel coordinate along the layout
 * axis, the direction and a validity flag. reset marks the anchor empty with position -1 and
 * coordinate Integer.MIN_VALUE; assignCoordinate snaps the coordinate to the padded start or end
 * edge, and assignFromView derives it from a child view's decorated edges. orientationHelper must
 * be set before either assign method runs.
 */
package unnamed;

import android.view.View;

public final class LayoutAnchorInfo {
    public LayoutAxisHelper orientationHelper;
    public int position;
    public int coordinate;
    public boolean layoutFromEnd;
    public boolean valid;

    public LayoutAnchorInfo() {
        reset();
    }

    public final void assignCoordinate() {
        coordinate = layoutFromEnd
                ? orientationHelper.getEndAfterPadding()
                : orientationHelper.getStartAfterPadding();
    }

    /**
     * Anchors to the given view; when the total space shrank, the coordinate is adjusted so that
     * the view keeps as much of its visible part as possible.
     */
    public final void assignFromView(int i, View view) {
        LayoutAxisHelper orientationHelper = this.orientationHelper;
        int spaceChange;
        // A lastTotalSpace of Integer.MIN_VALUE means no earlier measurement, so the change counts
        // as zero.
        if (Integer.MIN_VALUE == orientationHelper.lastTotalSpace) {
            spaceChange = 0;
        } else {
            spaceChange = orientationHelper.getTotalSpace() - orientationHelper.lastTotalSpace;
        }
        if (spaceChange >= 0) {
            if (layoutFromEnd) {
                int decoratedEnd = this.orientationHelper.getDecoratedEnd(view);
                LayoutAxisHelper helper = this.orientationHelper;
                // The added term equals spaceChange; e.g. total space grown from 800 to 900 and a
                // decorated end of 700 give coordinate 800.
                this.coordinate = (Integer.MIN_VALUE != helper.lastTotalSpace ? helper.getTotalSpace() - helper.lastTotalSpace : 0) + decoratedEnd;
            } else {
                this.coordinate = this.orientationHelper.getDecoratedStart(view);
            }
            this.position = i;
            return;
        }
        this.position = i;
        if (layoutFromEnd) {
            // Gap between the view's end and the padded end before the shrink; e.g. end edge 500,
            // spaceChange -100 and decorated end 550 give 50, so the coordinate becomes 450.
            int previousEndMargin = this.orientationHelper.getEndAfterPadding() - spaceChange - this.orientationHelper.getDecoratedEnd(view);
            this.coordinate = this.orientationHelper.getEndAfterPadding() - previousEndMargin;
            if (previousEndMargin > 0) {
                int childSize = this.orientationHelper.getDecoratedMeasurement(view);
                int estimatedStart = this.coordinate - childSize;
                int startAfterPadding = this.orientationHelper.getStartAfterPadding();
                int startMargin = estimatedStart - (Math.min(this.orientationHelper.getDecoratedStart(view) - startAfterPadding, 0) + startAfterPadding);
                if (startMargin < 0) {
                    int coordinate = this.coordinate;
                    // When the estimated start falls before the padded start, the coordinate moves
                    // toward the end by that overflow, but never by more than the old end gap.
                    this.coordinate = Math.min(previousEndMargin, -startMargin) + coordinate;
                    return;
                }
            }
        } else {
            int decoratedStart = this.orientationHelper.getDecoratedStart(view);
            int previousStartMargin = decoratedStart - this.orientationHelper.getStartAfterPadding();
            this.coordinate = decoratedStart;
            if (previousStartMargin > 0) {
                int estimatedEnd = this.orientationHelper.getDecoratedMeasurement(view) + decoratedStart;
                int previousEndMargin = this.orientationHelper.getEndAfterPadding() - spaceChange - this.orientationHelper.getDecoratedEnd(view);
                int endMargin = this.orientationHelper.getEndAfterPadding() - Math.min(0, previousEndMargin) - estimatedEnd;
                if (endMargin < 0) {
                    // Mirror of the end case: shift back toward the start by the end overflow, at
                    // most the old start gap.
                    this.coordinate -= Math.min(previousStartMargin, -endMargin);
                }
            }
        }
    }

    public final void reset() {
        position = -1;
        coordinate = Integer.MIN_VALUE;
        layoutFromEnd = false;
        valid = false;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("AnchorInfo{mPosition=");
        stringBuilder.append(position);
        stringBuilder.append(", mCoordinate=");
        stringBuilder.append(coordinate);
        stringBuilder.append(", mLayoutFromEnd=");
        stringBuilder.append(layoutFromEnd);
        stringBuilder.append(", mValid=");
        stringBuilder.append(valid);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
