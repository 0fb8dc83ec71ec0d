package com.pspdfkit.ui.audio

import com.pspdfkit.annotations.SoundAnnotation

/** The playback mode of a sound annotation, while it lasts. */
interface AudioPlaybackController {
    val soundAnnotation: SoundAnnotation

    /** Whether the sound is playing (not paused). */
    val isResumed: Boolean

    /** Where the sound is, in milliseconds. */
    val currentPosition: Int

    fun resume()

    fun pause()

    fun exitAudioPlaybackMode()
}
