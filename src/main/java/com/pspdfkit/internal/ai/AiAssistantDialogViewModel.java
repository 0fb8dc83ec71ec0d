/*
 * Keeps one AiAssistant reference in an AndroidX ViewModel, so it outlives configuration changes
 * of its owner; clear() drops it, and the getter then returns null.
 */
package com.pspdfkit.internal.ai;

import io.nutrient.domain.ai.AiAssistant;

import androidx.lifecycle.ViewModel;

public final class AiAssistantDialogViewModel extends ViewModel {
    public static final int $stable = 8;
    private AiAssistant aiAssistant;

    public final AiAssistant getAiAssistant() {
        return this.aiAssistant;
    }

    public final void setAiAssistant(AiAssistant aiAssistant) {
        this.aiAssistant = aiAssistant;
    }

    public final void clear() {
        this.aiAssistant = null;
    }
}
