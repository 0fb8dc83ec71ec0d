package com.pspdfkit.annotations.measurements;

/**
 * What a measurement annotation measures.
 */
public enum MeasurementMode {
    DISTANCE, PERIMETER, AREA
}
