package com.pspdfkit.configuration.page;

/** Single pages, double pages, or double pages in landscape only (automatic). */
public enum PageLayoutMode {
    SINGLE, DOUBLE, AUTO
}
