package com.pspdfkit.internal.audio.recording

import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sound annotations can be recorded only on a device with a microphone, by an app that may record. */
@RunWith(RobolectricTestRunner::class)
class AudioRecordingAvailabilityTest {

    @Test
    fun recordingNeedsAMicrophone() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false)
        assertFalse(AudioRecorderKt.canRecordAudio(context))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        assertTrue(AudioRecorderKt.canRecordAudio(context))
    }
}
