package com.pspdfkit.document;

/** Whether outline elements start expanded or collapsed. */
public enum OutlineElementState {
    COLLAPSED, EXPANDED
}
