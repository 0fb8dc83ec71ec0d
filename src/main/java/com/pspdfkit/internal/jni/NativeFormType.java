package com.pspdfkit.internal.jni;

/** The kinds of form fields, as the engine tells them. */
public enum NativeFormType {
    PUSHBUTTON, RADIOBUTTON, CHECKBOX, TEXT, LISTBOX, COMBOBOX, SIGNATURE, UNKNOWN
}
