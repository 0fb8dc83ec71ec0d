/*
 * Abstraction for building camera intents, with a capability check first.
 */
package com.pspdfkit.internal.utilities;

import kotlin.jvm.functions.Function1;

public interface IntentCreator {
    boolean canCreateCameraIntents();

    CameraIntentResult createCameraIntent(Function1 addExtras);
}
