package com.pspdfkit.internal.utilities.input;

/** Hears the setting that annotations are drawn with a stylus only change. */
public interface StylusSettingChangeListener {
    void onStylusSettingChange(boolean isStylusEnabled);
}
