package com.pspdfkit.document;

/** The edge at which a document's pages are bound: it sets the order of double pages. */
public enum PageBinding {
    UNKNOWN, LEFT_EDGE, RIGHT_EDGE
}
