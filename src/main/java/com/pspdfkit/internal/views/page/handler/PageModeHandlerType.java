package com.pspdfkit.internal.views.page.handler;

/**
 * What a page mode handler does on its page: the tool whose touches it takes.
 */
public enum PageModeHandlerType {
    INK_ANNOTATIONS, NOTE_ANNOTATIONS, HIGHLIGHT_ANNOTATIONS, UNDERLINE_ANNOTATIONS, STRIKEOUT_ANNOTATIONS,
    SQUIGGLY_ANNOTATIONS, STAMP_ANNOTATIONS, SIGNATURE_ANNOTATIONS
}
