package com.pspdfkit.internal.views.page.handler.utils

import android.graphics.PointF
import com.pspdfkit.preferences.PSPDFKitPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A measured point near a guide's angle snaps onto the guide, unless the snapping row switched snapping off. */
@RunWith(RobolectricTestRunner::class)
class AngularGuidesHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun snapped(): PointF {
        val guides = AngularGuidesHelper(context)
        guides.isGuidedPathVisible = true
        guides.drawGuides(PointF(0f, 0f), PointF(100f, 3f))
        return guides.getSnappingPointForHelperLines(PointF(100f, 3f))
    }

    @Test
    fun aPointNearAGuideSnapsOnlyWhileSnappingIsOn() {
        assertEquals(0f, snapped().y, 0.01f)
        PSPDFKitPreferences.get(context).setSmartGuidesEnabled(false)
        assertEquals(3f, snapped().y, 0.01f)
    }
}
