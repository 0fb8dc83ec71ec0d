/*
 * Fans every write, flush and close out to each registered stream in the order it was added. Each
 * call tries all streams even when one throws, then rethrows one IOException after the loop, so
 * one failing stream does not stop the others from receiving the same data or call.
 */
package com.pspdfkit.viewer.utils

import java.io.IOException
import java.io.OutputStream

/**
 * This class can be used as a decorator for several other output streams.
 * Everything written to this class can get propagated underlying output streams.
 */
public class OutputStreamMultiplexer : OutputStream(), AutoCloseable {
    private val streams = mutableListOf<OutputStream>()

    /**
     * Add a new stream.
     * @param outputStream The new stream.
     */
    public fun addStream(outputStream: OutputStream) {
        // Uses equals, so registering the same stream twice is ignored and it never gets bytes
        // duplicated.
        if (!streams.contains(outputStream)) {
            streams.add(outputStream)
        }
    }

    override fun close() {
        var lastException: IOException? = null
        streams.forEach {
            try {
                it.close()
            } catch (e: IOException) {
                // A later failure replaces an earlier one, so with two failing streams only the
                // second exception reaches the caller.
                lastException = e
            }
        }
        if (lastException != null) {
            throw lastException!!
        }
    }

    override fun flush() {
        var lastException: IOException? = null
        streams.forEach {
            try {
                it.flush()
            } catch (e: IOException) {
                lastException = e
            }
        }
        if (lastException != null) {
            throw lastException!!
        }
    }

    override fun write(b: Int) {
        var lastException: IOException? = null
        streams.forEach {
            try {
                it.write(b)
            } catch (e: IOException) {
                lastException = e
            }
        }
        if (lastException != null) {
            throw lastException!!
        }
    }

    override fun write(b: ByteArray) {
        var lastException: IOException? = null
        streams.forEach {
            try {
                it.write(b)
            } catch (e: IOException) {
                lastException = e
            }
        }
        if (lastException != null) {
            throw lastException!!
        }
    }

    /**
     * The same off and len go unchanged to every stream, each of which does its own bounds check.
     */
    override fun write(b: ByteArray, off: Int, len: Int) {
        var lastException: IOException? = null
        streams.forEach {
            try {
                it.write(b, off, len)
            } catch (e: IOException) {
                lastException = e
            }
        }
        if (lastException != null) {
            throw lastException!!
        }
    }
}
