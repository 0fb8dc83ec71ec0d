package com.pspdfkit.ui.audio

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.R
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.internal.audio.playback.AudioPlayer
import com.pspdfkit.internal.audio.recording.AudioRecorder
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.ui.PdfFragment
import kotlinx.coroutines.launch

/**
 * The audio modes of a document screen: recording into a sound annotation, and playing its sound.
 * Each shows a dialog while it lasts, whose button ends it.
 */
class AudioModeManager(private val fragment: PdfFragment, private val onEditRecordedListener: OnEditRecordedListener) {

    /** Records the microphone into the annotation until the dialog's stop button; asks for the permission first. */
    fun enterAudioRecordingMode(annotation: SoundAnnotation) {
        val activity = fragment.requireActivity()
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 0)
            return
        }
        val recorder = AudioRecorder(annotation)
        recorder.start()
        var dialog: AlertDialog? = null
        // The recording ends with the stop button, or when the screen goes away (is paused).
        val stop = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                fragment.lifecycle.removeObserver(this)
                dialog?.dismiss()
                // The recorded sound is the annotation's, as an edit that can be undone.
                val edit = AnnotationPropertyEditRecorder.forAnnotations(listOf(annotation), onEditRecordedListener)
                edit.startRecording()
                recorder.stop()
                edit.stopRecording()
            }
        }
        fragment.lifecycle.addObserver(stop)
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.pspdf__audio_record)
            .setCancelable(false)
            .setPositiveButton(R.string.pspdf__audio_stop) { _, _ -> stop.onPause(fragment) }
            .show()
    }

    /** Plays the annotation's sound until it ends or the dialog's stop button. */
    fun enterAudioPlaybackMode(annotation: SoundAnnotation) {
        val activity = fragment.requireActivity()
        fragment.lifecycleScope.launch {
            val player = AudioPlayer.createAsync(activity, annotation)
            val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.pspdf__audio_play)
                .setPositiveButton(R.string.pspdf__audio_stop) { _, _ -> player.release() }
                .setOnCancelListener { player.release() }
                .show()
            // The sound stops when the screen goes away (is paused).
            val release = object : DefaultLifecycleObserver {
                override fun onPause(owner: LifecycleOwner) = player.release()
            }
            fragment.lifecycle.addObserver(release)
            player.listener = object : AudioPlayer.AudioPlayerListener {
                override fun onAudioPlayerStateChanged(state: AudioPlayer.AudioPlayerState) {
                    if (state == AudioPlayer.AudioPlayerState.STOPPED) {
                        player.release()
                    } else if (state == AudioPlayer.AudioPlayerState.RELEASED) {
                        fragment.lifecycle.removeObserver(release)
                        dialog.dismiss()
                    }
                }
            }
            player.resume()
        }
    }
}
