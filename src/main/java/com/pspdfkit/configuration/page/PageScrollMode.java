package com.pspdfkit.configuration.page;

/** How pages follow one another: one at a time, or a continuous strip. */
public enum PageScrollMode {
    PER_PAGE, CONTINUOUS
}
