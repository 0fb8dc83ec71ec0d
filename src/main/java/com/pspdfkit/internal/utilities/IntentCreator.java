package com.pspdfkit.internal.utilities;

import unnamed.ComposeFunction1;

/**
 * Creates camera intents, and canCreateCameraIntents reports whether that is possible.
 */
public interface IntentCreator {
    boolean canCreateCameraIntents();

    CameraIntentResult createCameraIntent(ComposeFunction1 composeFunction1);
}
