package com.pspdfkit.utils;

/** How a free text box's side follows its text: kept, grown to fit, or set to the text's size. */
public enum ScaleMode {
    FIXED, EXPAND, SCALE
}
