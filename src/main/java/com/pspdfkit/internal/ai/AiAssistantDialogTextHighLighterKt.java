/*
 * Declares a single long constant, 1500, for the AI assistant text-highlighting delay.
 */
package com.pspdfkit.internal.ai;

public final class AiAssistantDialogTextHighLighterKt {
    public static final long AI_ASSISTANT_TEXT_HIGHLIGHTER_DELAY = 1500;
}
