/*
 * Hosts the settings screens: it installs the toolbar as an action bar with Up enabled, adds
 * MainSettingsFragment on first creation, and finishes with a slide-out animation on back. The Up
 * button is routed through the back dispatcher, so both exits play the same close transition.
 */
package com.pspdfkit.viewer.ui.settings

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.ui.theme.BaseViewerActivity

class SettingsActivity : BaseViewerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content, MainSettingsFragment())
                .commit()
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // API 34 and later use the per-activity close transition, while older versions use
                // the deprecated overridePendingTransition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.slide_in_left, R.anim.slide_out_right)
                } else {
                    @Suppress("DEPRECATION")
                    overridePendingTransition(com.pspdfkit.viewer.R.anim.slide_in_left, com.pspdfkit.viewer.R.anim.slide_out_right)
                }

                finish()
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is handled as a back press, so it reaches the callback registered in onCreate.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Pads the toolbar by the status-bar inset.
     */
    override fun adaptToInsets(insetStatusBar: Int, insetNavigationBar: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        applyStatusBarInsetToToolbar(toolbar, insetStatusBar)
    }
}
