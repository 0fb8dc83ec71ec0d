package com.pspdfkit.ui.audio

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.R
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.audio.AudioState
import com.pspdfkit.internal.audio.manager.AudioListenersCollection
import com.pspdfkit.internal.audio.playback.AudioPlayer
import com.pspdfkit.internal.audio.recording.AudioRecorder
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.ui.PdfFragment
import kotlinx.coroutines.launch

/**
 * The audio modes of a document screen: recording into a sound annotation, and playing its sound.
 * Each shows a dialog while it lasts, whose button ends it; the audio mode listeners are told of
 * their starts, changes and ends. A mode that the screen's going away ends is kept in the screen's
 * saved state and taken up again where it was when the screen is made anew.
 */
class AudioModeManager private constructor(
    private val fragment: PdfFragment,
    private val onEditRecordedListener: OnEditRecordedListener,
    private val listeners: AudioListenersCollection,
) : AudioModeListeners by listeners {
    constructor(fragment: PdfFragment, onEditRecordedListener: OnEditRecordedListener) :
        this(fragment, onEditRecordedListener, AudioListenersCollection())

    /** The mode that the screen's going away ended, to be saved with the screen's state. */
    private var interruptedState: AudioState? = null

    /** Records the microphone into the annotation until the dialog's stop button; asks for the permission first. */
    fun enterAudioRecordingMode(annotation: SoundAnnotation) = enterAudioRecordingMode(annotation, false)

    private fun enterAudioRecordingMode(annotation: SoundAnnotation, continueRecording: Boolean) {
        val activity = fragment.requireActivity()
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            return
        }
        interruptedState = null
        RecordingMode(annotation, AudioRecorder(annotation, continueRecording)).start()
    }

    private inner class RecordingMode(override val soundAnnotation: SoundAnnotation, private val recorder: AudioRecorder) :
        AudioRecordingController, DefaultLifecycleObserver {
        private var dialog: AlertDialog? = null

        fun start() {
            recorder.start()
            // The recording ends with the stop button, or when the screen goes away (is paused).
            fragment.lifecycle.addObserver(this)
            dialog = AlertDialog.Builder(fragment.requireActivity())
                .setTitle(R.string.pspdf__audio_record)
                .setCancelable(false)
                .setPositiveButton(R.string.pspdf__audio_stop) { _, _ -> exitAudioRecordingMode() }
                .show()
            listeners.notifyAudioRecordingModeEntered(this)
        }

        override fun onPause(owner: LifecycleOwner) {
            exitAudioRecordingMode()
            interruptedState = AudioState(soundAnnotation, isRecording = true, isResumed = true)
        }

        override fun exitAudioRecordingMode() {
            fragment.lifecycle.removeObserver(this)
            dialog?.dismiss()
            // The recorded sound is the annotation's, as an edit that can be undone.
            val edit = AnnotationPropertyEditRecorder.forAnnotations(listOf(soundAnnotation), onEditRecordedListener)
            edit.startRecording()
            recorder.stop()
            edit.stopRecording()
            listeners.notifyAudioRecordingModeExited(this)
        }
    }

    /** Plays the annotation's sound until it ends or the dialog's stop button. */
    fun enterAudioPlaybackMode(annotation: SoundAnnotation) = enterAudioPlaybackMode(annotation, 0, true)

    private fun enterAudioPlaybackMode(annotation: SoundAnnotation, offsetMs: Int, resume: Boolean) {
        interruptedState = null
        fragment.lifecycleScope.launch {
            val player = AudioPlayer.createAsync(fragment.requireActivity(), annotation)
            player.seekTo(offsetMs)
            val mode = PlaybackMode(annotation, player)
            mode.start()
            if (resume) mode.resume()
        }
    }

    private inner class PlaybackMode(override val soundAnnotation: SoundAnnotation, private val player: AudioPlayer) :
        AudioPlaybackController, DefaultLifecycleObserver, AudioPlayer.AudioPlayerListener {
        private var dialog: AlertDialog? = null

        override val isResumed: Boolean
            get() = player.isPlaying

        override val currentPosition: Int
            get() = player.currentPosition

        fun start() {
            dialog = AlertDialog.Builder(fragment.requireActivity())
                .setTitle(R.string.pspdf__audio_play)
                .setPositiveButton(R.string.pspdf__audio_stop) { _, _ -> exitAudioPlaybackMode() }
                .setOnCancelListener { exitAudioPlaybackMode() }
                .show()
            // The sound stops when the screen goes away (is paused).
            fragment.lifecycle.addObserver(this)
            player.listener = this
            listeners.notifyAudioPlaybackModeEntered(this)
        }

        override fun onPause(owner: LifecycleOwner) {
            val state = AudioState(soundAnnotation, isRecording = false, isResumed = isResumed, offsetMs = currentPosition)
            exitAudioPlaybackMode()
            interruptedState = state
        }

        override fun resume() = player.resume()

        override fun pause() = player.pause()

        override fun exitAudioPlaybackMode() = player.release()

        override fun onAudioPlayerStateChanged(state: AudioPlayer.AudioPlayerState) {
            when (state) {
                AudioPlayer.AudioPlayerState.STOPPED -> player.release()
                AudioPlayer.AudioPlayerState.RELEASED -> {
                    fragment.lifecycle.removeObserver(this)
                    dialog?.dismiss()
                    listeners.notifyAudioPlaybackModeExited(this)
                }
                else -> listeners.notifyAudioPlaybackModeChanged(this)
            }
        }
    }

    /** Keeps the mode that the screen's going away ended in the screen's saved state. */
    fun onSaveInstanceState(outState: Bundle) {
        interruptedState?.let { outState.putParcelable(STATE_AUDIO_MODE, it) }
    }

    /** Takes up the mode of the screen's saved state again, once its document is loaded. */
    fun restoreState(savedState: Bundle?, document: PdfDocument) {
        val state = savedState?.let { BundleCompat.getParcelable(it, STATE_AUDIO_MODE, AudioState::class.java) } ?: return
        fragment.lifecycleScope.launch {
            val annotation = state.getAnnotation(document as InternalPdfDocument) ?: return@launch
            if (state.isRecording) {
                enterAudioRecordingMode(annotation, true)
            } else {
                enterAudioPlaybackMode(annotation, state.offsetMs, state.isResumed)
            }
        }
    }

    private companion object {
        const val STATE_AUDIO_MODE = "Nutrient.AudioModeManager.State"
    }
}
