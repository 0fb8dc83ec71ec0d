package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * A terminal field of a document's form, held by the engine. Its widgets are the widget
 * annotations that show it: their object numbers and pages, and for check boxes and radio buttons
 * the name of each one's "on" state. Its value is a text, the names of the chosen options' export
 * values, or a button's state name ("Off" when none is on).
 */
public abstract class NativeFormField {
    public abstract String getFqn();

    public abstract String getName();

    public abstract NativeFormType getType();

    public abstract ArrayList<Integer> getWidgetIds();

    public abstract ArrayList<Integer> getWidgetPageIndexes();

    public abstract ArrayList<String> getWidgetOnStates();

    /** The labels of a choice field's options, in order. */
    public abstract ArrayList<String> getOptionLabels();

    /** The export values of a choice field's options, in the order of their labels. */
    public abstract ArrayList<String> getOptionValues();

    public abstract NativeFormValue getValue();

    /** The field's flags (the PDF's /Ff: read-only, multi-line, password, no spell check...). */
    public abstract int getFlags();

    /** The JavaScript of the field's format action, or null when it has none. */
    public abstract String getFormatAction();

    /** Whether a signature field holds a digital signature. */
    public abstract boolean isSigned();

    /** Sets the value and draws the widgets' appearances anew. */
    public abstract NativeResult setValue(NativeFormValue value);

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeFormField {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
