/*
 * Forwards every OutputStream call to sourceStream, counting written bytes and reporting changes
 * through onBytesWritten via the onChange delegate. Any exception from the wrapped stream is
 * passed to onExceptionListener and then rethrown, so callers still see the failure.
 */
package com.pspdfkit.viewer.utils

import java.io.OutputStream

class OutputStreamWrapper<T: OutputStream>(
        val sourceStream: T,
        var onClosedListener: ((T) -> Unit)? = null,
        var onExceptionListener: ((T, Exception) -> Unit)? = null
) : OutputStream() {
    var onBytesWritten: ((Long) -> Unit)? = null
    /**
     * onChange fires only when the total actually changes, so a zero-length write produces no
     * callback.
     */
    var totalBytesWritten: Long by onChange(0L) {
        onBytesWritten?.invoke(totalBytesWritten)
    }

    override fun close() {
        try {
            sourceStream.close()
            // Runs only after a successful close. If this listener throws, the catch below also
            // reports that exception.
            onClosedListener?.invoke(sourceStream)
        } catch(exception: Exception) {
            onExceptionListener?.invoke(sourceStream, exception)
            throw exception
        }
    }

    override fun flush() {
        try {
            sourceStream.flush()
        } catch(exception: Exception) {
            onExceptionListener?.invoke(sourceStream, exception)
            throw exception
        }
    }

    override fun write(b: Int) {
        try {
            // The count grows before the delegate writes, so a write that then throws is still
            // included in the total.
            totalBytesWritten += 1
            sourceStream.write(b)
        } catch (exception: Exception) {
            onExceptionListener?.invoke(sourceStream, exception)
            throw exception
        }
    }

    override fun write(b: ByteArray) {
        try {
            totalBytesWritten += b.size
            sourceStream.write(b)
        } catch (exception: Exception) {
            onExceptionListener?.invoke(sourceStream, exception)
            throw exception
        }
    }

    override fun write(b: ByteArray, offset: Int, length: Int) {
        try {
            // Only length is counted, not the whole array, so write(buf, 10, 5) adds 5.
            totalBytesWritten += length
            sourceStream.write(b, offset, length)
        } catch (exception: Exception) {
            onExceptionListener?.invoke(sourceStream, exception)
            throw exception
        }
    }
}
