/*
 * Keeps separate playback and recording listener collections and forwards audio mode events to
 * them on the main dispatcher. The add and remove methods change the collections directly, while
 * every notify method launches a coroutine on Dispatchers.Main and returns without waiting for it.
 * Listeners run when that coroutine runs, so a caller on any thread gets back before any callback
 * fires.
 */
package com.pspdfkit.internal.audio.manager

import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.ui.audio.AudioModeListeners
import com.pspdfkit.ui.audio.AudioPlaybackController
import com.pspdfkit.ui.audio.AudioRecordingController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the audio mode listeners and notifies them on the main dispatcher.
 */
internal class AudioListenersCollection : AudioEventDispatcher {
    /**
     * Receives the enter, exit and change calls from the three playback notify methods only.
     */
    private val audioPlaybackModeChangeListeners =
        ListenerCollection<AudioModeListeners.AudioPlaybackModeChangeListener>()
    /**
     * Kept apart from the playback collection, so recording events never reach playback listeners.
     */
    private val audioRecordingModeChangeListener =
        ListenerCollection<AudioModeListeners.AudioRecordingModeChangeListener>()

    override fun addAudioPlaybackModeChangeListener(listener: AudioModeListeners.AudioPlaybackModeChangeListener) {
        audioPlaybackModeChangeListeners.add(listener)
    }

    /**
     * Removal also covers notifications already launched but not yet run, because the collection
     * is only read inside the coroutine.
     */
    override fun removeAudioPlaybackModeChangeListener(listener: AudioModeListeners.AudioPlaybackModeChangeListener) {
        audioPlaybackModeChangeListeners.remove(listener)
    }

    override fun addAudioRecordingModeChangeListener(listener: AudioModeListeners.AudioRecordingModeChangeListener) {
        audioRecordingModeChangeListener.add(listener)
    }

    override fun removeAudioRecordingModeChangeListener(listener: AudioModeListeners.AudioRecordingModeChangeListener) {
        audioRecordingModeChangeListener.remove(listener)
    }

    override fun notifyAudioPlaybackModeEntered(audioPlaybackController: AudioPlaybackController) {
        // A fresh scope is created for each call and not stored, so nothing in this class can
        // cancel the launched coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            // The collection is read when the coroutine runs on the main thread, not when notify
            // was called.
            for (listener in audioPlaybackModeChangeListeners) {
                listener.onEnterAudioPlaybackMode(audioPlaybackController)
            }
        }
    }

    override fun notifyAudioPlaybackModeExited(audioPlaybackController: AudioPlaybackController) {
        CoroutineScope(Dispatchers.Main).launch {
            for (listener in audioPlaybackModeChangeListeners) {
                listener.onExitAudioPlaybackMode(audioPlaybackController)
            }
        }
    }

    override fun notifyAudioRecordingModeEntered(audioRecordingController: AudioRecordingController) {
        CoroutineScope(Dispatchers.Main).launch {
            for (listener in audioRecordingModeChangeListener) {
                listener.onEnterAudioRecordingMode(audioRecordingController)
            }
        }
    }

    override fun notifyAudioRecordingModeExited(audioRecordingController: AudioRecordingController) {
        CoroutineScope(Dispatchers.Main).launch {
            for (listener in audioRecordingModeChangeListener) {
                listener.onExitAudioRecordingMode(audioRecordingController)
            }
        }
    }

    /**
     * Reports a change within playback mode, sent to the same listeners that get enter and exit.
     */
    override fun notifyAudioPlaybackModeChanged(audioPlaybackController: AudioPlaybackController) {
        CoroutineScope(Dispatchers.Main).launch {
            for (listener in audioPlaybackModeChangeListeners) {
                listener.onChangeAudioPlaybackMode(audioPlaybackController)
            }
        }
    }

    /**
     * Follows the same launch-then-iterate path as the other notify methods, using the recording
     * collection.
     */
    override fun notifyAudioRecordingModeChanged(audioRecordingController: AudioRecordingController) {
        CoroutineScope(Dispatchers.Main).launch {
            for (listener in audioRecordingModeChangeListener) {
                listener.onChangeAudioRecordingMode(audioRecordingController)
            }
        }
    }
}
