/*
 * Extension that stores the given measurement snapping handler on a PageEditor.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.internal.views.page.handler.utils.MeasurementSnappingHandler

internal fun PageEditor.setMeasurementsSnapper(snapper: MeasurementSnappingHandler) {
    measurementsSnapper = snapper
}
