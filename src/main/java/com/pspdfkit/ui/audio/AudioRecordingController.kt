package com.pspdfkit.ui.audio

import com.pspdfkit.annotations.SoundAnnotation

/** The recording mode of a sound annotation, while it lasts. */
interface AudioRecordingController {
    val soundAnnotation: SoundAnnotation

    /** Ends the recording: what was recorded is the annotation's sound. */
    fun exitAudioRecordingMode()
}
