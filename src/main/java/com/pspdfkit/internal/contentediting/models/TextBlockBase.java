/*
 * Common base for a text block. Text, text length and page rectangle are read through the
 * subclass's update info, and alignment through its state. The page size and deleted flag are
 * marked transient, so Java serialization skips them. The page rectangle is computed only through
 * calculatePageRectFromInstantJsonCoordinates, which needs a page size from the call or from an
 * earlier call.
 */
package com.pspdfkit.internal.contentediting.models;

import com.pspdfkit.contentediting.models.Alignment;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

public abstract class TextBlockBase {
    public static final int $stable = 8;
    private transient Size pageSize;
    private transient boolean isDeleted;

    public abstract String getId();

    public abstract UpdateInfoBase getUpdateInfo();

    public abstract TextBlockStateBase getState();

    public final String getText() {
        return this.getUpdateInfo().getText();
    }

    public final int getTextLength() {
        return this.getText().length();
    }

    public final PageRect getPageRect() {
        return this.getUpdateInfo().getPageRect();
    }

    public final void calculatePageRectFromInstantJsonCoordinates(Size pageSize) {
        // Falls back to the last known page size when none is given.
        Size size = pageSize != null ? pageSize : this.pageSize;

        // With no size given and none remembered, nothing happens and the page rect keeps its
        // previous value.
        if (size != null) {
            // Remembered so that later calls may pass null.
            this.pageSize = size;
            this.getUpdateInfo().calculatePageRectFromInstantJsonCoordinates(size, this.getState());
        }

    }

    public final boolean isLeftAligned() {
        // Justified blocks count as left aligned, the same as BEGIN.
        return this.getState().getAlignment() == Alignment.BEGIN || this.getState().getAlignment() == Alignment.JUSTIFIED;
    }

    public final boolean isDeleted() {
        return this.isDeleted;
    }

    public final void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
