package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.isUiThread
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Holds an object that is initialized in an async manner, providing safe access by enqueuing task functions that will be executed as soon as the object is ready.
 */
internal class LazyObjectHolder<T : Any> {

    // Optional custom error handler for exceptions that happen during the execution of task functions.
    @Volatile
    private var asyncErrorHandler: ((Throwable) -> Unit)? = null

    @Volatile
    private var lazyObject: T? = null

    // This lock guards the access to the pendingTasks, draining and initDeferred fields.
    private val lock = Any()

    // Completed with the object as soon as it is initialized; replaced by a fresh deferred in finish().
    private var initDeferred = CompletableDeferred<T>()

    // Tracks the functions that should be executed once the object is initialized.
    private val pendingTasks = ArrayDeque<Function<T>>()

    // True while waiting on pending task queue to be drained.
    private var draining = false

    /**
     * Main dispatcher with SupervisorJob: one failing task does not cancel the others. finish()
     * cancels the scope's running children, and the scope stays usable afterwards.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun interface Function<T> {
        fun apply(value: T)
    }

    /**
     * Creates an empty object holder.
     */
    constructor()

    /**
     * Creates a holder with a pre-initialized object.
     */
    constructor(lazyObject: T) {
        this.notifyObjectInitialized(lazyObject)
    }

    /**
     * Immediately retrieves the contents of the holder. If the holder is empty, null is returned.
     * Note that the value might not be ready to use if there are many pendingTasks to be drained, even if not null
     */
    fun get(): T? = lazyObject

    /**
     * Checks if the object is initialized.
     */
    fun isInitialized(): Boolean {
        return lazyObject != null
    }

    /**
     * Retrieves the contents of the holder when it's ready.
     * If the object was already initialized, or it is immediately after initialization, it will return the object immediately, without waiting.
     */
    suspend fun getAsync(): T? {
        val deferred: Deferred<T>
        synchronized(lock) {
            // Fast path: if object is already initialized, return it.
            lazyObject?.let { return it }
            // Captured under the lock so it is the deferred that notifyObjectInitialized() will
            // complete. Awaiting it after finish() throws CancellationException, because finish()
            // cancels it.
            deferred = initDeferred
        }
        return deferred.await()
    }

    /**
     * Retrieves the contents of the holder, throwing an [IllegalStateException] if it is empty.
     * This is intended to be used from functions that don't expect the holder to be empty as a convenience.
     */
    fun getNonNull(): T = lazyObject ?: error("lazy object was null")

    /**
     * Returns `true` if there are pending tasks to be drained.
     */
    fun hasEnqueuedTasks(): Boolean = synchronized(lock) { pendingTasks.isNotEmpty() || draining }

    /**
     * Runs [function] with the held object. While the object isn't initialized or earlier tasks are
     * still pending, the task is enqueued. Otherwise it runs immediately when called on the UI thread
     * with [onUiThread] `false`, and is launched in the holder's scope in all other cases.
     */
    @JvmOverloads
    fun execute(function: Function<T>, onUiThread: Boolean = false) {
        val target: T
        val runImmediately: Boolean
        synchronized(lock) {
            val lazyObject = lazyObject
            if (lazyObject == null) {
                pendingTasks.addLast(function)
                return
            }
            target = lazyObject
            // Draining stays true while the last dequeued task runs, so tasks queue behind it and
            // run in call order.
            if (draining) {
                pendingTasks.addLast(function)
                return
            }
            if (pendingTasks.isNotEmpty()) {
                pendingTasks.addLast(function)
                return
            }
            // Runs inline only on the UI thread when onUiThread is false. Every other case is
            // launched on Main.
            runImmediately = !onUiThread && isUiThread()
        }

        // Run the function directly on the calling UI thread.
        if (runImmediately) {
            // Runs outside the lock, and not through runTask, so exceptions go straight to the
            // caller and asyncErrorHandler is not used.
            function.apply(target)
        } else {
            scope.launch {
                runTask(function, target)
            }
        }
    }

    /**
     * Resets the object holder, cancels all pending tasks.
     */
    fun finish() {
        synchronized(lock) {
            this.lazyObject = null
            this.pendingTasks.clear()
            this.draining = false
            // Wakes getAsync() waiters with cancellation. The fresh deferred then serves the next
            // initialization.
            if (!initDeferred.isCompleted) {
                initDeferred.cancel()
            }
            initDeferred = CompletableDeferred()
        }
        // Does not stop a drain that is already running, but the queue cleared above ends it after
        // its current task.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Sets the contents of the holder and launches all pending tasks in the holder's scope, unless
     * [onCurrentThread] is `true`. In this case, and if we're executing on the UI
     * thread, pending tasks are executed on the current thread.
     */
    @JvmOverloads
    fun notifyObjectInitialized(lazyObject: T, onCurrentThread: Boolean = false) {
        val hasPendingTasks: Boolean
        val deferred: CompletableDeferred<T>
        synchronized(lock) {
            // Only the first initialization counts. Later calls are ignored until finish().
            if (this.lazyObject != null) {
                return
            }
            this.lazyObject = lazyObject
            hasPendingTasks = pendingTasks.isNotEmpty()
            if (hasPendingTasks) {
                // Set under the same lock that publishes the object, so concurrent execute() calls
                // queue behind the pending tasks.
                draining = true
            }
            deferred = initDeferred
        }
        deferred.complete(lazyObject)
        if (hasPendingTasks) {
            if (onCurrentThread && isUiThread()) {
                drainPendingTasks(lazyObject)
            } else {
                scope.launch {
                    drainPendingTasks(lazyObject)
                }
            }
        }
    }

    private fun drainPendingTasks(lazyObject: T) {
        try {
            while (true) {
                val nextTask: Function<T>?
                synchronized(lock) {
                    // The lock is held only while dequeuing. Tasks enqueued during the drain are
                    // picked up by this loop.
                    nextTask = pendingTasks.removeFirstOrNull()
                    if (nextTask == null) {
                        draining = false
                    }
                }
                if (nextTask != null) {
                    runTask(nextTask, lazyObject)
                } else {
                    break
                }
            }
        } finally {
            // Reset even when a task throws, so the flag never stays set.
            synchronized(lock) {
                draining = false
            }
        }
    }

    private fun runTask(
        nextTask: Function<T>,
        lazyObject: T,
    ) {
        try {
            nextTask.apply(lazyObject)
        } catch (error: Throwable) {
            // With a handler the error is absorbed and draining continues. Without one it is
            // rethrown, which ends the drain loop.
            asyncErrorHandler?.let {
                try {
                    it(error)
                } catch (errorInErrorCallback: Throwable) {
                    // Errors from the handler are only logged, so later tasks still run.
                    PdfLog.w(
                        TAG,
                        errorInErrorCallback,
                        "Custom error handler illegally threw unhandled exception."
                    )
                }
            } ?: run {
                throw error
            }
        }
    }

    fun setAsyncErrorHandler(handler: ((Throwable) -> Unit)?) {
        asyncErrorHandler = handler
    }

    private companion object {
        private const val TAG = "Nutri.LazyObjectHolder"
    }
}
