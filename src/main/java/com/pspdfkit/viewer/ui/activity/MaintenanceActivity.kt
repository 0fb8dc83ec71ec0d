/*
 * Shows a debug screen whose controls change app-wide state. A switch stores the maintenance-mode
 * flag and closes the screen. Buttons crash the app after a countdown, report a handled exception,
 * clear purchase flags and open the billing screen. A text field saves the user identifier, and a
 * switch toggles LeakCanary. Both boolean flags live in one private SharedPreferences file, read
 * and written through the companion helpers. `start` opens this screen only when the maintenance
 * flag is set. The two crash buttons share one countdown subscription, and `onDestroy` disposes
 * it.
 */
package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.materialswitch.MaterialSwitch
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.reporting.LeakCanaryInitializer
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.ReactivePreferences
import java.util.Objects
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A simple activity which allows users to toggle the maintenance mode option
 * and offers a few debugging tools.
 */
class MaintenanceActivity : BaseViewerActivity() {

    private val reactivePreferences: ReactivePreferences by inject()

    private val appSettings: AppSettings by inject()

    /**
     * Stays non-null while a countdown runs, so a second tap on either crash button is ignored
     * until the running countdown ends or the activity is destroyed.
     */
    private var countDownSubscription: Disposable? = null

    /**
     * For seconds = 3 the callback first gets 3 right away. Ticks one and two then send 2 and 1,
     * and tick three ends the countdown and calls onCountDownComplete. With seconds of 0 or less,
     * no tick ever equals or exceeds seconds, so no callback runs and the field stays set until
     * onDestroy.
     */
    private fun countDown(seconds: Int, remainingSecondsCallback: (Int) -> Unit, onCountDownComplete: () -> Unit) {
        // Prevent double countdown.
        if (countDownSubscription != null) return

        // Call the callback with the starting value immediately.
        remainingSecondsCallback(seconds)

        // Captured by the subscriber and changed only on the main thread, because ticks are
        // observed there.
        var elapsed = 0
        // Ticks are produced on the computation scheduler, with a one-second initial delay and a
        // one-second period.
        val scheduler = Schedulers.computation()
        Objects.requireNonNull(TimeUnit.SECONDS, "unit is null")
        Objects.requireNonNull(scheduler, "scheduler is null")

        // Store the subscription in a field, so we can prevent double countdown.
        // Ticks once per second on the scheduler, observed on the main thread.
        countDownSubscription = Observable.interval(Math.max(0L, 1L), Math.max(0L, 1L), TimeUnit.SECONDS, scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                elapsed += 1

                // And finally call onCountDownComplete at countdown end.
                // Otherwise call the remainingSecondsCallback callback for all intermediate steps.
                if (elapsed == seconds) {
                    // The field is cleared before onCountDownComplete runs, so it is already null
                    // if the completion throws, as the crash button's does.
                    countDownSubscription?.dispose()
                    countDownSubscription = null
                    onCountDownComplete()
                } else if (elapsed < seconds) {
                    // Sends seconds minus elapsed, so the last value shown before completion is 1.
                    remainingSecondsCallback(seconds - elapsed)
                }
            })
    }

    /**
     * Disposing here stops ticks from touching this activity's views after it is gone.
     */
    override fun onDestroy() {
        countDownSubscription?.dispose()
        countDownSubscription = null
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun initManualCrashing() {
        // Let the user crash the app.
        // Register the handler for crashing only the app on demand:
        val crashAppButton = findViewById<Button>(R.id.crashAppButton)!!
        // The AssertionError is thrown inside a subscriber that has no onError. RxJava then routes
        // it to RxJavaPlugins, and with no handler set it reaches the thread's uncaught-exception
        // handler and crashes the app.
        crashAppButton.setOnClickListener { v: View? ->

            // Remove the global Rx error handler.
            removeRxErrorHandlers()

            countDown(3, { (crashAppButton).text = "Crash in $it seconds." }) {
                crashAppButton.text = "Crashed!"

                throw AssertionError("This is a provoked app crash, triggered from the debug menu.")
            }
        }

        // Let the user report a handled exception.
        val reportButton = findViewById<Button>(R.id.reportHandledExceptionButton)!!
        // Reports a single time: disabling the button and removing its listener make later taps do
        // nothing.
        reportButton.setOnClickListener { v: View? ->
            get<ErrorReporter>().reportException(
                RuntimeException("This is a provoked exception that was handled. Triggered from the debug menu."),
            )
            reportButton.text = "Reported!"
            reportButton.isEnabled = false
            reportButton.setOnClickListener(null)
        }

        // The native crash button only counts down and then shows a hint.
        val nativeCrashButton = findViewById<Button>(R.id.nativeCrashButton)!!
        // Uses the same guarded countdown but only changes the button text when it ends.
        nativeCrashButton.setOnClickListener { v: View? ->
            countDown(3, { (nativeCrashButton).text = "Crash in $it seconds." }) {
                nativeCrashButton.text = "See Code"
            }
        }
    }

    /**
     * Clears the global Rx error handler.
     */
    private fun removeRxErrorHandlers() {
        // Affects the whole process, and nothing here sets the handler again.
        RxJavaPlugins.setErrorHandler(null)
    }

    /**
     * Writes false under each Sku's skuId, so every debug purchase flag reads as not owned.
     */
    private fun resetDebugPurchases() {
        for (sku in Sku.values()) {
            reactivePreferences.setValue(sku.skuId, false)
        }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maintenance_activity)
        // Must run after setContentView, since it looks up buttons from that layout.
        initManualCrashing()

        findViewById<MaterialSwitch>(R.id.maintenanceModeSwitch)!!.apply {
            setOnCheckedChangeListener { _, isChecked ->
                this.isEnabled = false

                // Wait briefly so the value of SharedPreferences
                // is persisted before finishing.
                setMaintenanceModeEnabled(context, isChecked)
                // The switch is already disabled, so repeat toggles are blocked. Because apply
                // writes to disk asynchronously, the screen waits 300 ms before finishing.
                Observable.timer(300L, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe({ _ ->
                    finish()
                })
            }
        }
        findViewById<EditText>(R.id.userIdentifier)!!.apply {
            // The text is set before the watcher is added, so filling in the stored value does not
            // write it back.
            setText(appSettings.userIdentifier)

            // Caps the identifier at 255 characters.
            filters = arrayOf(InputFilter.LengthFilter(255))
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // no op.
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    // no op.
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Saves the full field text on every keystroke, not only the changed part.
                    appSettings.userIdentifier = text.toString()
                }
            })
        }

        findViewById<View>(R.id.testBilling)!!.setOnClickListener {
            startActivity(Intent(this, BillingActivity::class.java))
        }

        val resetButton = findViewById<Button>(R.id.resetDebugPurchases)!!
        resetButton.setOnClickListener {
            resetDebugPurchases()
            // The text only confirms the reset, and the button stays enabled.
            resetButton.text = "Reset is performed"
        }

        findViewById<MaterialSwitch>(R.id.leakSwitch)!!.apply {
            // The stored value is applied before the listener is attached, so restoring it does
            // not call setLeakCanaryEnabled.
            isChecked = isLeakCanaryEnabled(context)
            setOnCheckedChangeListener { _, isChecked ->
                setLeakCanaryEnabled(context, isChecked)
            }
        }
    }

    companion object {

        private const val SHARED_PREFS = "MaintenanceModePreferences"

        /**
         * Holds the maintenance-mode flag, in the same file as the LeakCanary flag.
         */
        private const val DEBUG_MODE_ENABLED_PREF = "maintenanceModeEnabled"

        private const val LEAK_CANARY_ENABLED_PREF = "LEAK_ENABLED_PREF"

        private fun getSharedPrefs(context: Context) =
            context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)

        /**
         * Checks whether LeakCanary has been enabled.
         */
        fun isLeakCanaryEnabled(context: Context): Boolean {
            return isSharedPreferenceEnabled(context, LEAK_CANARY_ENABLED_PREF)
        }

        /**
         * Checks whether maintenance mode has been enabled.
         */
        fun isMaintenanceModeEnabled(context: Context): Boolean {
            return isSharedPreferenceEnabled(context, DEBUG_MODE_ENABLED_PREF)
        }

        /**
         * Checks whether the provided sharedPrefs file has the preference enabled.
         */
        private fun isSharedPreferenceEnabled(
            context: Context,
            preference: String,
        ): Boolean {
            // A key that was never written reads as false, so both modes start off.
            return getSharedPrefs(context).getBoolean(preference, false)
        }

        /**
         * Enables or disables LeakCanary.
         */
        fun setLeakCanaryEnabled(context: Context, enabled: Boolean) {
            setSharedPreferenceEnabled(context, LEAK_CANARY_ENABLED_PREF, enabled)
            // Stores the choice first, then applies it to LeakCanary at once.
            LeakCanaryInitializer.INSTANCE.enableLeakCanary(enabled)
        }

        /**
         * Enables or disables maintenance mode.
         */
        fun setMaintenanceModeEnabled(context: Context, enabled: Boolean) {
            setSharedPreferenceEnabled(context, DEBUG_MODE_ENABLED_PREF, enabled)
        }

        /**
         * Stores the given boolean preference.
         */
        @SuppressLint("ApplySharedPref")
        private fun setSharedPreferenceEnabled(
            context: Context,
            preference: String,
            enabled: Boolean,
        ) {
            val sharedPreferences: SharedPreferences = getSharedPrefs(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(preference, enabled)
            // apply updates the in-memory value at once and writes to disk in the background.
            editor.apply()
        }

        /**
         * Starts this activity if maintenance mode is enabled.
         */
        fun start(activity: Activity) {
            // When the flag is false or missing, nothing is started.
            if (isMaintenanceModeEnabled(activity)) {
                val intent = Intent(activity, MaintenanceActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
