/*
 * Declares coroutine-style operations that clear text selection and select the word at a page
 * point.
 */
package com.pspdfkit.compose.state;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TextSelector {

    Object clearTextSelection(Continuation<? super Unit> continuation);

    Object selectWordAtPoint(int pageIndex, float x, float y, Continuation<? super Unit> continuation);
}
