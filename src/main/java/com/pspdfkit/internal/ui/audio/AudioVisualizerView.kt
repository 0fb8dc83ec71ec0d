package com.pspdfkit.internal.ui.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import java.nio.ByteBuffer

/**
 * Internal view to display the line waveform of a sound recording. Supports only 16bit signed
 * samples.
 */
class AudioVisualizerView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : View(context, attrs, defStyleAttr) {
        private val waveform = Path()

        private val strokePaint =
            Paint().apply {
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = 2.0f
                isAntiAlias = true
            }

        private fun createRecordingWaveform(
            bytes: ByteBuffer?,
            channelsCount: Int,
        ) {
            waveform.reset()
            // Before layout the width is 0, so the path stays empty and onDraw draws the flat line
            // instead.
            if (bytes == null || width == 0) {
                return
            }
            // The shorts start at the buffer's position and follow its byte order.
            val shorts = bytes.asShortBuffer()
            // A channelsCount of zero throws an ArithmeticException here.
            val samplesPerChannel = shorts.limit() / channelsCount
            if (samplesPerChannel == 0) {
                return
            }
            val samplesWidth = width
            val mid = height / 2.0f
            for (x in 0 until samplesWidth) {
                val fraction = x.toFloat() / samplesWidth
                // Takes the first channel of each frame. With width 100, 1000 shorts and 2
                // channels, x = 50 gives index 250 * 2 = 500. Since x stays below width, the index
                // stays below the limit.
                val sampleIndex = (fraction * samplesPerChannel).toInt() * channelsCount
                val value = shorts[sampleIndex] / Short.MAX_VALUE.toFloat()
                // A value of +1 maps to y = 0, the top, so positive samples are drawn above the
                // middle.
                val y = mid - value * mid
                if (x == 0) {
                    waveform.moveTo(x.toFloat(), y)
                } else {
                    waveform.lineTo(x.toFloat(), y)
                }
            }
        }

        /**
         * Manually set the audio samples. Supports only mono, 16bit samples. To
         * support stereo, see [setSamples].
         *
         * @param bytes [ByteBuffer] containing the samples.
         */
        fun setSamples(bytes: ByteBuffer?) {
            synchronized(waveform) { createRecordingWaveform(bytes, 1) }
            // postInvalidate lets callers pass samples from any thread.
            postInvalidate()
        }

        /**
         * Manually set the audio samples. Supports 16bit signed samples.
         *
         * @param bytes [ByteBuffer] containing the audio samples
         * @param channelsCount the amount of channels in the samples.
         */
        fun setSamples(
            bytes: ByteBuffer?,
            channelsCount: Int,
        ) {
            synchronized(waveform) { createRecordingWaveform(bytes, channelsCount) }
            postInvalidate()
        }

        /**
         * Set the waveform color.
         *
         * @param color color to set. Default is black color;
         */
        fun setWaveformColor(color: Int) {
            strokePaint.color = color
        }

        override fun onDraw(
            canvas: Canvas,
        ) {
            super.onDraw(canvas)
            synchronized(waveform) {
                if (!waveform.isEmpty) {
                    canvas.drawPath(waveform, strokePaint)
                } else {
                    // Draw a straight line to indicate no sound.
                    val midHeight = height / 2.0f
                    canvas.drawLine(0f, midHeight, width.toFloat(), midHeight, strokePaint)
                }
            }
        }
    }
