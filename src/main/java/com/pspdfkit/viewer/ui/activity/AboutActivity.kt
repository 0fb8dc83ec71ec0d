/*
 * Shows an about screen with the framework and app versions, and wires its buttons to
 * attributions, help, feedback, a vendor web page, a store rating page and a hidden maintenance
 * screen. onCreate sets the layout and attaches the click handlers once. onStart runs on every
 * return to the screen: it decides whether the maintenance button is visible and, while
 * maintenance mode is off, arms a tap counter on the app version item. System back and toolbar
 * home both close the screen with the same closing animation.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.e.a.a.aj
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.support.SupportCenter
import com.pspdfkit.viewer.ui.theme.ActionBarMode
import com.pspdfkit.viewer.ui.theme.ThemedActivity
import com.pspdfkit.viewer.ui.widget.AboutScreenItem
import com.pspdfkit.viewer.utils.device.InstallationInfo
import com.pspdfkit.viewer.utils.preferences.FeedbackPreferences
import com.pspdfkit.viewer.utils.showToast

class AboutActivity : ThemedActivity() {

    private val appPackageName = "com.pspdfkit.viewer"
    private val installationInfo: InstallationInfo by injector.a.a(InstallationInfoType(), null)
    /**
     * These lazy lookups must first be read after setContentView in onCreate, or findViewById has
     * no layout to search; onStart and the click handlers meet this.
     */
    private val appVersion by lazy { findViewById<AboutScreenItem>(R.id.appVersion) }
    private val maintenanceModeButton by lazy { findViewById<Button>(R.id.maintenanceModeButton) }

    override fun getActionBarMode() = ActionBarMode.NO_ACTION_BAR

    override fun onBackPressed() {
        super.onBackPressed()
        // Calling this right after the back handling applies the closing animation to this
        // transition instead of the default one.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.about_activity)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.b(true)

        findViewById<AboutScreenItem>(R.id.frameworkVersion).value = "5.1.0-84808-g93e9e4d"
        val appVersionName = "3.1.1 (3600)"
        appVersion.value = appVersionName

        findViewById<View>(R.id.acknowledgementButton)?.setOnClickListener { startActivity(Intent(this@AboutActivity, AttributionsActivity::class.java)) }
        findViewById<View>(R.id.helpButton)?.setOnClickListener(o@ { SupportCenter.showHelp() })
        findViewById<View>(R.id.feedbackButton)?.setOnClickListener o@ {
            val feedbackPreferences = FeedbackPreferences(this@AboutActivity)
            // Trimming means a value of only whitespace counts as empty, so it also falls through
            // to the in-app form.
            val helpURI = feedbackPreferences.feedbackPageURI?.trim()
            if (TextUtils.isEmpty(helpURI) || TextUtils.isEmpty(feedbackPreferences.appInstanceID?.trim())) {
                // Without a stored feedback page URI and instance ID, use the in-app feedback form.
                startActivity(Intent(this@AboutActivity, FeedbackActivity::class.java))
            } else {
                SupportCenter.showFeedback()
            }
        }
        findViewById<View>(R.id.pspdfkitLogo).setOnClickListener(o@ {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example")))
        })
        findViewById<View>(R.id.ratingButton).setOnClickListener(o@ {
            openRatingPage()
        })
        maintenanceModeButton.setOnClickListener {
            // The mode is checked again at tap time, so the button does nothing if the mode has
            // been switched off since onStart made it visible.
            if (MaintenanceActivity.isMaintenanceModeEnabled(this)) {
                startActivity(Intent(this, MaintenanceActivity::class.java))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Same closing animation as onBackPressed, so both ways out look alike.
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        val view = appVersion
        if (MaintenanceActivity.isMaintenanceModeEnabled(this)) {
            maintenanceModeButton.visibility = View.VISIBLE
        } else {
            maintenanceModeButton.visibility = View.GONE
            // Tapping the app version 20 times enables maintenance mode.
            var maintenanceModeClickCount = 0
            view.setOnClickListener(o@ {
                maintenanceModeClickCount += 1
                if (maintenanceModeClickCount >= 20) {
                    // Dropping the listener on the 20th tap stops further taps from enabling the
                    // mode again and showing the toast again.
                    view.setOnClickListener(null)
                    MaintenanceActivity.setMaintenanceModeEnabled(this, true)
                    showToast(R.string.toast_maintenance_mode_enabled)
                    maintenanceModeButton.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * The try wraps both store branches, so if no app handles the store-specific link, the generic
     * rating web page opens instead.
     */
    private fun openRatingPage() = try {
        if (installationInfo.isInstalledFromAmazon()) {
            openUrlFromResource(R.string.amazon_rating_website)
        } else {
            openUrlFromResource(R.string.rating_uri)
        }
    } catch (e: ActivityNotFoundException) {
        openUrlFromResource(R.string.rating_website)
    }

    private fun openUrlFromResource(@StringRes stringID: Int) {
        // The package name fills any format placeholder in the string resource, so the same
        // resources can build links for this app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(stringID, appPackageName)))
        startActivity(intent)
    }

    private class InstallationInfoType : aj<InstallationInfo>()

    companion object
}
