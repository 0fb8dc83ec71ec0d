package com.pspdfkit.annotations;

/**
 * Border effects of an annotation.
 */
public enum BorderEffect {
    NO_EFFECT, CLOUDY
}
