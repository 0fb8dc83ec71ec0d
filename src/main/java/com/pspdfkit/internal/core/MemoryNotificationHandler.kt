package com.pspdfkit.internal.core

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.jni.NativeMemoryNotificationLevel
import com.pspdfkit.internal.jni.NativeNativeServices
import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.pspdfkit.internal.utilities.ApplicationContextProvider
import com.pspdfkit.internal.utilities.logging.getMemoryInfo
import com.pspdfkit.utils.PdfLog
import java.io.File
import java.util.Collections
import java.util.LinkedHashMap
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Observes memory pressure and forwards it to the native core via
 * `NativeNativeServices.memoryNotification`.
 *
 * Thresholds are proportional to device RAM (capped by hard ceilings) and computed once.
 * A background coroutine polls `Debug.getNativeHeapAllocatedSize()` together with the
 * system memory state and fires pressure-level callbacks when thresholds are crossed.
 */
internal object MemoryNotificationHandler {

    enum class MemoryThresholdLevel { OFF, WARNING, CRITICAL, EMERGENCY }

    // Poll cadence while the level is OFF, and while it is above OFF.
    private const val POLL_INTERVAL_MS = 500L
    private const val ELEVATED_POLL_INTERVAL_MS = 100L

    /**
     * Listeners notified when memory pressure persists long enough to warrant host-side
     * intervention. They are invoked on the main thread. The advisory fires at most once
     * per pressure episode; it re-arms when pressure clears to OFF after an emergency.
     */
    private val sustainedPressureListeners = Collections.synchronizedMap(mutableMapOf<Any, Runnable>())

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Upper bounds for the RAM-relative thresholds; also used when no ActivityManager is available. */
    private const val HARD_CEILING_WARNING: Long = 3072L * 1024L * 1024L

    private const val HARD_CEILING_CRITICAL: Long = 4000L * 1024L * 1024L

    private const val HARD_CEILING_EMERGENCY: Long = 5500L * 1024L * 1024L

    /** Upper bound for the system `availMem` floor. */
    private const val HARD_CEILING_AVAIL_FLOOR: Long = 768L * 1024L * 1024L

    /**
     * `SwapFree` floor in bytes. When `SwapFree` drops below this (with swap present) and
     * `availMem` is also below [availMemFloor], the level escalates to EMERGENCY.
     */
    private const val SWAP_EXHAUSTION_FLOOR: Long = 100L * 1024L * 1024L

    /** Duration of consecutive EMERGENCY polls after which the host is notified. */
    private const val SUSTAINED_PRESSURE_MS = 750L

    /** Duration of CRITICAL polls (heap above the critical threshold) after which the level is promoted to EMERGENCY. */
    private const val SUSTAINED_CRITICAL_MS = 1200L

    /** Duration of EMERGENCY polls within one episode after which recovery is given up. */
    private const val STRUCTURAL_EMERGENCY_MS = 10_000L

    /**
     * Eight polls: (750 + 99) / 100 rounds up to 8. Ticks are counted in polls, not time, so the
     * real duration only matches while the 100 ms elevated cadence is in effect. Property
     * initialisation order is not a concern here, because ELEVATED_POLL_INTERVAL_MS is a
     * compile-time constant.
     */
    @VisibleForTesting
    internal val SUSTAINED_PRESSURE_TICKS = pollsFor(SUSTAINED_PRESSURE_MS)

    @VisibleForTesting
    internal val SUSTAINED_CRITICAL_TICKS = pollsFor(SUSTAINED_CRITICAL_MS)

    @VisibleForTesting
    internal val STRUCTURAL_EMERGENCY_TICKS = pollsFor(STRUCTURAL_EMERGENCY_MS)

    /**
     * Per-episode count of EMERGENCY-level polls, reset only when the level falls
     * to OFF. Once it reaches [STRUCTURAL_EMERGENCY_TICKS] the handler gives up on
     * recovery for that episode and clears [isUnderCriticalPressure] so backed-off
     * pages are released to their placeholder.
     */
    private var emergencyTicksThisEpisode = 0

    /** Poll interval used after the structural give-up while the level stays EMERGENCY. */
    private const val STRUCTURAL_EMERGENCY_POLL_INTERVAL_MS = 2000L

    // --- Thresholds ---

    /** Fraction of device RAM used as the system availMem floor. */
    private const val AVAIL_MEM_RATIO = 0.08f

    /** Fraction of device RAM at which the WARNING tier fires. */
    private const val WARNING_RATIO = 0.5f

    /** Fraction of device RAM at which the CRITICAL tier fires. */
    private const val CRITICAL_RAM_RATIO = 0.7f

    /** Minimum time between two identical pressure warnings in the log. */
    private const val WARNING_LOG_COOLDOWN_MS = 10_000L

    /** Fraction of device RAM at which the EMERGENCY tier fires. */
    private const val EMERGENCY_RAM_RATIO = 0.9f

    private const val PREF_STORE_NAME = "PSPDFKit"

    private const val PREF_KEY_MEMORY_TRACE_LOGGING = "memory_trace_logging_enabled"

    /** Tag for all memory-pressure log lines. */
    const val LOG_TAG = "Nutri.MemTrace"

    /**
     * The match is anchored at the line start and captures the key name and its kB number. Keys
     * such as SwapCached do not match.
     */
    private val MEMINFO_LINE_REGEX = Regex("""^(MemAvailable|SwapFree|SwapTotal):\s+(\d+)""")

    /** A native memory notification taking longer than this is logged as a warning. */
    private const val SLOW_NOTIFICATION_WARN_MS = 100L

    private var observationJob: Job? = null

    /**
     * Consecutive polls at CRITICAL while the heap stayed at/above the critical
     * threshold (see [handleThresholdLevel]). Reset otherwise.
     */
    private var consecutiveCriticalTicks = 0

    private val _memoryRecoveryEpoch = MutableStateFlow(0)

    /** Incremented whenever backed-off pages should be re-armed or released. */
    @JvmStatic
    val memoryRecoveryEpoch: StateFlow<Int> = _memoryRecoveryEpoch.asStateFlow()

    private val _isUnderCriticalPressure = MutableStateFlow(false)

    /** `true` during an emergency episode until it clears or recovery is given up. */
    @JvmStatic
    val isUnderCriticalPressure: StateFlow<Boolean> = _isUnderCriticalPressure.asStateFlow()

    // Weakly referenced, so helpers are released by GC without explicit unregistering.
    private val activeRenderingHelpers: MutableSet<PageRenderingHelper> =
        Collections.synchronizedSet(
            Collections.newSetFromMap(
                Collections.synchronizedMap(WeakHashMap<PageRenderingHelper, Boolean>())
            )
        )

    /** Last level that was logged as a transition. */
    private var lastTraceLevel: MemoryThresholdLevel? = null

    /** Reason of the most recent OS-signal escalation, used in the transition log line. */
    private var escalationCause: String? = null

    /** Whether the last classification newly escalated above the heap-derived level. */
    private var systemMemoryEscalationFired = false

    /** Whether the previous classification was escalated above the heap-derived level. */
    private var wasEscalated = false

    /** Cached result of [isMemoryTraceLoggingEnabled], read once per poll. */
    private var traceLoggingEnabled = false

    /** Limits the structural give-up to once per episode. */
    private var structuralGiveUpFired = false
    private var consecutiveEmergencyTicks = 0

    /** The level handled by the previous poll. */
    private var lastHandledLevel: MemoryThresholdLevel = MemoryThresholdLevel.OFF

    /**
     * `true` once the host has been notified for the current pressure episode.
     * Cleared when pressure falls back to OFF after an emergency.
     */
    private var sustainedPressureNotified = false

    private var warningThreshold = 0L
    private var criticalThreshold = 0L
    private var emergencyThreshold = 0L

    private var availMemFloor = 0L

    private var lastWarningLogLevel: String? = null

    /**
     * True from the moment an episode's level first reaches EMERGENCY until the
     * level returns to OFF.
     */
    private val emergencySinceRecovery = AtomicBoolean(false)

    private var lastWarningLogTimeMs = 0L

    private fun shouldLogWarning(level: String): Boolean {
        // Only the last logged kind is remembered, so alternating between "elevated" and
        // "critical" logs on every switch, regardless of the cooldown.
        val now = System.currentTimeMillis()
        // The same level is logged at most once per cooldown window.
        if (level == lastWarningLogLevel && now - lastWarningLogTimeMs < WARNING_LOG_COOLDOWN_MS) {
            return false
        }
        lastWarningLogLevel = level
        lastWarningLogTimeMs = now
        return true
    }

    /**
     * Start the background poll that samples heap and system memory and fires
     * pressure-level callbacks when thresholds are crossed.
     */
    @JvmStatic
    fun startMemoryObservation() {
        // A job that finished or was cancelled counts as inactive and is replaced. A running job
        // makes this call a no-op.
        val active = observationJob?.isActive == true
        if (active) return
        ensureThresholdsComputed()
        // Only the loop state is reset here. Episode state is reset by stopMemoryObservation, so a
        // restart without a stop keeps the episode counters.
        resetPollLoopState()

        // Each start creates a fresh scope. The loop ends only when the job is cancelled, which
        // happens at the delay.
        observationJob = CoroutineScope(Dispatchers.Default).launch {
            logObservationStart()
            while (true) {
                synchronized(this@MemoryNotificationHandler) {
                    ensureActive()
                    checkMemoryThresholds()
                }
                delay(nextPollIntervalMs())
            }
        }
    }

    /**
     * Stop the background observation poll.
     */
    @JvmStatic
    @Synchronized
    fun stopMemoryObservation() {
        observationJob?.cancel()
        // Stopping clears isUnderCriticalPressure but does not bump the recovery epoch.
        observationJob = null

        // Reset the episode-scoped state so a later start begins clean; the thresholds are kept.
        resetEpisodeState()
    }

    private fun ensureThresholdsComputed() {
        // A zero warning threshold means the thresholds are not computed yet. Any non-zero value,
        // including one set by setThresholdsForTest, is kept.
        val alreadyComputed = warningThreshold != 0L
        if (alreadyComputed) return

        val context = ApplicationContextProvider.getApplicationContext()
        val mgr = context.getSystemService(ActivityManager::class.java)
        if (mgr == null) {
            // No ActivityManager: fall back to the hard ceilings.
            warningThreshold = HARD_CEILING_WARNING
            criticalThreshold = HARD_CEILING_CRITICAL
            emergencyThreshold = HARD_CEILING_EMERGENCY
            availMemFloor = HARD_CEILING_AVAIL_FLOOR
            return
        }

        val memInfo = ActivityManager.MemoryInfo()
        mgr.getMemoryInfo(memInfo)
        val totalRam = memInfo.totalMem

        // The products are computed in Float, so they are approximate. With 4096 MB of RAM: warn
        // 2048, crit 2867, emerg 3686, availFloor 327 MB. With 8192 MB of RAM the ceilings apply:
        // 3072, 4000 and 5500 MB, while availFloor is 655 MB.
        warningThreshold = min(HARD_CEILING_WARNING, (totalRam * WARNING_RATIO).toLong())
        criticalThreshold = min(HARD_CEILING_CRITICAL, (totalRam * CRITICAL_RAM_RATIO).toLong())
        emergencyThreshold = min(HARD_CEILING_EMERGENCY, (totalRam * EMERGENCY_RAM_RATIO).toLong())
        availMemFloor = min(HARD_CEILING_AVAIL_FLOOR, (totalRam * AVAIL_MEM_RATIO).toLong())
    }

    /**
     * Evaluate the current memory state and fire the appropriate trim callback.
     *
     * Reads the native heap size, the ActivityManager memory info and `/proc/meminfo`,
     * classifies the level, logs it and dispatches the native trim.
     */
    private fun checkMemoryThresholds() {
        ensureThresholdsComputed()
        val heapBytes: Long = Debug.getNativeHeapAllocatedSize()
        val memoryInfo: ActivityManager.MemoryInfo =
            getMemoryInfo(ApplicationContextProvider.getApplicationContext())
        val availMem: Long = memoryInfo.availMem
        val lowMemory: Boolean = memoryInfo.lowMemory

        val procMemInfo: ProcMemInfo = readProcMemInfo()

        val level: MemoryThresholdLevel = classifyLevel(
            heapBytes,
            availMem,
            procMemInfo.swapFreeBytes,
            procMemInfo.swapTotalBytes,
            lowMemory
        )

        // The flag is cached for this poll, so nextPollIntervalMs sees the same value that the
        // logging used.
        traceLoggingEnabled = isMemoryTraceLoggingEnabled()

        // Level transitions are always logged.
        if (level != lastTraceLevel) {
            // A transition that happens while escalation was already active logs no cause.
            val escalation = if (systemMemoryEscalationFired) " ($escalationCause)" else ""

            PdfLog.i(
                LOG_TAG,
                "pressure level ${lastTraceLevel ?: "NONE"} → $level$escalation" +
                        " — heap ${heapBytes.getToMB()}MB, available ${availMem.getToMB()}MB / total ${memoryInfo.totalMem.getToMB()}MB, lowMemory=$lowMemory" +
                        " (${thresholdsLogString()})"
            )
            lastTraceLevel = level
        }

        // Per-poll snapshot only when trace logging is enabled; otherwise a throttled warning while under pressure.
        when {
            traceLoggingEnabled -> {
                PdfLog.i(
                    LOG_TAG,
                    "poll — heap ${heapBytes.getToMB()}MB, avail ${availMem.getToMB()}MB, level $level," +
                            " lowMemory=$lowMemory, ${procMemInfo.logDetail}"
                )
            }

            level != MemoryThresholdLevel.OFF -> {
                // WARNING counts as "elevated". CRITICAL and EMERGENCY share the "critical" kind
                // and its cooldown.
                val kind: String = if (level == MemoryThresholdLevel.CRITICAL || level == MemoryThresholdLevel.EMERGENCY) "critical" else "elevated"
                if (shouldLogWarning(kind)) {
                    PdfLog.w(
                        LOG_TAG,
                        "Detected $kind memory pressure — applying safeguards to reduce memory consumption and prevent crashes."
                    )
                }
            }
        }

        // The heap comparison is passed separately so that a CRITICAL reached only through low
        // availMem never counts toward the sustained-CRITICAL promotion.
        handleThresholdLevel(level, heapBytes >= criticalThreshold)
    }

    /**
     * Decide the pressure level for one poll from the heap ladder, escalated by the
     * OS low-memory flag, a low system availMem and swap exhaustion.
     */
    private fun classifyLevel(
        heapBytes: Long,
        availMem: Long,
        swapFreeBytes: Long,
        swapTotalBytes: Long,
        lowMemory: Boolean
    ): MemoryThresholdLevel {
        val heapLevel = when {
            heapBytes >= emergencyThreshold -> MemoryThresholdLevel.EMERGENCY
            heapBytes >= criticalThreshold -> MemoryThresholdLevel.CRITICAL
            heapBytes >= warningThreshold -> MemoryThresholdLevel.WARNING
            else -> MemoryThresholdLevel.OFF
        }
        val heapAtOrAboveWarning = heapBytes >= warningThreshold
        // The range starts at 1, so an availMem of 0 never counts as low. A floor of 0, such as
        // the test default, makes the range empty and disables this check.
        val availBelowFloor = availMem in 1 until availMemFloor
        // With no swap, or when /proc/meminfo could not be read (both totals are then 0), swap
        // exhaustion never applies.
        val swapExhausted = swapTotalBytes > 0L && swapFreeBytes < SWAP_EXHAUSTION_FLOOR
        // OS signals only escalate once the heap itself is at least at WARNING.
        val forceEmergency = heapAtOrAboveWarning && (lowMemory || (swapExhausted && availBelowFloor))
        val forceCritical = heapAtOrAboveWarning && availBelowFloor

        // With a 4096 MB device, heap at 2100 MB is WARNING. If availMem is then 200 MB, below the
        // 327 MB floor, the level is lifted to CRITICAL. A lowMemory flag, or exhausted swap plus
        // low availMem, lifts it to EMERGENCY instead.
        val level = when {
            heapLevel == MemoryThresholdLevel.EMERGENCY || forceEmergency -> MemoryThresholdLevel.EMERGENCY
            heapLevel == MemoryThresholdLevel.CRITICAL || forceCritical -> MemoryThresholdLevel.CRITICAL
            else -> heapLevel
        }
        val escalated = level != heapLevel
        // This is true only on the first escalated poll. escalationCause keeps its old text
        // afterwards and is shown only on that poll's transition line. The else branch is reached
        // only by the availMem-floor CRITICAL escalation.
        systemMemoryEscalationFired = escalated && !wasEscalated
        if (systemMemoryEscalationFired) {
            escalationCause = when {
                lowMemory && swapExhausted -> "OS low memory + swap exhausted"
                lowMemory -> "OS low memory"
                swapExhausted -> "swap exhausted, low physical memory"
                else -> "low physical memory (trim)"
            }
        }
        wasEscalated = escalated
        return level
    }

    @JvmStatic
    @Synchronized
    fun classifyAndHandleForTest(
        heapBytes: Long,
        lowMemory: Boolean,
        availMem: Long = Long.MAX_VALUE,
        swapFreeBytes: Long = 0L,
        swapTotalBytes: Long = 0L
    ) {
        // Thresholds are not computed here, so the values from setThresholdsForTest, or zeros, are
        // used. The defaults disable the availMem and swap escalations, leaving lowMemory as the
        // only OS signal.
        handleThresholdLevel(
            classifyLevel(heapBytes, availMem, swapFreeBytes, swapTotalBytes, lowMemory),
            heapBytes >= criticalThreshold
        )
    }

    @JvmStatic
    fun didSystemMemoryEscalationFireForTest(): Boolean = systemMemoryEscalationFired

    class ProcMemInfo(val swapFreeBytes: Long, val swapTotalBytes: Long, val logDetail: String)

    private fun logObservationStart() {
        val context = ApplicationContextProvider.getApplicationContext()

        val memAvail = getMemoryInfo(context)

        val mgr = context.getSystemService(ActivityManager::class.java)
        /**
         * If there is no ActivityManager, the device is logged as not low-RAM.
         */
        val lowRamDevice: Boolean = mgr != null && mgr.isLowRamDevice

        val procMemInfo: ProcMemInfo = readProcMemInfo()

        PdfLog.i(
            LOG_TAG,
            "Memory observation started — total RAM ${memAvail.totalMem.getToMB()}MB," +
                    " availMem ${memAvail.availMem.getToMB()}MB (ActivityManager.MemoryInfo), ${procMemInfo.logDetail} (/proc/meminfo), lowRamDevice=$lowRamDevice," +
                    " poll idle/elevated/structural-emergency $POLL_INTERVAL_MS/$ELEVATED_POLL_INTERVAL_MS/" +
                    "${STRUCTURAL_EMERGENCY_POLL_INTERVAL_MS}ms (${thresholdsLogString()})"
        )
    }

    private fun thresholdsLogString(): String {
        val warnMB: Long = warningThreshold.getToMB()
        val critMB: Long = criticalThreshold.getToMB()
        val emergMB: Long = emergencyThreshold.getToMB()
        val availFloorMB: Long = availMemFloor.getToMB()
        return "thresholds warn/crit/emerg $warnMB/$critMB/${emergMB}MB, availFloor ${availFloorMB}MB, swapFloor ${SWAP_EXHAUSTION_FLOOR.getToMB()}MB"
    }

    /**
     * Apply one classified level: track sustained CRITICAL and EMERGENCY streaks,
     * trim caches and notify the native core, and manage the recovery epoch.
     */
    @Synchronized
    private fun handleThresholdLevel(level: MemoryThresholdLevel, heapAtOrAboveCritical: Boolean) {
        // Only heap-driven CRITICAL extends the streak. A CRITICAL caused by availMem alone, or
        // any other level, restarts it from zero.
        if (level == MemoryThresholdLevel.CRITICAL && heapAtOrAboveCritical) {
            consecutiveCriticalTicks++
        } else {
            consecutiveCriticalTicks = 0
        }
        val sustainedCritical: Boolean = consecutiveCriticalTicks >= SUSTAINED_CRITICAL_TICKS
        // Logged only on the poll where the promotion engages.
        if (sustainedCritical && consecutiveCriticalTicks == SUSTAINED_CRITICAL_TICKS) {
            PdfLog.w(
                LOG_TAG,
                "CRITICAL memory pressure held $consecutiveCriticalTicks polls without recovering — trim is not reclaiming (possible memory thrashing); escalating to EMERGENCY to abort the in-flight parse."
            )
        }
        // The promoted level is the one stored in lastHandledLevel, so it also drives the poll
        // cadence and the OFF → WARNING trim check.
        val effectiveLevel: MemoryThresholdLevel =
            if (sustainedCritical) MemoryThresholdLevel.EMERGENCY else level

        when (effectiveLevel) {
            MemoryThresholdLevel.EMERGENCY -> {
                emergencySinceRecovery.set(true)
                consecutiveEmergencyTicks++
                emergencyTicksThisEpisode++

                // Pressure that does not clear within this episode is structural: give up
                // waiting for recovery and release backed-off pages.
                if (emergencyTicksThisEpisode >= STRUCTURAL_EMERGENCY_TICKS && !structuralGiveUpFired) {
                    // The give-up happens once per episode. Later EMERGENCY polls leave
                    // isUnderCriticalPressure false, and the epoch is bumped only once more, when
                    // the level reaches OFF.
                    structuralGiveUpFired = true
                    _isUnderCriticalPressure.value = false
                    _memoryRecoveryEpoch.value = _memoryRecoveryEpoch.value + 1
                    PdfLog.w(
                        LOG_TAG,
                        "Memory pressure has not cleared after $emergencyTicksThisEpisode emergency polls this episode — releasing backed-off pages to their placeholder (automatic recovery is not coming)."
                    )
                    PdfLog.d(
                        LOG_TAG,
                        "structural emergency ($emergencyTicksThisEpisode emergency polls this episode," +
                                " no OFF) → forced recovery epoch ${_memoryRecoveryEpoch.value}; poll cadence backed off"
                    )
                } else if (!structuralGiveUpFired) {
                    // Before the give-up, every EMERGENCY poll reasserts the flag. This covers the
                    // case where the previous poll was CRITICAL or WARNING within the same
                    // episode.
                    _isUnderCriticalPressure.value = true
                }

                trimFullPageCacheUnderPressure()
                trimCoreMemory(NativeMemoryNotificationLevel.EMERGENCY)

                // Notify the host once per episode when EMERGENCY persists.
                val sustained: Boolean = consecutiveEmergencyTicks >= SUSTAINED_PRESSURE_TICKS
                // The notified flag is shared with notifyVisiblePageRenderGaveUp, so whichever
                // path fires first suppresses the other. It is cleared only when an emergency
                // episode ends at OFF, or by stopMemoryObservation.
                if (sustained && !sustainedPressureNotified) {
                    sustainedPressureNotified = true
                    PdfLog.w(
                        LOG_TAG,
                        "Critical memory pressure persisted for $consecutiveEmergencyTicks" +
                                " polls despite automatic recovery — notifying host."
                    )
                    PdfLog.d(
                        LOG_TAG,
                        "sustained pressure ($consecutiveEmergencyTicks consecutive EMERGENCY polls)" +
                                " → host advisory"
                    )
                    dispatchSustainedPressureListeners()
                }
            }

            MemoryThresholdLevel.CRITICAL -> {
                // This breaks the consecutive EMERGENCY streak that host notification needs. It
                // does not reset the per-episode count used for the structural give-up.
                consecutiveEmergencyTicks = 0
                trimCoreMemory(NativeMemoryNotificationLevel.CRITICAL)
            }

            MemoryThresholdLevel.WARNING -> {
                // emergencyTicksThisEpisode is not reset here, so oscillating pressure
                // cannot evade the structural give-up.
                consecutiveEmergencyTicks = 0
                // Trim only on the OFF → WARNING transition.
                if (lastHandledLevel == MemoryThresholdLevel.OFF) {
                    // lastHandledLevel holds the effective level, so stepping down from CRITICAL
                    // or EMERGENCY to WARNING sends no WARNING notification.
                    trimCoreMemory(NativeMemoryNotificationLevel.WARNING)
                }
            }

            MemoryThresholdLevel.OFF -> {
                consecutiveEmergencyTicks = 0
                emergencyTicksThisEpisode = 0

                // Fires a recovery epoch exactly once per emergency episode.
                if (emergencySinceRecovery.compareAndSet(true, false)) {
                    // This runs only if EMERGENCY was seen since the last recovery. An OFF poll
                    // after mere WARNING or CRITICAL leaves the epoch and the notified flag
                    // untouched.
                    sustainedPressureNotified = false
                    structuralGiveUpFired = false
                    _isUnderCriticalPressure.value = false
                    _memoryRecoveryEpoch.value = _memoryRecoveryEpoch.value + 1
                    PdfLog.i(
                        LOG_TAG,
                        "Memory pressure cleared — re-arming pages backed off during the episode."
                    )
                    PdfLog.d(
                        LOG_TAG,
                        "pressure cleared after emergency → recovery epoch " + "${_memoryRecoveryEpoch.value} (backed-off pages re-arm)"
                    )
                }
            }
        }
        lastHandledLevel = effectiveLevel
    }

    /**
     * Read and parse `/proc/meminfo` once. A read failure yields zeros and
     * "unavailable" log details (never throws).
     */
    private fun readProcMemInfo(): ProcMemInfo {
        val entries: Map<String, Long> = try {
            File("/proc/meminfo").useLines { sequence ->
                val entries: MutableMap<String, Long> = LinkedHashMap()
                val lines: Sequence<String> = sequence
                for (line in lines) {
                    val match = MEMINFO_LINE_REGEX.find(line) ?: continue
                    entries[match.groupValues[1]] = match.groupValues[2].toLong()

                    // Values in /proc/meminfo are in kB; the caller multiplies by 1024. A repeated
                    // key overwrites its entry without increasing the size, so reading only stops
                    // after three distinct keys.
                    if (entries.size == 3) {
                        // All three keys found; stop reading.
                        break
                    }
                }
                entries
            }
        } catch (e: Throwable) {
            // Any read or parse failure gives an empty map. Swap then reads as 0/0, which disables
            // swap exhaustion in classifyLevel.
            emptyMap()
        }
        val memAvailableKB: Long? = entries["MemAvailable"]
        val availabilityToLog = if (memAvailableKB != null) "${memAvailableKB / 1024}MB" else "unavailable"

        val swapFreeKB: Long? = entries["SwapFree"]
        val swapToLog = if (swapFreeKB != null) "${swapFreeKB / 1024}/${(entries["SwapTotal"] ?: 0L) / 1024}MB" else "unavailable"

        return ProcMemInfo(
            (swapFreeKB ?: 0L) * 1024L,
            (entries["SwapTotal"] ?: 0L) * 1024L,
            "MemAvailable=$availabilityToLog, SwapFree=$swapToLog"
        )
    }

    /**
     * Multiplies by 1048576, turning a count of MB into bytes.
     */
    private fun Long.getMB(): Long = this * 1048576L

    /**
     * Divides bytes by 1048576 and truncates: 1572864 bytes gives 1, and anything below 1048576
     * gives 0.
     */
    private fun Long.getToMB(): Long = this / 1L.getMB()

    /**
     * Whether the host integration has opted in to the per-poll memory-trace log line.
     * Read on every poll so it can be toggled at runtime. Any failure resolves to `false`.
     */
    private fun isMemoryTraceLoggingEnabled(): Boolean =
        runCatching {
                ApplicationContextProvider.getApplicationContext()
                    .getSharedPreferences(PREF_STORE_NAME, Context.MODE_PRIVATE)
                    .getBoolean(PREF_KEY_MEMORY_TRACE_LOGGING, false)
            }
            .getOrDefault(false)

    /** Trim the full-page bitmap cache, if one exists. */
    private fun trimFullPageCacheUnderPressure() {
        SharedModules.INSTANCE.peekBitmapCache()?.trimFullPageCacheUnderPressure()
    }

    /**
     * Clear the page caches of registered rendering helpers on CRITICAL/EMERGENCY and
     * forward the level to the native core, warning if that call blocks.
     */
    private fun trimCoreMemory(level: NativeMemoryNotificationLevel) {
        if (level == NativeMemoryNotificationLevel.CRITICAL || level == NativeMemoryNotificationLevel.EMERGENCY) {
            val helpers: List<PageRenderingHelper>
            // The snapshot lets clearPageCache run outside the synchronized block. Helpers that
            // are collected meanwhile are simply absent from the weak set.
            synchronized(activeRenderingHelpers) { helpers = activeRenderingHelpers.toList() }
            for (helper in helpers) {
                helper.clearPageCache()
            }
        }
        // The uptime clock is monotonic, so wall-clock changes do not distort the elapsed time.
        val start = SystemClock.uptimeMillis()
        NativeNativeServices.memoryNotification(level)
        val elapsed = SystemClock.uptimeMillis() - start
        if (elapsed > SLOW_NOTIFICATION_WARN_MS) {
            PdfLog.w(
                LOG_TAG,
                "memoryNotification($level) took ${elapsed}ms — expected non-blocking. A core observer may be taking the PDFium mutex on the polling thread."
            )
        }
    }

    /** Run all sustained-pressure listeners on the main thread, logging any listener failure. */
    private fun dispatchSustainedPressureListeners() {
        val snapshot: List<Runnable>
        // Listeners registered after the snapshot are not run for this dispatch. A listener that
        // throws is logged, and the others still run.
        synchronized(sustainedPressureListeners) { snapshot = sustainedPressureListeners.values.toList() }
        // The post also runs listeners when the poll thread is not the main thread.
        mainHandler.post {
            snapshot.forEach { listener ->
                runCatching { listener.run() }
                    .onFailure { e -> PdfLog.e(LOG_TAG, e, "OnSustainedMemoryPressureListener threw") }
            }
        }
    }

    /** Register a [PageRenderingHelper] whose page cache is cleared under critical pressure. */
    @JvmStatic
    fun registerRenderingHelper(helper: PageRenderingHelper) {
        // The set is weak, so registering the same helper twice keeps a single entry. No
        // unregister call is needed.
        activeRenderingHelpers.add(helper)
    }

    @JvmStatic
    fun registerSustainedMemoryPressureListener(key: Any, listener: Runnable) {
        // Registering again with an existing key replaces the earlier listener.
        sustainedPressureListeners[key] = listener
    }

    @JvmStatic
    fun unregisterSustainedMemoryPressureListener(key: Any) {
        sustainedPressureListeners.remove(key)
    }

    @VisibleForTesting
    @JvmStatic
    @Synchronized
    fun resetForTesting() {
        observationJob?.cancel()
        observationJob = null
        warningThreshold = 0L
        criticalThreshold = 0L
        emergencyThreshold = 0L
        availMemFloor = 0L
        _memoryRecoveryEpoch.value = 0
        resetEpisodeState()
        resetPollLoopState()
        sustainedPressureListeners.clear()
    }

    /** Clear the state of the poll loop so a fresh observation starts from OFF. */
    private fun resetPollLoopState() {
        lastHandledLevel = MemoryThresholdLevel.OFF
        wasEscalated = false
        lastWarningLogLevel = null
        lastWarningLogTimeMs = 0L
    }

    /** Clear the per-episode flags so a later pressure cycle starts clean. */
    private fun resetEpisodeState() {
        emergencySinceRecovery.set(false)
        _isUnderCriticalPressure.value = false
        consecutiveCriticalTicks = 0
        consecutiveEmergencyTicks = 0
        emergencyTicksThisEpisode = 0
        wasEscalated = false
        sustainedPressureNotified = false
        structuralGiveUpFired = false
    }

    /** Install thresholds given in MB. */
    @VisibleForTesting
    @JvmStatic
    @Synchronized
    fun setThresholdsForTest(warnMB: Long, critMB: Long, emergMB: Long, availMB: Long = 0L) {
        warningThreshold = warnMB.getMB()
        criticalThreshold = critMB.getMB()
        emergencyThreshold = emergMB.getMB()
        availMemFloor = availMB.getMB()
    }

    /** Notify the host once per episode that a visible page gave up rendering under memory pressure. */
    @JvmStatic
    @Synchronized
    fun notifyVisiblePageRenderGaveUp() {
        // This shares the once-per-episode flag with the sustained-EMERGENCY advisory, so at most
        // one host notification is sent until pressure clears after an emergency.
        if (sustainedPressureNotified) return
        sustainedPressureNotified = true
        PdfLog.w(
            LOG_TAG,
            "Visible page gave up after repeated memory-pressure aborts — notifying host."
        )
        dispatchSustainedPressureListeners()
    }

    @VisibleForTesting
    @JvmStatic
    @Synchronized
    fun observeThresholdForTest(level: MemoryThresholdLevel, heapAtOrAboveCritical: Boolean = false) {
        handleThresholdLevel(level, heapAtOrAboveCritical)
    }

    /** Number of elevated-cadence polls covering [durationMs], rounded up. */
    private fun pollsFor(durationMs: Long): Int =
        ((durationMs + ELEVATED_POLL_INTERVAL_MS - 1) / ELEVATED_POLL_INTERVAL_MS).toInt()

    /** Delay before the next poll, depending on the last handled level. */
    @JvmStatic
    @Synchronized
    internal fun nextPollIntervalMs(): Long {
        // Order matters here. When trace logging is on, the structural 2000 ms back-off is never
        // used, and every level above OFF polls at 100 ms.
        return when {
            // With trace logging, every level above OFF keeps the elevated cadence.
            traceLoggingEnabled && lastHandledLevel != MemoryThresholdLevel.OFF -> ELEVATED_POLL_INTERVAL_MS
            // Structural give-up: recovery is no longer expected, so poll more slowly.
            structuralGiveUpFired && lastHandledLevel == MemoryThresholdLevel.EMERGENCY ->
                STRUCTURAL_EMERGENCY_POLL_INTERVAL_MS
            lastHandledLevel != MemoryThresholdLevel.OFF -> ELEVATED_POLL_INTERVAL_MS
            else -> POLL_INTERVAL_MS
        }
    }
}
