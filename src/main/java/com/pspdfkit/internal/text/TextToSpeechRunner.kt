/*
 * Reads a string aloud with the platform TextToSpeech engine and shuts the engine down once
 * speaking ends. The engine starts initialising as soon as the object is built. When onInit
 * reports success, a coroutine speaks the text and suspends until the progress listener reports
 * done. destroy cancels that coroutine and stops the engine at once.
 */
package com.pspdfkit.internal.text

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.widget.Toast
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.StringUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Handles the initialization of a TextToSpeech engine and runs its logic with a given String.
 *
 * @param context Context used to create TextToSpeech instance.
 * @param input The String whose read aloud will be supervised.
 */
internal class TextToSpeechRunner(
    context: Context,
    input: String
) : TextToSpeech.OnInitListener {

    /**
     * The application context keeps the engine and toast from holding onto an activity.
     */
    private val context: Context = context.applicationContext
    private val textToSpeech = TextToSpeech(this.context, this)
    /**
     * Line breaks are stripped before the text is queued for speaking.
     */
    private val text: String = StringUtils.removeLineBreaks(input)
    private val scope = CoroutineScope(Dispatchers.Default)

    private suspend fun awaitUtteranceDone(): Unit = suspendCancellableCoroutine { cont ->

        val utteranceProgressListener = object : UtteranceProgressListener() {

            override fun onStart(utteranceId: String?) {}

            override fun onDone(utteranceId: String?) {
                // Skips resuming when the continuation is already cancelled or resumed, which
                // would otherwise throw.
                if (cont.isActive) {
                    cont.resume(Unit)
                }
            }

            @Deprecated("")
            override fun onError(utteranceId: String?) {}
        }

        textToSpeech.setOnUtteranceProgressListener(utteranceProgressListener)
        @Suppress("DEPRECATION")
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    private fun shutdownTextToSpeech() {
        textToSpeech.stop()
        textToSpeech.shutdown()
    }

    fun destroy() {
        // Cancelling first stops the waiting coroutine, so it does not call shutdown a second time
        // later.
        scope.cancel()
        shutdownTextToSpeech()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.ERROR) {
            Toast.makeText(context, R.string.pspdf__tts_not_available, Toast.LENGTH_SHORT).show()
        } else {
            scope.launch {
                awaitUtteranceDone()
                shutdownTextToSpeech()
            }
        }
    }
}
