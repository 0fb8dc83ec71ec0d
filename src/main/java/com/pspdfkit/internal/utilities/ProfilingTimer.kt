package com.pspdfkit.internal.utilities

import com.pspdfkit.utils.PdfLog
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Provides a stopwatch functionality with additional supply of logging and stylized formatting of elapsed
 * measured time.
 * @param message Optional message (or "tag") to identify the measurement with.
 */
internal class ProfilingTimer @JvmOverloads constructor(
    val message: String? = null
) {
    /**
     * nanoTime is only meaningful as a difference between two readings.
     */
    private val start: Long = System.nanoTime()
    private var lastIntervalStart: Long = start

    private fun createMessage(baseMessage: String?): String {
        val message = this.message
        val defaultMessage = baseMessage ?: ProfilingTimerKt.getCallingMethodName()
        return buildString {
            if (message != null) {
                append(message)
                append(" - ")
            }
            append(defaultMessage)
        }
    }

    private fun formatDuration(diffNs: Long): String {
        // Locale.US keeps '.' as the decimal separator. Example: 1234567 ns gives "1.235".
        return String.format(Locale.US, "%.3f", (diffNs.toFloat() / NANOSECOND_IN_ONE_MILLISECOND))
    }

    /**
     * Logs execution time of the [callable].
     *
     * @param message Optional message (or "tag") to identify the measurement with.
     */
    @JvmOverloads
    fun <T> logInterval(callable: Callable<T>, message: String? = null): T {
        // The callable runs first, so the interval also covers time since the last event. If it
        // throws, nothing is logged.
        val result = callable.call()
        logInterval(message = message)
        return result
    }

    /**
     * Logs execution time since last event.
     *
     * @param message Optional message (or "tag") to identify the measurement with.
     */
    @JvmOverloads
    fun logInterval(message: String? = null) {
        val now = System.nanoTime()
        val diffNs = now - lastIntervalStart
        PdfLog.v(LOG_TAG, "${createMessage(message)}: ${formatDuration(diffNs)} ms")
        // Read again after logging so the logging cost is not counted in the next interval.
        lastIntervalStart = System.nanoTime()
    }

    /**
     * Logs execution time since profiling timer has been created.
     *
     * @param message Optional message (or "tag") to identify the measurement with.
     */
    @JvmOverloads
    fun logTime(message: String? = null) {
        val now = System.nanoTime()
        val diffNs = now - start
        // Does not reset lastIntervalStart, so intervals are unaffected.
        PdfLog.i(LOG_TAG, "${createMessage(message)}: ${formatDuration(diffNs)} ms (since start)")
    }

    companion object {
        /** Log tag for all logging output.  */
        private const val LOG_TAG = "Nutri.ProfilingTimer"
        private const val NANOSECOND_IN_ONE_MILLISECOND = 1000000

        /**
         * Logs execution time of the [callable].
         */
        @JvmStatic
        fun <T> logTime(callable: Callable<T>): T {
            // Created just before the call, so the logged interval covers only the callable.
            val timer = ProfilingTimer()
            val result = callable.call()
            timer.logInterval()
            return result
        }
    }
}
