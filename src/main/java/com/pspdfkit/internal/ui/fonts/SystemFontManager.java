package com.pspdfkit.internal.ui.fonts;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts that annotations may use: the system's, and those in the extra paths it is given.
 */
public final class SystemFontManager {
    private final List<String> fontPaths;

    public SystemFontManager(List<String> fontPaths) {
        this.fontPaths = new ArrayList<>(fontPaths);
    }
}
