/*
 * Shows a web help page inside an activity with an up button, keeping a progress bar and an
 * action-bar back item in step with page loads. The web client set in onResume shows the progress
 * bar when a page starts loading, hides it when loading ends, and both times updates the back
 * item's visibility from the WebView's history. The menu back item and the system back button both
 * step back through that history. Views are found lazily through a property delegate when first
 * read, so they must not be read before setContentView.
 */
package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.InflateException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.support.v7.app.AppCompatActivity
import com.pspdfkit.viewer.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FaqActivity : AppCompatActivity() {

    val progressBar: ProgressBar by bindView(R.id.progressBar)
    val webView: WebView by bindView(R.id.webView)

    /** Menu item in our action bar used for going back in the webview. */
    private var browserBackItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.faq_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The client and page load are set up again on every resume, so returning to the activity
     * loads the initial page again.
     */
    override fun onResume() {
        super.onResume()

        // Setup an observer for displaying our progress bar, also toggles the browser back menu items visibility.
        webView.webViewClient = object : WebViewClient()  {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
                // browserBackItem stays null until the options menu is created, so page events
                // before that leave the item unchanged.
                browserBackItem?.isVisible = webView.canGoBack()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                browserBackItem?.isVisible = webView.canGoBack()
            }
        }

        // Load the initial page.
        webView.loadUrl("https://help.example/guides/android/in-app/")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.faq_activity, menu)
        // Kept so the web client can show this item only while the WebView has history to go back
        // to.
        browserBackItem = menu?.findItem(R.id.browser_back)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.browser_back -> {
                webView.goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Back steps through web history first; only with no history left does the activity handle
        // it.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}

/** Lazily looks up and caches the view with the given id, failing if the layout doesn't contain it. */
private fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    object : ReadOnlyProperty<Activity, V> {
        // Cached after the first successful lookup; a null result is not cached, so later reads
        // call findViewById again.
        private var view: V? = null

        override fun getValue(thisRef: Activity, property: KProperty<*>): V {
            if (view == null) {
                @Suppress("UNCHECKED_CAST")
                view = thisRef.findViewById(id) as V?
            }
            return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName +
                    "#" + property.name + " with id " + resources.getResourceName(id) + " found.")
        }
    }
