package com.pspdfkit.internal.utilities

import android.os.Handler
import android.os.Looper
import com.pspdfkit.internal.utilities.threading.PriorityScheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.exceptions.Exceptions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * Threading implementation for PSPDFKit running under Android.
 */
open class AndroidThreading : Threading {
    private val mainThreadExecutor: Executor = UiThreadExecutor()
    private val computationScheduler: PriorityScheduler =
        getNewPriorityScheduler("", Runtime.getRuntime().availableProcessors())

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param callable The task that will be executed on the main thread. Must not be `null`.
     * @param runDirectly If set to `true` then this method will, if already on the main thread,
     * execute it directly and wait for the request `callable` to return
     * before returning. Otherwise this parameter is effectively ignored and
     * the request will be posted to the main thread for execution when the
     * thread is free.
     * @return The result of the given `callable`.
     */
    private fun <Result> executeOnTheMainThread(callable: Callable<Result>, runDirectly: Boolean): Result {
        return try {
            if (runDirectly && isUiThread) {
                callable.call()
            } else {
                Single.fromCallable(callable as Callable<Any>)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .blockingGet() as Result
            }
        } catch (e: Exception) {
            throw Exceptions.propagate(e)
        }
    }

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param runnable The task that will be executed on the main thread.
     * @param runDirectly If set to `true` then this method will, if already on the main thread,
     * execute it directly and wait for the request `runnable` to complete running
     * before returning. Otherwise this parameter is effectively ignored and
     * the request will be posted to the main thread for execution when the
     * thread is free.
     */
    private fun executeOnTheMainThread(runnable: Runnable, runDirectly: Boolean) {
        if (runDirectly && isUiThread) {
            runnable.run()
        } else {
            mainThreadExecutor.execute(runnable)
        }
    }
    /* Public API. */
    /**
     * @return Background scheduler that can be used for general background processing.
     */
    override fun getBackgroundScheduler(): Scheduler {
        return getBackgroundScheduler(5)
    }

    /**
     * @return Background scheduler for passed priority level that can be used for general background processing.
     */
    override fun getBackgroundScheduler(priority: Int): Scheduler {
        return computationScheduler.priority(priority)
    }

    /**
     * @return I/O scheduler that can be used for FS and network communication.
     */
    override fun getIoScheduler(priority: Int): Scheduler {
        return Schedulers.io()
    }

    /**
     * Gets a new RxJava scheduler with custom priority support based on the RxJava computation scheduler.
     *
     * @param threadName The prefix for the threads' names. Must not be `null`.
     * @param threadCount The number of threads available to the scheduler. Must be > 0.
     * @return A new priority scheduler.
     */
    override fun getNewPriorityScheduler(threadName: String, threadCount: Int): PriorityScheduler {
        return PriorityScheduler(threadName, threadCount)
    }

    override val isUiThread: Boolean
        /**
         * @return `true` if the current thread is the main UI thread, `false` otherwise.
         */
        get() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param callable The task that will be executed on the main thread. Must not be `null`.
     * @return The result of the given `callable`.
     */
    override fun <Result> postOnTheMainThread(callable: Callable<Result>): Result {
        // Runs directly when already on the main thread: it would otherwise wait on itself for the result.
        return executeOnTheMainThread(callable, true)
    }

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param runnable The task that will be executed on the main thread.
     */
    override fun postOnTheMainThread(runnable: Runnable) {
        executeOnTheMainThread(runnable, false)
    }

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param callable The task that will be executed on the main thread. Must not be `null`.
     * @return The result of the given `callable`.
     */
    override fun <Result> runOnTheMainThread(callable: Callable<Result>): Result {
        return executeOnTheMainThread(callable, true)
    }

    /**
     * Posts, or runs, the given task on the main (UI) thread. Such that overhead resulting from the
     * posting of a request is reduced to a minimum - depending on what actions are taken.
     *
     * @param runnable The task that will be executed on the main thread.
     */
    override fun runOnTheMainThread(runnable: Runnable) {
        executeOnTheMainThread(runnable, true)
    }

    internal class UiThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
