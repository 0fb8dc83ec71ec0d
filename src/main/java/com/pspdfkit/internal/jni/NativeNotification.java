/*
 * Carries a notification name together with a map of keyed values, exposing both through getters
 * and a readable toString.
 */
package com.pspdfkit.internal.jni;

import java.util.HashMap;

public final class NativeNotification {
    final String mName;
    final HashMap<String, NativeNotificationValue> mInfo;

    public NativeNotification(String name, HashMap<String, NativeNotificationValue> info) {
        this.mName = name;
        this.mInfo = info;
    }

    /**
     * Returns the map passed to the constructor itself, not a copy, so changes made through it
     * show up in this notification.
     */
    public HashMap<String, NativeNotificationValue> getInfo() {
        return this.mInfo;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public String toString() {
        return "NativeNotification{mName=" + this.mName + ",mInfo=" + this.mInfo + "}";
    }
}
