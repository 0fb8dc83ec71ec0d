/*
 * Finds crash dump files (names ending in .dmp) in a directory, writes a small text log beside
 * each one, and uploads each pair on its own background thread to an upload address built from an
 * app identifier. handleDumpFiles drives the flow: it lists the dumps, asks createLogFile for a
 * log name, and hands both names to uploadDumpAndLog. That function deletes both files once the
 * attempt ends, whether it succeeded or failed. reportException is separate and passes a throwable
 * and the current thread on directly.
 */
package com.pspdfkit.viewer.utils

import android.content.Context

import b.aa
import b.t
import b.u
import b.v
import b.y
import b.z

import com.pspdfkit.PSPDFKit

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Date
import java.util.UUID

import net.hockeyapp.android.a_2
import net.hockeyapp.android.b_2
import net.hockeyapp.android.d_2

/** Reports exception to HockeyApp. */
fun reportException(context: Context, ex: Throwable) {
    d_2.a(ex, Thread.currentThread(), null)
    b_2.a(context.getApplicationContext())
}

fun handleDumpFiles(context: Context, identifier: String, minidumpDir: File) {
    // Gets an empty array when the directory could be neither created nor found, so the loop then
    // does nothing.
    val dumpFiles = searchForDumpFiles(minidumpDir)

    for (dumpFilename in dumpFiles) {
        // Each dump gets its own freshly named log. If writing the log fails, that dump is skipped
        // and left on disk, where a later call will find it again.
        val logFilename = createLogFile(minidumpDir)
        if (logFilename == null) {
            continue
        }
        // Every upload runs on a separate thread, so this loop returns before any upload finishes;
        // three dumps start three threads.
        uploadDumpAndLog(context, identifier, dumpFilename, logFilename, minidumpDir)
    }
}

/**
 * Returns only the bare file name (a random UUID plus .faketrace), not a path, because callers
 * resolve it against minidumpDir again. Returns null on any exception.
 */
fun createLogFile(minidumpDir: File): String? {
    // The date is taken when the log is written, not when the crash happened.
    val date = Date()
    var writer: BufferedWriter? = null
    try {
        val filename = UUID.randomUUID().toString();
        val logFile = minidumpDir.resolve(filename + ".faketrace")

        writer = BufferedWriter(FileWriter(logFile))
        // Each header line is one "Key: value" pair ending in a newline; the values are written
        // unchanged.
        writer.write("Package: " + a_2.d + "\n")
        writer.write("Version: " + a_2.b + "\n")
        writer.write("PSPDFKit: 2.9.1\n")
        writer.write("HockeyApp-Reporter-ID: " + a_2.i + "\n")
        writer.write("Framework initialized: " + PSPDFKit.isInitialized() + "\n")
        writer.write("Android: " + a_2.e + "\n")
        writer.write("Manufacturer: " + a_2.h + "\n")
        writer.write("Model: " + a_2.g + "\n")
        writer.write("Date: " + date + "\n")
        // A blank line separates the header from the closing marker text, which has no trailing
        // newline.
        writer.write("\n")
        writer.write("MinidumpContainer")

        writer.flush()
        writer.close()

        return filename + ".faketrace"
    } catch (e: Exception) {
        // Closing is attempted here because the failure may come after the writer was opened. A
        // failing close is ignored, so the caller still just sees null.
        try {
            writer?.close()
        } catch (ignored: IOException) {
        }
        return null
    }
}

/**
 * Starts a new thread and returns at once; the caller gets no result. Both files are read from
 * minidumpDir by name and sent as two parts named "log" and "attachment0", labelled with their
 * file names.
 */
fun uploadDumpAndLog(context: Context, identifier: String, dumpFilename: String,
                     logFilename: String, minidumpDir: File) {
    object : Thread() {
        override fun run() {
            try {
                var requestBody = u.a_2()
                        .a(u.e)
                        .a("log", logFilename,
                                z.a(t.a("text/plain"),
                                        minidumpDir.resolve(logFilename)))
                        .a("attachment0", dumpFilename,
                                z.a(t.a("application/octet-stream"),
                                        minidumpDir.resolve(dumpFilename)))
                        .a()

                // identifier is inserted into the URL path as it stands, with no encoding.
                var request = y.a_2()
                        .a("https://rink.hockeyapp.net/api/2/apps/$identifier/crashes/upload")
                        .a(requestBody)
                        .a()
                var call: v = v()
                var response: aa = call.a(request).a()
                // When response.c() is false, an IOException is thrown so the failure reaches the
                // same catch block and log message as any other error.
                if (!response.c()) {
                    throw IOException("Unexpected code $response")
                }
                debug("Native crash report uploaded: ${response.f().e()}")
            } catch (e: Exception) {
                debug("Failed to upload crash report!", e)
            } finally {
                // Both files are deleted in every outcome, failure included, so each dump is tried
                // exactly once and never retried.
                minidumpDir.resolve(logFilename).delete()
                minidumpDir.resolve(dumpFilename).delete()
            }
        }
    }.start()
}

/**
 * mkdir runs first so that a missing directory gets created. If mkdir fails only because the
 * directory already exists, listing still goes ahead. The result holds bare names of .dmp files,
 * relative to the directory.
 */
private fun searchForDumpFiles(file: File): Array<String> {

    if (!file.mkdir() && !file.exists()) {
        return arrayOf()
    }

    return file.list { dir, name -> name.endsWith(".dmp") }
}
