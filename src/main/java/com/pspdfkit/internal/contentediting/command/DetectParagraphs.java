/*
 * Keeps GetTextBlocks' page index, page size and result handling, but sends the DETECT_PARAGRAPHS
 * native command by overriding only getNativeCommand.
 */
package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.jni.NativeContentEditingCommand;
import com.pspdfkit.utils.Size;

public final class DetectParagraphs extends GetTextBlocks {
    public static final int $stable;
    private final NativeContentEditingCommand nativeCommand;

    static {
        $stable = GetTextBlocks.$stable;
    }

    public DetectParagraphs(int pageIndex, Size pageSize) {
        super(pageIndex, pageSize);
        // The field is set after super returns, so it is not yet assigned while the parent
        // constructor runs.
        this.nativeCommand = NativeContentEditingCommand.DETECT_PARAGRAPHS;
    }

    @Override
    public NativeContentEditingCommand getNativeCommand() {
        return this.nativeCommand;
    }
}
