package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import kotlin.jvm.functions.Function1;

/**
 * Makes camera intents with the application context's package manager.
 */
public final class AndroidIntentCreator implements IntentCreator {
    private final Context context;

    public AndroidIntentCreator(Context context) {
        this.context = context;
    }

    @Override
    public boolean canCreateCameraIntents() {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
            && new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(packageManager) != null;
    }

    /**
     * The function is handed the capture intent to add its extras (such as the output Uri).
     */
    @Override
    public CameraIntentResult createCameraIntent(Function1 addExtras) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        addExtras.invoke(intent);
        return new CameraIntentResult(intent);
    }
}
