/*
 * Detects a stylus by querying the system input manager, through the application context, and
 * reporting whether any input device's name contains "pen".
 */
package com.pspdfkit.internal.utilities.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.pspdfkit.internal.utilities.ApplicationContextProvider;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class StylusManager {
    public static final int $stable = 0;
    public static final StylusManager INSTANCE = new StylusManager();

    private StylusManager() {
    }

    /**
     * Queries the input manager again on every call, without caching, so a newly attached or
     * removed device is reflected immediately.
     */
    public static final boolean isStylusConnected() {
        InputManager inputManager = (InputManager) ApplicationContextProvider.INSTANCE.getApplicationContext().getSystemService(Context.INPUT_SERVICE);
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice inputDevice = inputManager.getInputDevice(id);
            // getInputDevice returns null for an id that is no longer valid, so such ids are
            // skipped.
            if (inputDevice == null) {
                continue;
            } else {
                String deviceName = inputDevice.getName();
                if (deviceName == null) {
                    continue;
                } else {
                    // Lowercasing with Locale.ROOT keeps the case-insensitive match independent of
                    // the device's default locale.
                    String lowerCase = deviceName.toLowerCase(Locale.ROOT);
                    // This is a substring test, so any name containing "pen" anywhere, such as
                    // "Stylus Pen", counts as a stylus.
                    if (StringsKt.contains(lowerCase, "pen", false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
