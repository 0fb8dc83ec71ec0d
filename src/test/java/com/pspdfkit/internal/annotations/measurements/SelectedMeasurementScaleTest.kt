/*
 * Checks the singleton holding the measurement value configuration chosen for new measurements,
 * and the one listener it reports to. INSTANCE is shared, so the test sets its own listener before
 * anything else.
 */
package com.pspdfkit.internal.annotations.measurements

import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration
import com.pspdfkit.annotations.measurements.Scale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The measurement scale chosen for new measurements: told to one listener, cleared only by it. */
class SelectedMeasurementScaleTest {

    @Test
    fun onlyTheListenerThatOwnsTheSelectionClearsIt() {
        val selected = TheSelectedMeasurementValueConfiguration.INSTANCE
        val metres = MeasurementValueConfiguration("Plan", Scale(1f, Scale.UnitFrom.CM, 1f, Scale.UnitTo.M), MeasurementPrecision.ONE_DP)
        val told = mutableListOf<MeasurementValueConfiguration?>()
        val owner = SelectedMeasurementValueConfigurationListener { told.add(it) }
        selected.setListener(owner)

        assertTrue(selected.setSelected(metres))
        // The same scale again changes nothing, and nobody is told.
        assertFalse(selected.setSelected(metres.copy()))
        // The first call carries null, before any scale is chosen; the equal copy adds no call.
        assertEquals(listOf(null, metres), told)

        // A listener that is not the one set leaves the selection in place.
        selected.reset { }
        assertEquals(metres, selected.selected)
        // Only the listener that was set clears the selection.
        selected.reset(owner)
        assertNull(selected.selected)
    }
}
