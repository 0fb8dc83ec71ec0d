package com.pspdfkit.forms;

/** What a text field takes, as its format action says. */
public enum TextInputFormat {
    NORMAL, NUMBER, DATE, TIME
}
