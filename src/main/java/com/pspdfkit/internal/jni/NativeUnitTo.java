/*
 * Nine units: the four of NativeUnitFrom, then FT, M, YD, KM, MI.
 */
package com.pspdfkit.internal.jni;

public enum NativeUnitTo {
    IN, MM, CM, PT, FT, M, YD, KM, MI
}
