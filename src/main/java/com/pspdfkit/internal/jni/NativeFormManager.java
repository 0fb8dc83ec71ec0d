package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** The form of a document, held by the engine: its fields per document source, their tab order, resetting them. */
public abstract class NativeFormManager {
    /** The terminal fields of each document source, in the form's order. */
    public abstract ArrayList<ArrayList<NativeFormField>> getFormFields();

    public abstract NativeFormTabOrder getTabOrderForProvider(int providerIndex);

    /** Sets the fields back to their default values: the given ones, or all but them when exclude is set. */
    public abstract NativeFormResetResult resetFields(ArrayList<NativeFormField> fields, boolean exclude);

    /** Lets the observer hear the changes of the form's fields. */
    public abstract void addObserver(NativeFormObserver observer);

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeFormManager {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
