package com.pspdfkit.internal.ai;

import io.nutrient.domain.ai.AiAssistant;

import unnamed.ad6;

public final class AiAssistantDialogViewModel extends ad6 {
    public static final int $stable = 8;
    private AiAssistant aiAssistant;

    public final AiAssistant getAiAssistant() {
        return this.aiAssistant;
    }

    public final void setAiAssistant(AiAssistant aiAssistant) {
        this.aiAssistant = aiAssistant;
    }

    /**
     * Drops the assistant reference. getAiAssistant() returns null until setAiAssistant is called
     * again.
     */
    public final void clear() {
        this.aiAssistant = null;
    }
}
