/*
 * Checks the home screen's launch under Robolectric on a fixed 411 by 891 dp screen, through the
 * HomeScreen rule. A launch shows the storage locations and the demo PDFs, which are copied into
 * filesDir/documents. Without prior agreement, the policy dialog, found by its fragment tag, keeps
 * the window from taking touches. Continue stores USER_AGREED_TO_POLICY and closes the dialog,
 * while cancelling it finishes the activity. A Koin binding loaded before launch keeps the dialog
 * from showing.
 */
package com.pspdfkit.viewer.ui.activity

import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.pspdfkit.viewer.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule val home = HomeScreen()

    /**
     * The nullable cast yields null when no fragment has the tag, which the closing checks wait
     * for.
     */
    private fun policyDialog() = home.activity.supportFragmentManager.findFragmentByTag("POLICY_DIALOG_FRAGMENT_TAG") as DialogFragment?

    private fun isTouchable() = home.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    @Test
    fun launchShowsTheStorageLocationsAndTheDemoDocuments() {
        home.launch()
        home.waitForText("Getting Started.pdf")
        val texts = home.texts()
        // The message lists every text found, so a missing location shows what was there instead.
        for (location in listOf("Recent documents", "Local files", "External files")) assertTrue(texts.toString(), location in texts)
        assertTrue("Sample Notes.pdf" in texts)
        // The demo documents are copied from the assets into the app's documents folder.
        assertTrue(File(home.context.filesDir, "documents/Getting Started.pdf").isFile)
        assertTrue(isTouchable())
    }

    @Test
    fun agreeingToThePolicyStoresTheFlagAndFreesTheScreen() {
        home.launch(agreedToPolicy = false)
        home.waitFor("the policy dialog") { policyDialog()?.dialog?.isShowing == true }
        assertFalse(isTouchable())

        home.tap(home.context.getString(R.string.continue_button))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home.context).getBoolean("USER_AGREED_TO_POLICY", false))
        home.waitFor("the dialog to close") { policyDialog() == null }
        assertTrue(isTouchable())
        assertFalse(home.activity.isFinishing)
    }

    @Test
    fun disagreeingToThePolicyClosesTheApp() {
        home.launch(agreedToPolicy = false)
        home.waitFor("the policy dialog") { policyDialog()?.dialog?.isShowing == true }
        // Back or a touch outside cancels the dialog: that is disagreeing.
        policyDialog()!!.dialog!!.cancel()
        // Runs the cancel's queued work on the main looper before isFinishing is read.
        home.idle()
        assertTrue(home.activity.isFinishing)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home.context).getBoolean("USER_AGREED_TO_POLICY", false))
    }

    @Test
    fun aDisabledPolicyPopUpIsNeverShown() {
        // Binds PolicyPopUpDisabled to true before the launch that reads it.
        loadKoinModules(module { factory(named("PolicyPopUpDisabled")) { true } })
        home.launch(agreedToPolicy = false)
        home.waitForText("Local files")
        assertEquals(null, policyDialog())
        assertTrue(isTouchable())
    }
}
