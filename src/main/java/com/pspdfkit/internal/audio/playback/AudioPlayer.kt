/*
 * Plays a sound annotation's audio through an Android MediaPlayer while holding audio focus.
 * createAsync runs on the IO dispatcher. It writes the annotation's audio to a WAV file in the
 * cache directory, or reuses a file that already has the same name, then builds the player, which
 * prepares the file synchronously. resume starts playback only when focus is granted. pause,
 * release, playback completion and focus loss all give focus back. The listener hears about a
 * state only when it differs from the current one.
 */
package com.pspdfkit.internal.audio.playback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.sound.WavWriter
import com.pspdfkit.internal.annotations.resources.AnnotationResource
import com.pspdfkit.internal.utilities.FileUtils
import com.pspdfkit.internal.utilities.Preconditions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AudioPlayer private constructor(context: Context, uri: Uri) : AudioManager.OnAudioFocusChangeListener {
    private val mediaPlayer = MediaPlayer()
    private val audioManager: AudioManager
    public var listener: AudioPlayerListener? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    public var state: AudioPlayerState
        private set
    private val audioAttributes: AudioAttributes?

    public interface AudioPlayerListener {
        public fun onAudioPlayerStateChanged(state: AudioPlayerState)
    }

    public enum class AudioPlayerState {
        PLAYING,
        PAUSED,
        STOPPED,
        RELEASED,
    }

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        state = AudioPlayerState.STOPPED
        // If setting the source or preparing throws, the MediaPlayer is released before
        // rethrowing, because the caller never gets an instance it could release.
        try {
            mediaPlayer.setDataSource(context, uri)
            audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
            mediaPlayer.setAudioAttributes(audioAttributes)
            // At the natural end of playback, focus is abandoned and the state returns to STOPPED,
            // which is also the initial state.
            mediaPlayer.setOnCompletionListener { mp: MediaPlayer? ->
                abandonAudioFocus()
                notifyStateChange(AudioPlayerState.STOPPED)
            }
            // prepare() blocks until the media is ready, so construction is expected off the main
            // thread, as createAsync does.
            mediaPlayer.prepare()
        } catch (e: Exception) {
            mediaPlayer.release()
            throw e
        }
    }

    /**
     * Synchronized with requestAudioFocus so both never touch audioFocusRequest at once. It acts
     * only when a stored request exists, so repeated calls are harmless.
     */
    @Synchronized
    private fun abandonAudioFocus() {
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest!!)
            audioFocusRequest = null
        }
    }

    /**
     * Repeated transitions are suppressed: calling pause twice notifies the listener once.
     */
    private fun notifyStateChange(newState: AudioPlayerState) {
        if (state != newState) {
            state = newState
            listener?.onAudioPlayerStateChanged(newState)
        }
    }

    @Synchronized
    @Suppress("DEPRECATION")
    private fun requestAudioFocus(): Boolean {
        val focusGained: Int

        if (audioAttributes != null) {
            if (audioFocusRequest != null) {
                abandonAudioFocus()
            }

            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setWillPauseWhenDucked(true)
                .setAudioAttributes(audioAttributes)
                .build()
            focusGained = audioManager.requestAudioFocus(audioFocusRequest!!)
        } else {
            focusGained = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        return focusGained == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    public val currentPosition: Int
        get() = mediaPlayer.currentPosition
    public val duration: Int
        get() = mediaPlayer.duration
    public val isPlaying: Boolean
        get() = mediaPlayer.isPlaying

    /**
     * Every kind of loss pauses. Other codes, such as a regained focus, are ignored, so playback
     * never resumes on its own after a transient loss.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> pause()
            AudioManager.AUDIOFOCUS_LOSS -> pause()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pause()
        }
    }

    public fun pause() {
        abandonAudioFocus()
        mediaPlayer.pause()
        notifyStateChange(AudioPlayerState.PAUSED)
    }

    public fun release() {
        abandonAudioFocus()
        mediaPlayer.release()
        notifyStateChange(AudioPlayerState.RELEASED)
    }

    /**
     * When focus is denied, nothing starts and the state stays unchanged.
     */
    public fun resume() {
        if (requestAudioFocus()) {
            mediaPlayer.start()
            notifyStateChange(AudioPlayerState.PLAYING)
        }
    }

    /**
     * Seeking leaves the state and audio focus unchanged.
     */
    public fun seekTo(positionMs: Int) {
        mediaPlayer.seekTo(positionMs)
    }

    public companion object {
        public suspend fun createAsync(context: Context, soundAnnotation: SoundAnnotation): AudioPlayer {
            return withContext(Dispatchers.IO) {
                Preconditions.requireState(soundAnnotation.hasAudioData(), "No audio data is attached to sound annotation.")

                // The file name combines the annotation's uuid and a hash of its resource. An
                // existing file with that name is played as is, without being rewritten.
                val cacheDir = FileUtils.getNutrientCacheDirectory(context)
                val audioFile = File(
                    cacheDir,
                    String.format(
                        "sound_%s_%s.wav",
                        soundAnnotation.uuid, getResourceUid(soundAnnotation.annotationResource),
                    ),
                )
                if (!audioFile.exists()) {
                    try {
                        BufferedOutputStream(FileOutputStream(audioFile)).use { outputStream -> WavWriter.Companion.forAnnotation(soundAnnotation).writeToStream(outputStream) }
                    } catch (e: Exception) {
                        // Deletes the partial file so a later call does not find and reuse a
                        // truncated WAV.
                        audioFile.delete()
                        throw e
                    }
                }

                AudioPlayer(context, Objects.requireNonNull(Uri.fromFile(audioFile)))
            }
        }

        /**
         * A missing resource yields an empty segment, giving a name like "sound_<uuid>_.wav".
         */
        private fun getResourceUid(resource: AnnotationResource?): String {
            if (resource == null) {
                return ""
            }
            return resource.hashCode().toString()
        }
    }
}
