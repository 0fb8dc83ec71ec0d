package com.pspdfkit.compose.state;

import a8.e_2;

/**
 * Selection operations on document pages, each taking a continuation argument.
 */
public interface TextSelector {

    Object clearTextSelection(e_2 continuation);

    Object selectWordAtPoint(int pageIndex, float x, float y, e_2 continuation);
}
