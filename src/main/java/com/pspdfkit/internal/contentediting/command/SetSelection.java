/*
 * A Layout command that only sends an anchor and a selection for a text block, passing null for
 * the other two Layout arguments. On its result it refreshes the block's style from the returned
 * UpdateInfo instead of storing that as the block's new update info.
 */
package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.contentediting.models.ClusterRange;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.contentediting.models.UpdateInfo;
import com.pspdfkit.internal.jni.NativeContentEditingResult;

public final class SetSelection extends Layout {
    public static final int $stable = 8;

    public SetSelection(TextBlock textBlock, Integer anchor, ClusterRange selection) {
        super(textBlock, null, anchor, selection, null);
    }

    @Override
    public void onResultConverted(UpdateInfo deserialized, NativeContentEditingResult result) {
        this.getTextBlock().updateStyle(deserialized);
    }
}
