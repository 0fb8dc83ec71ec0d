/*
 * Layout state of a text block that subclasses supply: alignment, anchor, first-line offset,
 * effects, line spacing and an optional maximum width. The Float getters may return null for
 * values that are not set.
 */
package com.pspdfkit.internal.contentediting.models;

import com.pspdfkit.contentediting.models.Alignment;

public abstract class TextBlockStateBase {
    public static final int $stable = 8;

    public abstract Alignment getAlignment();

    public abstract Vec2 getAnchor();

    public abstract Float getFirstLineOffsetFromBody();

    public abstract GlobalEffects getGlobalEffects();

    public abstract Float getLineSpacingFactor();

    public abstract Float getMaxWidth();
}
