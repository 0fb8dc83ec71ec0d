package com.pspdfkit.configuration.page;

/** How a page is fit into the view at zoom 1. */
public enum PageFitMode {
    FIT_TO_WIDTH, FIT_TO_SCREEN
}
