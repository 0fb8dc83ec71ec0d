package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler

import java.util.concurrent.Callable

/**
 * Both thread checks rely only on isUiThread, so a correct isUiThread is all an implementation
 * needs for ensureBackgroundThread and ensureUiThread to hold.
 */
interface Threading {

    /**
     * @throws IllegalStateException if the current thread is UI thread.
     */
    fun ensureBackgroundThread(exceptionMessage: String) {
        if (isUiThread()) {
            throw IllegalStateException(exceptionMessage)
        }
    }

    /**
     * @throws IllegalStateException if the current thread is NOT UI thread.
     */
    fun ensureUiThread(exceptionMessage: String) {
        if (!isUiThread()) {
            throw IllegalStateException(exceptionMessage)
        }
    }

    fun getBackgroundScheduler(priority: Int): io.reactivex.rxjava3.core.B_2

    fun getIoScheduler(priority: Int): io.reactivex.rxjava3.core.B_2

    fun getBackgroundScheduler(): io.reactivex.rxjava3.core.B_2

    fun getNewPriorityScheduler(name: String, priority: Int): PriorityScheduler

    fun isUiThread(): Boolean

    fun <Result> postOnTheMainThread(callable: Callable<Result>): Result

    fun postOnTheMainThread(runnable: Runnable)

    fun <Result> runOnTheMainThread(callable: Callable<Result>): Result

    fun runOnTheMainThread(runnable: Runnable)
}
