/*
 * Declares one listener kind for sound annotation playback and one for recording, each told, with
 * its mode's controller, when the mode is entered, changed and exited, plus an add and a remove
 * method for each kind.
 */
package com.pspdfkit.ui.audio

/** The audio modes' listeners: told when a sound annotation's playback or recording mode starts, changes and ends. */
interface AudioModeListeners {
    /**
     * The controller passed gives the annotation and lets the listener pause, resume or end the
     * playback.
     */
    interface AudioPlaybackModeChangeListener {
        fun onEnterAudioPlaybackMode(controller: AudioPlaybackController)

        fun onChangeAudioPlaybackMode(controller: AudioPlaybackController)

        fun onExitAudioPlaybackMode(controller: AudioPlaybackController)
    }

    interface AudioRecordingModeChangeListener {
        fun onEnterAudioRecordingMode(controller: AudioRecordingController)

        fun onChangeAudioRecordingMode(controller: AudioRecordingController)

        fun onExitAudioRecordingMode(controller: AudioRecordingController)
    }

    fun addAudioPlaybackModeChangeListener(listener: AudioPlaybackModeChangeListener)

    fun removeAudioPlaybackModeChangeListener(listener: AudioPlaybackModeChangeListener)

    fun addAudioRecordingModeChangeListener(listener: AudioRecordingModeChangeListener)

    fun removeAudioRecordingModeChangeListener(listener: AudioRecordingModeChangeListener)
}
