/*
 * Checks that exactly five tools, in enum order, pass isMeasurementTool.
 */
package com.pspdfkit.internal.annotations.shapes.helpers

import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import org.junit.Assert.assertEquals
import org.junit.Test

/** The tools whose inspector has the measurement rows (snapping among them). */
class MeasurementToolsTest {
    @Test
    fun theFiveMeasuringToolsAndNoOthersAreMeasurementTools() {
        // Filtering AnnotationTool.values keeps declaration order, so the expected list must
        // follow the enum's order.
        assertEquals(
            listOf(AnnotationTool.MEASUREMENT_DISTANCE, AnnotationTool.MEASUREMENT_PERIMETER, AnnotationTool.MEASUREMENT_AREA_POLYGON,
                AnnotationTool.MEASUREMENT_AREA_ELLIPSE, AnnotationTool.MEASUREMENT_AREA_RECT),
            AnnotationTool.values().filter { ShapeTypeHelperKt.isMeasurementTool(it) },
        )
    }
}
