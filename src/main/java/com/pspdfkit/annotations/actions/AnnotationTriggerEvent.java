package com.pspdfkit.annotations.actions;

/**
 * The events on which an annotation's additional actions run, in the order of the engine's values.
 */
public enum AnnotationTriggerEvent {
    CursorEnters, CursorExits, MouseDown, MouseUp, ReceiveFocus, LooseFocus, PageOpened, PageClosed,
    PageVisible, FormChanged, FieldFormat, FormValidate, FormCalculate
}
