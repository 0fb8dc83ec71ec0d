package com.pspdfkit.annotations.sound;

/**
 * How the samples of a PDF sound are encoded: unsigned (raw) or signed linear samples, most
 * significant byte first, or mu-law or A-law 8-bit samples.
 */
public enum AudioEncoding {
    RAW, SIGNED, MU_LAW, A_LAW
}
