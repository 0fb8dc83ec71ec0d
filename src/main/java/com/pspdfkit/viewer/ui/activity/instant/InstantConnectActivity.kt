package com.pspdfkit.viewer.ui.activity.instant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.instant.client.InstantClient
import com.pspdfkit.instant.ui.InstantPdfActivityIntentBuilder
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.modules.InstantDemoData
import com.pspdfkit.viewer.modules.InstantDemoHttpException
import com.pspdfkit.viewer.modules.InstantDemoManager
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.shared.R as SharedR
import com.pspdfkit.viewer.ui.activity.CodeEditTextProperty
import com.pspdfkit.viewer.ui.activity.ConnectButtonProperty
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity

import java.net.UnknownHostException
import java.util.regex.Pattern

import org.koin.android.ext.android.inject

import androidx.appcompat.app.AlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Screen that turns a scanned Instant demo code into an opened Instant document. Errors are shown
 * in place, and the scan button can be used again.
 */
class InstantConnectActivity : BaseViewerActivity() {
    private val instantDemoDisposable = CompositeDisposable()
    private val analytics: ViewerAnalytics by inject()
    private val configurationService: PdfActivityConfigurationProvider by inject()

    private val instantDemoManager: InstantDemoManager by inject()
    private val errorIcon by ErrorIconViewDelegate(R.id.error_icon, this)
    private val text by TextViewDelegate(R.id.text, this)
    private val scanBarcodeButton by ScanBarcodeButtonDelegate(R.id.qr_code, this)
    private val progressBar by ProgressBarDelegate(R.id.progress, this)
    private val codeEditText: EditText by CodeEditTextProperty(R.id.code)
    private val connectButton: View by ConnectButtonProperty(R.id.connect)

    /**
     * After successful scan of the QR code, we'll attempt to load the demo data for the scanned code
     * which will open the instant document on success.
     */
    @SuppressLint("SetTextI18n")
    private fun connect(code: String) {
        // Resets the screen from any earlier error and hides the scan button, so no second scan
        // can start while this request is loading.
        progressBar.visibility = View.VISIBLE
        errorIcon.visibility = View.GONE
        text.text = ""
        scanBarcodeButton.visibility = View.GONE
        codeEditText.isEnabled = false
        connectButton.isEnabled = false

        instantDemoDisposable.clear()
        val demoData = instantDemoManager.getDemoData(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // A failed request is handed to the HTTP error handler, which may ask for basic auth and try again.
        val demoDataWithAuth = demoData.onErrorResumeNext { throwable: Throwable -> handleHttpException(throwable, code) }
        instantDemoDisposable.add(
            demoDataWithAuth.subscribe({ onConnectSuccess(it) }, { onConnectError(it) })
        )
    }

    /**
     * Error handler for the instant client setup. If there's an HTTP error, we'll extract
     * it's status code and update the message. If there's a UnknownHostException then it's OFFLINE
     * error.
     */
    private fun onConnectError(throwable: Throwable) {
        progressBar.visibility = View.GONE
        errorIcon.visibility = View.VISIBLE
        text.gravity = Gravity.CENTER
        // The generic message is set first and only replaced for known cases. Any other HTTP code,
        // for example 404, keeps it.
        text.setText(SharedR.string.instant_something_went_wrong)

        if (throwable is InstantDemoHttpException) {
            when (throwable.code) {
                400 -> text.setText(SharedR.string.instant_invalid_id)
                500 -> text.setText(SharedR.string.instant_server_error)
            }
        } else if (throwable is UnknownHostException) {
            text.setText(SharedR.string.instant_no_connection)
        }

        // Lets the user scan another code after a failure.
        scanBarcodeButton.visibility = View.VISIBLE
        scanBarcodeButton.isEnabled = true
        codeEditText.isEnabled = true
        connectButton.isEnabled = true
    }

    /**
     * Clears the local Instant storage for the server and opens the Instant document
     * described by the loaded demo data.
     */
    private fun onConnectSuccess(instantDemoData: InstantDemoData) {
        progressBar.visibility = View.GONE

        // Before we start the activity, make sure we start a clean instant client instance.
        val client = InstantClient.create(this, instantDemoData.serverUrl)
        client.removeLocalStorage()

        // Build the configuration for the PDF viewer activity.
        val currentConfiguration = PdfActivityConfiguration.Builder(configurationService.getConfiguration(this))
            .documentTitleOverlayEnabled(false)
            .title("")
            .build()

        // Sent only after demo data loaded, so it counts codes that worked.
        analytics.sendEvent(EVENT_ENTER_CORRECT_ID)
        runOnUiThread {
            startActivity(
                InstantPdfActivityIntentBuilder
                    .fromInstantDocument(this, instantDemoData.serverUrl, instantDemoData.jwt)
                    .configuration(currentConfiguration)
                    .activityClass(InstantDemoActivity::class.java)
                    .build()
            )
        }

        // Removes this screen from the back stack, so leaving the document does not return here.
        finish()
    }

    /**
     * Intercepts the error of the demo data request. If it's a [401] HTTP exception then
     * perform basic auth and try again.
     */
    private fun handleHttpException(exception: Throwable, code: String): Single<InstantDemoData> {
        // Only 401 opens the login dialog. The retried request has no handler of its own, so wrong
        // credentials are asked for only once per scan.
        if (exception is InstantDemoHttpException && exception.code == 401) {
            return performBasicAuth()
                .andThen(instantDemoManager.getDemoData(code).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
        }

        return Single.error(exception)
    }

    /**
     * Reads the result from barcode activity and extracts the content of QR code, then connects with it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan changes nothing here. onResume makes the button clickable again.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Throws if the scanner result lacks extras or the "BARCODE_ENCODED_KEY" string. The
            // barcode activity must always set it.
            val barcodeValue = data.extras!!.getString("BARCODE_ENCODED_KEY")!!
            connect(barcodeValue)
        }
    }

    /**
     * Prepares this activity, adds back button to the toolbar and attaches the QR code scanner click
     * listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connect_instant_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        scanBarcodeButton.setOnClickListener {
            // Blocks a second scanner launch from a double tap until onResume runs again.
            scanBarcodeButton.isClickable = false
            startActivityForResult(
                Intent(this, BarcodeActivity::class.java),
                REQUEST_CODE
            )
        }

        // A typed code: 6 to 10 letters enable the connect button; the keyboard's go key connects too.
        codeEditText.filters = arrayOf(InputFilter.LengthFilter(10))
        codeEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO && (event == null || event.action == KeyEvent.ACTION_UP)) {
                if (connectButton.isEnabled) connectWithTypedCode()
                true
            } else {
                false
            }
        }
        codeEditText.doAfterTextChanged { s -> connectButton.isEnabled = s!!.length >= 6 && !NON_LETTERS.matcher(s).find() }
        connectButton.isEnabled = false
        connectButton.setOnClickListener { connectWithTypedCode() }
    }

    /** A typed code is the last part of its demo page's address, on the demo server that the setting `instant.server` names. */
    private fun connectWithTypedCode() {
        connect(System.getProperty(DEMO_SERVER_SETTING, DEFAULT_DEMO_SERVER).removeSuffix("/") + "/demo/" + codeEditText.text)
    }

    /**
     * Handles the back button on the toolbar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Gives the toolbar home button the same result as the system back.
            onBackPressed()
            return true
        }

        return false
    }

    /**
     * Make the scanner button back active.
     */
    override fun onResume() {
        super.onResume()
        scanBarcodeButton.isClickable = true
    }

    /**
     * Disposes the pending demo data request.
     */
    override fun onStop() {
        super.onStop()
        // Nothing restarts the request in onResume, so after returning the user has to scan again.
        instantDemoDisposable.clear()
        if (progressBar.visibility == View.VISIBLE) {
            progressBar.visibility = View.GONE
            scanBarcodeButton.visibility = View.VISIBLE
            codeEditText.isEnabled = true
            connectButton.isEnabled = codeEditText.text.length >= 6 && !NON_LETTERS.matcher(codeEditText.text).find()
        }
    }

    /**
     * Basic authentication is used when the instant demo server requires it so that no
     * requests are executed unless the credentials are entered.
     *
     * When user presses the login button we forward the credentials to the demo manager and
     * complete the emitter, so the demo data request is executed again. If user cancels the dialog,
     * the emitter fails with an error which is forwarded to the error handler.
     */
    private fun performBasicAuth() = Completable.create { emitter ->
        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_basic_auth, null, false)
        val username = customView.findViewById<EditText>(R.id.username)!!
        val password = customView.findViewById<EditText>(R.id.password)!!
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(SharedR.string.instant_authentication_required)
        dialogBuilder.setView(customView)
        dialogBuilder.setPositiveButton(SharedR.string.instant_login) { _, _ ->
            // Forward credentials to the demo manager.
            instantDemoManager.setBasicAuthCredentials(username.text.toString(), password.text.toString())
            emitter.onComplete()
        }
        dialogBuilder.setOnCancelListener {
            val exception = Exception("User cancelled basic auth.")
            if (!emitter.tryOnError(exception)) {
                RxJavaPlugins.onError(exception)
            }
        }
        dialogBuilder.show()
    }

    companion object {
        /**
         * Only has to be unique within this activity. onActivityResult matches results against it.
         */
        private const val REQUEST_CODE = 1

        private const val EVENT_ENTER_CORRECT_ID = "enter_correct_instant_code"

        private const val DEMO_SERVER_SETTING = "instant.server"
        private const val DEFAULT_DEMO_SERVER = "http://localhost/"

        /** Any character but an ASCII letter. */
        private val NON_LETTERS = Pattern.compile("[^a-zA-Z]")
    }
}
