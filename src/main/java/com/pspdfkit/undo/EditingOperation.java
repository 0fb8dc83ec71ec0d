package com.pspdfkit.undo;

/** What a page editor's change did to a page. */
public enum EditingOperation {
    REMOVE, MOVE, INSERT, ROTATE, INSERTREFERENCE
}
