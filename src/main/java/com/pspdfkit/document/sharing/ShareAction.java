package com.pspdfkit.document.sharing;

/** Whether a shared document is sent to another app or opened in one. */
public enum ShareAction {
    SEND, VIEW
}
