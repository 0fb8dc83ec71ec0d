package com.pspdfkit.internal.utilities.threading

import android.os.Looper
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Returns `true` if called from the main/ui thread.
 */
fun isUiThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * Ensures that the calling thread is the main/UI thread.
 *
 * @param message A message containing failure information.
 */
fun ensureUiThread(message: String) {
    if (isUiThread()) {
        return
    }

    throw IllegalStateException(message)
}

/**
 * Ensures that the calling thread is NOT the main/UI thread.
 *
 * @param message A message containing failure information.
 */
fun ensureBackgroundThread(message: String) {
    if (!isUiThread()) {
        return
    }

    throw IllegalStateException(message)
}

/**
 * Run the provided [callable] on the main thread.
 * When called on the main thread, the callable will be executed immediately.
 * When called on a background thread, the callable will be posted to the main thread.
 *
 * This will block until [callable] is done, which may be expensive.
 */
fun <Result> runOnMainThread(callable: Callable<Result>): Result {
    // Running directly on the main thread is required: blocking it with runBlocking while waiting
    // on Dispatchers.Main would deadlock, since the main looper could never run the work.
    return if (isUiThread()) {
        callable.call()
    } else {
        // The background caller stays blocked until the callable returns, and any exception it
        // throws is rethrown here to that caller.
        runBlocking {
            withContext(Dispatchers.Main) {
                callable.call()
            }
        }
    }
}

/**
 * Posts execution of [runnable] to the main thread.
 *
 * @param runnable A runnable to run on the main thread (current or next looper cycle).
 */
fun runOnMainThread(runnable: Runnable) {
    if (isUiThread()) {
        runnable.run()
    } else {
        // Fire-and-forget: the caller returns before the runnable runs, and nothing waits for or
        // cancels it.
        CoroutineScope(Dispatchers.Main).launch {
            runnable.run()
        }
    }
}
