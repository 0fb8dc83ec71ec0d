package com.pspdfkit.configuration.page;

/** The direction in which pages are scrolled. */
public enum PageScrollDirection {
    HORIZONTAL, VERTICAL
}
