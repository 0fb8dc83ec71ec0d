/*
 * Lets the user enter a letter code and, when it is valid, asks InstantDemoManager for document
 * data off the main thread, then opens it in InstantDemoActivity. connect() shows progress and
 * disables input; openDocument or showError hides progress and re-enables input. The pending
 * request is held in disposables, and onStop uses the progress bar's visibility to decide whether
 * onStart calls connect() again.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.pspdfkit.d.a.c_2
import com.pspdfkit.instant.ui.InstantPdfActivityIntentBuilder
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.getAppKodein
import com.pspdfkit.viewer.modules.InstantDemoData
import com.pspdfkit.viewer.modules.InstantDemoManager
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.ui.theme.AppTheme
import com.pspdfkit.viewer.ui.theme.ThemedActivity
import com.pspdfkit.viewer.utils.ViewerAnalytics
import e.h
import io.intercom.android.sdk.utilities.SimpleTextWatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.net.UnknownHostException
import java.util.regex.Pattern

class InstantConnectActivity : ThemedActivity() {

    override fun getAppTheme() = AppTheme.APP_INSTANT

    private val analytics: ViewerAnalytics by injector.instance()
    private val configurationService: PdfActivityConfigurationProvider by injector.instance()
    private val instantDemoManager: InstantDemoManager by injector.instance()

    /**
     * connect() clears this before adding, so at most one createDocument subscription is live.
     */
    private val disposables = CompositeDisposable()

    private var reconnectOnStart = false

    /**
     * Views are looked up on first read, so none of them may be read before setContentView.
     */
    private val errorIcon: ImageView by ErrorIconProperty(R.id.error_icon)
    private val text: TextView by TextProperty(R.id.text)
    private val codeEditText: EditText by CodeEditTextProperty(R.id.code)
    private val connectButton: View by ConnectButtonProperty(R.id.connect)
    private val progressBar: View by ProgressBarProperty(R.id.progress)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.connect_instant_activity)

        // Must run before any field delegated to injector is read.
        inject(getAppKodein(this) as Kodein)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)

        supportActionBar?.apply {
            b(true)
        }

        // With the watcher's minimum of 6, a code of 6 to 10 letters enables the button.
        codeEditText.filters = arrayOf(InputFilter.LengthFilter(10))
        // A null event or a key-up counts, so a hardware key-down does not also connect; true
        // consumes the GO action even when the button is disabled.
        codeEditText.setOnEditorActionListener { _: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO && (event == null || event.action == KeyEvent.ACTION_UP)) {
                if (connectButton.isEnabled) connect()
                true
            } else {
                false
            }
        }

        codeEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // For example, "abcdef" enables the button; "abcde" is too short and "abc12f" has
                // non-letters, so both disable it.
                connectButton.isEnabled = s.length >= 6 && !NON_LETTERS.matcher(s).find()
            }
        })
        connectButton.setOnClickListener { connect() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return false
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is reset first, so the retry runs once per restart.
        if (reconnectOnStart) {
            reconnectOnStart = false
            connect()
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing on stop drops a pending request, so its callbacks do not update views while
        // the activity is hidden. A dropped request is sent again on start.
        reconnectOnStart = progressBar.visibility == View.VISIBLE
        disposables.clear()
    }

    /** Attempts to connect to the Instant document and open it.  */
    private fun connect() {
        // Input stays disabled during the request, so neither GO nor a click can start a second
        // one.
        progressBar.visibility = View.VISIBLE
        errorIcon.visibility = View.GONE
        text.text = ""
        codeEditText.isEnabled = false
        connectButton.isEnabled = false

        disposables.clear()
        // The request runs on the scheduler from io.reactivex.k.a_2.b(); results come back on the
        // main thread, where views may be changed.
        disposables += instantDemoManager.createDocument(codeEditText.text.toString())
                .subscribeOn(io.reactivex.k.a_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = { instantDemoData -> openDocument(this, instantDemoData) }, onError = { throwable -> showError(throwable) })
    }

    private fun openDocument(activity: Activity, data: InstantDemoData) {
        progressBar.visibility = View.GONE
        activity.run {
            codeEditText.isEnabled = true
            connectButton.isEnabled = true

            com.pspdfkit.instant.a.a_2.a(this, data.serverUrl).a()

            // This subscription is not added to disposables, so onStop does not cancel it;
            // finish() is called without waiting, and the intent starts once a configuration is
            // emitted.
            configurationService.getConfiguration(activity, this, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { configuration ->
                        val configurationCopy = c_2
                                .a_2(configuration)
                                .b()
                                .a("")
                                .i()
                        analytics.logEvent("enter_correct_instant_code")
                        val intent = InstantPdfActivityIntentBuilder
                                .fromInstantDocument(this, data.serverUrl, data.documentId, data.jwt)
                                .configuration(configurationCopy)
                                .activityClass(InstantDemoActivity::class.java)
                                .build()
                        startActivity(intent)
                    }
            finish()
        }
    }

    private fun showError(throwable: Throwable) {
        progressBar.visibility = View.GONE
        errorIcon.visibility = View.VISIBLE
        text.gravity = Gravity.CENTER
        // The generic message stays unless the error is an h whose a() is 400 or 500, or an
        // UnknownHostException.
        text.setText(R.string.instant_something_went_wrong)

        if (throwable is h) {
            if (throwable.a() == 400) {
                text.setText(R.string.instant_invalid_id)
            } else if (throwable.a() == 500) {
                text.setText(R.string.instant_server_error)
            }
        } else if (throwable is UnknownHostException) {
            text.setText(R.string.instant_no_connection)
        }

        // Input is re-enabled without rechecking the text, so the same code can be retried.
        codeEditText.isEnabled = true
        connectButton.isEnabled = true
    }

    override fun onBackPressed() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when it is active and a view has focus, whose window token the
        // call needs.
        if (inputMethodManager.isActive && currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Anything outside ASCII letters matches, so digits, spaces and accented letters disable
         * the button.
         */
        private val NON_LETTERS = Pattern.compile("[^a-zA-Z]")
    }
}
