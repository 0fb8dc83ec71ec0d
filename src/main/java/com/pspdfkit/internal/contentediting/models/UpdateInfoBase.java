/*
 * Builds a text block's page rectangle from its content rectangle and the layout state. The
 * rectangle is first set at the origin with a width and a negated content height. It is then
 * offset by the anchor's x plus the content x offset and a stored margin correction. The y offset
 * is the page height minus the anchor y and the content y offset.
 */
package com.pspdfkit.internal.contentediting.models;

import com.pspdfkit.contentediting.models.Alignment;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.utils.PageRect;
import com.pspdfkit.utils.Size;

public abstract class UpdateInfoBase {
    public static final int $stable = 8;
    /**
     * Horizontal shift added to the anchor-based x. It is kept between calls and exposed through
     * its getter.
     */
    private float marginCorrectionForTextBlockPosition;
    private final transient PageRect pageRect = new PageRect();
    /**
     * Nothing in this class assigns it, so it stays zero unless a subclass overrides
     * getMaxCharWidth.
     */
    private transient float maxCharWidth;

    public abstract String getText();

    public abstract ContentRect getContentRect();

    public float getMaxCharWidth() {
        return this.maxCharWidth;
    }

    public final PageRect getPageRect() {
        return this.pageRect;
    }

    public final void calculatePageRectFromInstantJsonCoordinates(Size pageSize, TextBlockStateBase state) {
        float right = this.getMaxCharWidth();
        Float maxWidth = state.getMaxWidth();
        // The width is the larger of the widest character and the max width, or the content width
        // when no max width is set.
        this.pageRect.set(0.0F, 0.0F, MathUtils.max(right, maxWidth != null ? maxWidth.floatValue() : this.getContentRect().getSize().getX()), -this.getContentRect().getSize().getY());
        float anchorX = state.getAnchor().getX() + this.getContentRect().getOffset().getX();
        Float limitedWidth = state.getMaxWidth();

        // Only a max width wider than the content shifts the block according to its alignment.
        if (limitedWidth != null && limitedWidth.floatValue() > this.getContentRect().getSize().getX()) {
            float width = limitedWidth.floatValue();
            float left;
            // Example: anchor x 100, content x offset 5, max width 200, content width 150. CENTER
            // gives left 0 and a correction of -105, so the block sits at x 0. END gives left -100
            // and x -100. BEGIN gives left 100 and x 100.
            switch (state.getAlignment()) {
                case CENTER:
                    left = state.getAnchor().getX() - width / 2.0F;
                    break;
                case END:
                    left = state.getAnchor().getX() - width;
                    break;
                default:
                    left = state.getAnchor().getX();
                    break;
            }

            this.marginCorrectionForTextBlockPosition = left - anchorX;
        }

        // When the max width is not wider than the content, the correction is not recomputed, so
        // the last stored value (zero at first) still applies.
        this.pageRect.getPageRect().offset(anchorX + this.marginCorrectionForTextBlockPosition,
                pageSize.height - state.getAnchor().getY() - this.getContentRect().getOffset().getY());
    }

    public final float getMarginCorrectionForTextBlockPosition() {
        return this.marginCorrectionForTextBlockPosition;
    }
}
