package com.pspdfkit.annotations.sound

import com.pspdfkit.annotations.SoundAnnotation
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes PDF sound samples as a WAV file that Android's media player plays: linear samples
 * become little-endian (8-bit ones unsigned, wider ones signed), mu-law and A-law samples keep
 * their bytes under the WAV format that names them.
 */
class WavWriter(
    private val audioData: ByteArray,
    private val sampleRate: Int,
    private val sampleSize: Int,
    private val channels: Int,
    private val encoding: AudioEncoding,
) {
    fun writeToStream(outputStream: OutputStream) {
        val samples = toWavSamples()
        val bytesPerFrame = channels * ((sampleSize + 7) / 8)
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        header.putInt(HEADER_SIZE - 8 + samples.size)
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        header.putInt(16)
        header.putShort(formatCode().toShort())
        header.putShort(channels.toShort())
        header.putInt(sampleRate)
        header.putInt(sampleRate * bytesPerFrame)
        header.putShort(bytesPerFrame.toShort())
        header.putShort(sampleSize.toShort())
        header.put("data".toByteArray(Charsets.US_ASCII))
        header.putInt(samples.size)
        outputStream.write(header.array())
        outputStream.write(samples)
        outputStream.flush()
    }

    private fun formatCode() = when (encoding) {
        AudioEncoding.MU_LAW -> FORMAT_MU_LAW
        AudioEncoding.A_LAW -> FORMAT_A_LAW
        else -> FORMAT_PCM
    }

    private fun toWavSamples(): ByteArray {
        if (encoding == AudioEncoding.MU_LAW || encoding == AudioEncoding.A_LAW) return audioData
        val result = audioData.copyOf()
        if (sampleSize <= 8) {
            // WAV keeps 8-bit samples unsigned.
            if (encoding == AudioEncoding.SIGNED) {
                for (i in result.indices) result[i] = (result[i] + 128).toByte()
            }
            return result
        }
        // Wider samples: reverse each sample's bytes, and make unsigned ones signed.
        val width = (sampleSize + 7) / 8
        var start = 0
        while (start + width <= result.size) {
            if (encoding == AudioEncoding.RAW) {
                result[start] = (result[start].toInt() xor 0x80).toByte()
            }
            result.reverse(start, start + width)
            start += width
        }
        return result
    }

    companion object {
        private const val HEADER_SIZE = 44
        private const val FORMAT_PCM = 1
        private const val FORMAT_A_LAW = 6
        private const val FORMAT_MU_LAW = 7

        /** A writer for the sound that the annotation holds; it must hold one. */
        fun forAnnotation(annotation: SoundAnnotation): WavWriter {
            val audioData = requireNotNull(annotation.audioData) { "No audio data is attached to sound annotation." }
            return WavWriter(audioData, annotation.sampleRate, annotation.sampleSize, annotation.channels, annotation.audioEncoding)
        }
    }
}
