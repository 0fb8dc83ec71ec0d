/*
 * A LazyObjectHolder that was filled and finished can be filled again. Tasks queued before or
 * after the new object arrives run on that object, in order, on the main looper.
 */
package com.pspdfkit.internal.utilities

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Work queued on an object that is ready later, as the fragment's views use it. */
@RunWith(RobolectricTestRunner::class)
class LazyObjectHolderTest {
    @Test
    fun aHolderFinishedAndFilledAgainRunsItsTasks() {
        val holder = LazyObjectHolder<String>()
        holder.notifyObjectInitialized("first")
        holder.finish()

        val seen = mutableListOf<String>()
        holder.execute({ seen += it })
        holder.notifyObjectInitialized("second")
        holder.execute({ seen += "$it again" }, true)
        // Idling the main looper runs the queued tasks before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("second", "second again"), seen)
    }
}
