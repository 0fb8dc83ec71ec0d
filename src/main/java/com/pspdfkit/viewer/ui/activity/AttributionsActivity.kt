package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import com.pspdfkit.viewer.utils.getStringFromAttr
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

/** Presents an HTML list of all used open source libraries and their licenses */
class AttributionsActivity : BaseViewerActivity() {

    /** Scheduler on which IO operations are executed. */
    private val ioScheduler: Scheduler by inject(named("io"))

    /** Scheduler on which UI operations are executed. */
    private val uiScheduler: Scheduler by inject(named("ui"))

    private var disposable: Disposable? = null

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.pspdfkit.viewer.R.layout.attributions_activity)
        setSupportActionBar(findViewById(com.pspdfkit.viewer.R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun adaptToInsets(statusBarTopPx: Int, navBarBottomPx: Int) {
        applyInsetAsTopMargin(findViewById(com.pspdfkit.viewer.R.id.toolbar)!!, statusBarTopPx)
    }

    // Up returns to the screen that opened this one, which may be any of several.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onStart() {
        super.onStart()
        // Both assets are read on the IO scheduler, and the WebView is only touched on the UI
        // scheduler.
        disposable = Single.fromCallable {
            // Which CSS asset is read depends on the string resolved through the theme attribute,
            // so the page style follows the current theme.
            val style = String(assets.open(getString(getStringFromAttr(
                R.attr.licenses_style,
                R.string.licenses_html_style
            ))).readBytes())
            val html = String(assets.open("licenses.html").readBytes())
            // Replaces the style placeholder on the HTML with the correct CSS styling
            html.replace("{style_placeholder}", style)
        }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe({ finalHtml ->
                val webView = findViewById<WebView>(com.pspdfkit.viewer.R.id.webView)!!
                // With the assets folder as base URL, relative references inside the HTML resolve
                // against bundled assets.
                webView.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null)
                // A transparent WebView lets the activity's themed background show behind the
                // page.
                webView.setBackgroundColor(Color.TRANSPARENT)
            }, Functions.ON_ERROR_MISSING)
    }

    override fun onStop() {
        super.onStop()
        // Disposing here drops a load still in flight; onStart starts a fresh one each time the
        // activity becomes visible.
        disposable?.dispose()
    }

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AttributionsActivity::class.java))
        }
    }

}
