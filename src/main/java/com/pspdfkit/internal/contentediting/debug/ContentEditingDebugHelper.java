/*
 * A single shared instance that turns debug drawing on or off for both the content-editing mode
 * handler and the text input view in one call.
 */
package com.pspdfkit.internal.contentediting.debug;

import com.pspdfkit.internal.views.contentediting.textinputivew.ContentEditingTextInputView;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;

public final class ContentEditingDebugHelper {
    public static final int $stable = 0;
    public static final ContentEditingDebugHelper INSTANCE;

    private ContentEditingDebugHelper() {
    }

    public final void enableDebugDraw(boolean doDraw) {
        ContentEditingModeHandler.Companion.enableDebugDraw(doDraw);
        // Both companions are set in the same call, so their debug drawing stays in step.
        ContentEditingTextInputView.Companion.enableDebugDraw(doDraw);
    }

    static {
        INSTANCE = new ContentEditingDebugHelper();
    }
}
