/*
 * Declares the checks and scheduler lookups used for threading. Only the two ensure methods have
 * bodies here: each throws IllegalStateException with the caller's message, based on isUiThread.
 * Scheduler creation and main-thread dispatch are left to implementations.
 */
package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler

import java.util.concurrent.Callable

interface Threading {

    /**
     * @throws IllegalStateException if the current thread is UI thread.
     */
    fun ensureBackgroundThread(exceptionMessage: String) {
        // Both guards depend only on the implementation's isUiThread. If that value is wrong, each
        // check passes or fails the opposite way.
        if (isUiThread) {
            throw IllegalStateException(exceptionMessage)
        }
    }

    /**
     * @throws IllegalStateException if the current thread is NOT UI thread.
     */
    fun ensureUiThread(exceptionMessage: String) {
        if (!isUiThread) {
            throw IllegalStateException(exceptionMessage)
        }
    }

    fun getBackgroundScheduler(priority: Int): io.reactivex.rxjava3.core.Scheduler

    fun getIoScheduler(priority: Int): io.reactivex.rxjava3.core.Scheduler

    fun getBackgroundScheduler(): io.reactivex.rxjava3.core.Scheduler

    fun getNewPriorityScheduler(name: String, priority: Int): PriorityScheduler

    val isUiThread: Boolean

    fun <Result> postOnTheMainThread(callable: Callable<Result>): Result

    fun postOnTheMainThread(runnable: Runnable)

    fun <Result> runOnTheMainThread(callable: Callable<Result>): Result

    fun runOnTheMainThread(runnable: Runnable)
}
