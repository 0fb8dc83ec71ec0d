/*
 * Shows the billing screen in a window that wraps its content, caps the content's width, and hands
 * the view to a presenter while the activity is started. onCreate builds the view, sets its pager
 * position from the intent extra and keeps the view for onStart. onStart and onStop bracket the
 * presenter's work, so it runs only while the screen is visible.
 */
package com.pspdfkit.viewer.billing.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup.LayoutParams
import android.widget.ScrollView
import androidx.core.view.updateLayoutParams
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.dpToPixels
import com.pspdfkit.viewer.shared.utils.layoutId
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity
import org.koin.android.ext.android.inject

class BillingActivity : BaseViewerActivity() {

    companion object {
        private const val SELECTION = "selection"
        /**
         * The selection goes in as an int extra, and onCreate reads it back as the starting pager
         * position. It defaults to 0.
         */
        fun navigateBillingScreen(context: Context, selection: Int = 0) {
            val intent = Intent(context, BillingActivity::class.java)
            intent.putExtra(SELECTION, selection)
            context.startActivity(intent)
        }
    }

    private val billingPresenter: BillingPresenter by inject()
    private val content: ScrollView by layoutId(R.id.content)
    private lateinit var billingView: BillingView

    /**
     * Returns the smaller of the window width and dpToPixels(600f), truncated to Int. For example,
     * a 1080 px window with a cap of 1800.0 gives 1080.
     */
    private fun calculateWindowWidth(): Int {
        val widthAvailable: Int
        // On API 30 and above the width comes from the current window's bounds. Older versions use
        // the deprecated display size, and only its x value is kept.
        if (Build.VERSION.SDK_INT >= 30) {
            widthAvailable = windowManager.currentWindowMetrics.bounds.let {
                Point(it.width(), it.height())
            }.x
        } else {
            val size = Point()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getSize(size)
            widthAvailable = size.x
        }

        val maxWidth = dpToPixels(600f)
        return minOf(widthAvailable, maxWidth.toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val billingView = BillingViewImpl(this, null)
        setContentView(billingView)
        // A missing extras bundle gives 0, and so does a missing key, because getInt returns 0 for
        // it.
        val selection = intent?.extras?.getInt(SELECTION) ?: 0
        billingView.setPagerCurrentPosition(selection)
        // Stored so that onStart, which always runs after onCreate, can pass the view to the
        // presenter.
        this.billingView = billingView
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The window wraps its content, so the layout params set on content below decide its size.
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        content.updateLayoutParams<LayoutParams> {
            // In portrait, landscape or other layouts that are smaller than `maxWidth` we want to go almost edge-to-edge.
            width = calculateWindowWidth()
            height = LayoutParams.MATCH_PARENT
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the activity, but the call still falls through to super, and super's result
        // is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        billingPresenter.start(billingView, this)
    }

    override fun onStop() {
        super.onStop()
        // Cancels the offer collection that onStart started, so a later onStart begins a fresh
        // one.
        billingPresenter.stop()
    }
}
