package com.pspdfkit.configuration.theming;

/** The theme of the document screen: default or night (inverted page colors). */
public enum ThemeMode {
    DEFAULT, NIGHT
}
