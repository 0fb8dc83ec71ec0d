package com.pspdfkit.internal.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.pspdfkit.R
import com.pspdfkit.internal.jni.NativeLicense
import com.pspdfkit.internal.utilities.ActivityContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows a dialog with the SDK version and the raw license data on top of the current activity.
 */
internal object SdkInfoDialog {
    @JvmStatic
    fun showSdkInfoDialog(): Boolean {
        // Without a current activity, nothing is shown and false is returned.
        val activityContext: Activity = ActivityContextProvider.activityContext ?: return false

        // The dialog has to be created and shown on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            AlertDialog.Builder(activityContext)
                .setTitle("Nutrient for Android 12.1.0-dev")
                .setMessage(NativeLicense.rawJsonString())
                .setPositiveButton(activityContext.getText(R.string.pspdf__ok), null)
                .create()
                .show()
        }

        // True only means the dialog was scheduled; it appears later, once the main thread runs
        // the launched block.
        return true
    }
}
