package com.pspdfkit.internal.utilities;

import android.content.Intent;

/**
 * A camera intent that IntentCreator made, ready to be started for a result.
 */
public final class CameraIntentResult {
    public final Intent intent;

    public CameraIntentResult(Intent intent) {
        this.intent = intent;
    }
}
