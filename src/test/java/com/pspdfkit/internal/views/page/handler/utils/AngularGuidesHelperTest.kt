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

    @Test
    fun aSelfGuideSnapIsForgottenOnceNoSelfGuideMatches() {
        val guides = AngularGuidesHelper(context)
        guides.isGuidedPathVisible = true
        val first = PointF(0f, 0f)
        val start = PointF(100f, 100f)
        // Nearly level with the first point: the point snaps onto that point's horizontal.
        guides.drawSelfGuides(start, PointF(50f, 1f), listOf(first, start, PointF(50f, 1f)))
        assertEquals(0f, guides.getSnappingPointForHelperLines(PointF(50f, 1f)).y, 0.01f)
        // Nine degrees off no guide matches, so the point stays where it is.
        guides.drawSelfGuides(start, PointF(50f, 8f), listOf(first, start, PointF(50f, 8f)))
        assertEquals(8f, guides.getSnappingPointForHelperLines(PointF(50f, 8f)).y, 0.01f)
    }
}
