/*
 * Shows an Instant PDF document with a white back arrow in the action bar. Whenever the activity
 * finishes, including through that arrow, it removes the Instant client's local storage first.
 */
package com.pspdfkit.viewer.ui.activity.instant

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.pspdfkit.instant.ui.InstantPdfActivity
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.shared.utils.compatToTinted

class InstantDemoActivity : InstantPdfActivity() {

    override fun finish() {
        // The ?. calls skip the removal when no document or Instant client is loaded.
        document?.instantClient?.removeLocalStorage()

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.apply {
            setHomeAsUpIndicator(
                ContextCompat.getDrawable(this@InstantDemoActivity, R.drawable.ic_back)?.compatToTinted(Color.WHITE)
            )
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Going through finish() makes the up button clear local storage too. Returning
                // true marks the tap as handled, so the superclass never sees it.
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
