/*
 * Runs one debounced render coroutine per grid page, gated by a render scheduler, and feeds each
 * outcome to a memory-pressure recovery helper. Each page's latest render lambda is kept so the
 * scheduler's retry callback and the recovery callback can re-run it. `bind` destroys prior state,
 * then builds a fresh scope and scheduler and binds the document's rendering helper as the gate.
 * `destroy` and editing changes cancel every job and drop all bookkeeping.
 */
package com.pspdfkit.internal.views.adapters

import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.thumbnail.rendering.ThumbnailOomRecovery
import com.pspdfkit.internal.ui.thumbnail.rendering.ThumbnailRenderScheduler
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import unnamed.RenderSlot

class ThumbnailGridStateManager(private val isDragging: () -> Boolean) {
    @Volatile
    var highlightedPosition: Int? = null

    @Volatile
    var firstVisiblePosition: Int = 0

    private var scope: CoroutineScope = newScope()

    private val oomRecovery = ThumbnailOomRecovery(::recoverFromMemoryPressure)

    /**
     * At most one job per page; a finishing job removes its entry only if it is still the mapped
     * one.
     */
    private val renderJobs = ConcurrentHashMap<Int, Job>()

    /**
     * Latest render lambda per page, kept after completion so `retryPage` can re-run it.
     */
    private val renderCallbacks = ConcurrentHashMap<Int, suspend () -> Unit>()

    // Pages whose latest render attempt aborted under memory pressure. Retried by [recoverFromMemoryPressure]
    // unless recovery has given up on them; cleared whenever all renders are cleared.
    private val positionsFailedRenderOom = ConcurrentHashMap.newKeySet<Int>()

    private var renderScheduler: ThumbnailRenderScheduler = newRenderScheduler(scope)

    /**
     * The callbacks give the priority anchor, cancel one page's job, and re-request a batch of
     * pages.
     */
    private fun newRenderScheduler(scope: CoroutineScope): ThumbnailRenderScheduler =
        ThumbnailRenderScheduler(
            scope,
            { highlightedPosition ?: firstVisiblePosition },
            { pageIndex -> renderJobs[pageIndex]?.cancel() },
            { pageIndices ->
                for (pageIndex in pageIndices) {
                    retryPage(pageIndex)
                }
            },
        )

    private fun clearAllRenders() {
        // Cancel every in-flight render and drop all bookkeeping.
        for (job in this.renderJobs.values) {
            job.cancel()
        }
        this.renderJobs.clear()
        this.renderCallbacks.clear()
        this.positionsFailedRenderOom.clear()
        this.oomRecovery.clear()
        this.renderScheduler.clearYielded()
    }

    /**
     * A SupervisorJob keeps one failing render from cancelling the other pages' renders.
     */
    private fun newScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private fun retryPage(pageIndex: Int) {
        // Pages with no stored lambda, such as after `clearAllRenders`, are silently skipped.
        val render = renderCallbacks[pageIndex] ?: return
        requestRender(pageIndex, render)
    }

    fun bind(document: InternalPdfDocument) {
        destroy()
        // The old scope was cancelled by `destroy` and cannot launch again, so the scheduler is
        // rebuilt on the new one.
        this.scope = newScope()
        this.renderScheduler = newRenderScheduler(this.scope)
        this.renderScheduler.bindGate(document.renderingHelper)
        this.oomRecovery.bind(this.scope)
    }

    fun destroy() {
        this.renderScheduler.unbindGate()
        this.oomRecovery.unbind()
        clearAllRenders()
        this.scope.cancel()
    }

    fun onEditingStateChanged() {
        clearAllRenders()
    }

    internal fun recoverFromMemoryPressure() {
        // While dragging, the failed set is left intact so a later call can still retry it.
        if (this.isDragging.invoke() || this.positionsFailedRenderOom.isEmpty()) return
        val toRetry = this.positionsFailedRenderOom.filter { !this.oomRecovery.hasGivenUp(it) }
        // Cleared before retrying; a retry that aborts again re-adds its page.
        this.positionsFailedRenderOom.clear()
        for (position in toRetry) {
            retryPage(position)
        }
    }

    fun requestRender(pageIndex: Int, render: suspend () -> Unit) {
        this.renderCallbacks[pageIndex] = render
        // Cancelling the prior job restarts the debounce, so requests for one page 50 ms apart
        // yield a single render.
        this.renderJobs[pageIndex]?.cancel()
        this.renderJobs[pageIndex] = this.scope.launch(Dispatchers.Main.immediate) {
            val job = coroutineContext.job
            try {
                delay(RENDER_DEBOUNCE_MS)
                val slot = RenderSlot()
                try {
                    this@ThumbnailGridStateManager.renderScheduler.awaitSlot(pageIndex, slot)
                    render()
                    oomRecovery.recordOutcome(pageIndex, false)
                    positionsFailedRenderOom.remove(pageIndex)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    PdfLog.e(LOG_TAG, e, "Error rendering thumbnail grid page $pageIndex")
                    val isOom = oomRecovery.isMemoryPressureAbort(e)
                    oomRecovery.recordOutcome(pageIndex, isOom)
                    if (isOom) {
                        positionsFailedRenderOom.add(pageIndex)
                        oomRecovery.retryIfAbortLandedAfterRecovery(e)
                    }
                } finally {
                    // Runs on cancellation too, so a cancelled render never keeps its slot.
                    this@ThumbnailGridStateManager.renderScheduler.releaseSlot(pageIndex, slot)
                }
                renderJobs.remove(pageIndex, job)
            } catch (e2: Throwable) {
                renderJobs.remove(pageIndex, job)
                throw e2
            }
        }
    }

    private companion object {
        private const val RENDER_DEBOUNCE_MS = 100L
        private const val LOG_TAG: String = "Nutri.ThumbGridStateMgr"
    }
}
