package com.pspdfkit.viewer.documents.shortcuts;

import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.modules.DocumentStore;

public interface AppShortcutManager {

    /**
     * Holds the same string as Companion.EXTRA_SHORTCUT_ID. The two are declared separately, so
     * changing one alone makes them disagree.
     */
    String EXTRA_SHORTCUT_ID = "shortcutId";

    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Refresh app shortcuts.
     */
    public abstract void refreshAppShortcuts(DocumentStore documentStore);

    /**
     * Disable the shortcut with [shortcutId].
     * @param shortcutId shortcut id of disabled document.
     * **/
    public abstract void disableShortcut(String shortcutId);

    /**
     * Disable the shortcut with [file].
     * @param file file to be disabled.
     */
    public abstract void disableShortcut(File file);

    /**
     * Its constructor is private, so it is reachable only through COMPANION.
     */
    public final class Companion {

        static final Companion $$INSTANCE = new Companion();
        public static final String EXTRA_SHORTCUT_ID = "shortcutId";

        private Companion() {
        }
    }

}
