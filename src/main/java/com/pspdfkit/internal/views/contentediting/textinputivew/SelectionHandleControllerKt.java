/*
 * Holds a single private log tag constant and nothing else.
 */
package com.pspdfkit.internal.views.contentediting.textinputivew;

public final class SelectionHandleControllerKt {
    private static final String LOG_TAG = "SelectionHandleController";
}
