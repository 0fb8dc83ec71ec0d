/*
 * Holds fixed size, offset, padding and nudge values for placing measurement label text around
 * lines, polylines and simple shapes, reachable only as constants or the single INSTANCE.
 */
package com.pspdfkit.internal.utilities.measurements;

public final class MeasurementRenderValueHelpers {
    public static final int $stable = 0;
    public static final MeasurementRenderValueHelpers INSTANCE = new MeasurementRenderValueHelpers();
    public static final float LINE_TEXT_OFFSET_PT = 14.0f;
    public static final float POLYLINE_Y_AXIS_DOWN_NUDGE = -6.0f;
    public static final float SIMPLE_SHAPE_TEXT_PADDING_PT = 7.0f;
    public static final float SIMPLE_SHAPE_Y_AXIS_NUDGE = 1.0f;
    public static final float TEXT_SIZE_PT = 18.0f;

    private MeasurementRenderValueHelpers() {
    }
}
