/*
 * Adds to the audio mode listeners the calls that report each mode's life: playback and recording
 * each have an entered, a changed and an exited notification, and every one passes along that
 * mode's controller.
 */
package com.pspdfkit.internal.audio.manager

import com.pspdfkit.ui.audio.AudioModeListeners
import com.pspdfkit.ui.audio.AudioPlaybackController
import com.pspdfkit.ui.audio.AudioRecordingController

/** Holds the audio modes' listeners and tells them of the modes' starts, changes and ends. */
internal interface AudioEventDispatcher : AudioModeListeners {
    fun notifyAudioPlaybackModeEntered(audioPlaybackController: AudioPlaybackController)

    fun notifyAudioPlaybackModeChanged(audioPlaybackController: AudioPlaybackController)

    fun notifyAudioPlaybackModeExited(audioPlaybackController: AudioPlaybackController)

    fun notifyAudioRecordingModeEntered(audioRecordingController: AudioRecordingController)

    fun notifyAudioRecordingModeChanged(audioRecordingController: AudioRecordingController)

    fun notifyAudioRecordingModeExited(audioRecordingController: AudioRecordingController)
}
