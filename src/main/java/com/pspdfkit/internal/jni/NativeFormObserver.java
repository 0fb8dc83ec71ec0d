package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Hears the engine's changes of a document's form: a field's value set or reset, through one of its
 * widgets (by object number), in a document source (the provider index). The SDK implements it
 * (internal/forms/FormObserver) and registers it with the form manager.
 */
public abstract class NativeFormObserver {
    /** A field's value was set. */
    public abstract void formFieldDidChange(int providerIndex, String formFieldFqn, int widgetId);

    /** A text field's text was set; formFieldDidChange follows. */
    public abstract void formFieldDidSetText(int providerIndex, String formFieldFqn, int widgetId, String text);

    /** A choice field's options were chosen; formFieldDidChange follows. */
    public abstract void formFieldDidSelectOptions(int providerIndex, String formFieldFqn, int widgetId, ArrayList<Integer> selectedOptions);

    /** A field was set back to its default value. */
    public abstract void formFieldDidReset(int providerIndex, String formFieldFqn, int widgetId);

    /** The engine's side of this type: the engine makes none here. */
    public abstract static class CppProxy extends NativeFormObserver {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
