package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runs actions, e.g. those of a tapped link.
 */
public interface ActionResolver {
    void executeAction(@NonNull Action action, @Nullable ActionSender sender);
}
