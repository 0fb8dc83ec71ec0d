package com.pspdfkit.annotations;

/**
 * Blend modes of an annotation, in the order of the engine's values.
 */
public enum BlendMode {
    NORMAL, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLORDODGE, COLORBURN, SOFTLIGHT, HARDLIGHT, DIFFERENCE, EXCLUSION
}
