/*
 * Tests TextToSpeechProvider against Robolectric's shadow TextToSpeech. After each speak call, the
 * test takes the newest engine instance and reports its initialisation by hand through the init
 * listener. awaitSpoken polls the spoken text every 10 ms for up to five seconds and returns null
 * if nothing was spoken in that time. The tests show that the provider keeps one engine between
 * calls, and that new text or null text stops and shuts that engine down.
 */
package com.pspdfkit.internal.text

import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Reading selected text aloud: one passage at a time, on one line, and a note when no engine is there. */
@RunWith(RobolectricTestRunner::class)
class TextToSpeechTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun awaitSpoken(tts: ShadowTextToSpeech): String? {
        val end = System.currentTimeMillis() + 5000
        while (tts.lastSpokenText == null && System.currentTimeMillis() < end) Thread.sleep(10)
        return tts.lastSpokenText
    }

    @Test
    fun readsTheSelectedTextAloudOnceTheEngineIsReady() {
        // The line breaks, \n and \r\n alike, each become a single space in the text that is
        // spoken.
        TextToSpeechProvider.speak(context, "Selected\ntext\r\nto read")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Reporting a successful init here is what lets the provider speak the text.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Selected text to read", awaitSpoken(tts))

        // Once it has read the text, the engine is let go.
        tts.utteranceProgressListener.onDone(null)
        val end = System.currentTimeMillis() + 5000
        while (!tts.isShutdown && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(tts.isShutdown)
    }

    @Test
    fun newTextStopsThePassageBeingRead() {
        TextToSpeechProvider.speak(context, "first")
        val first = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(first).onInitListener.onInit(TextToSpeech.SUCCESS)
        awaitSpoken(shadowOf(first))

        TextToSpeechProvider.speak(context, "second")
        // New text stops the previous engine and shuts it down, and a new instance takes its
        // place.
        assertTrue(shadowOf(first).isStopped)
        assertTrue(shadowOf(first).isShutdown)
        val second = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertNotSame(first, second)
        assertFalse(shadowOf(second).isShutdown)

        // No text only silences.
        TextToSpeechProvider.speak(context, null)
        assertTrue(shadowOf(second).isShutdown)
        assertEquals(second, ShadowTextToSpeech.getLastTextToSpeechInstance())
    }

    @Test
    fun tellsTheUserWhenNoEngineIsAvailable() {
        TextToSpeechProvider.speak(context, "text")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // A failed init leads to a toast telling the user.
        tts.onInitListener.onInit(TextToSpeech.ERROR)
        assertEquals("Text to speech is not available", ShadowToast.getTextOfLatestToast())
        // The provider still holds the engine after the failed init; this releases it before the
        // test ends.
        TextToSpeechProvider.cancelSpeechInProgress()
    }
}
