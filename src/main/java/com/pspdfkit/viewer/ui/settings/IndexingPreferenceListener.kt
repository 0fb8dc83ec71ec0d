package com.pspdfkit.viewer.ui.settings

import android.preference.Preference
import android.support.v7.app.AlertDialog

import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.modules.fts.FTSIndexingService

internal class IndexingPreferenceListener(val fragment: SettingsFragment) : Preference.OnPreferenceChangeListener {

    /**
     * Only a Boolean false opens the dialog.
     */
    override fun onPreferenceChange(preference: Preference?, value: Any?): Boolean {
        if (value is Boolean && !value) {
            // We ask the user to confirm disabling indexing service
            AlertDialog.Builder(fragment.activity)
                    .setTitle(R.string.indexing_title)
                    .setMessage(R.string.indexing_message)
                    .setNegativeButton(R.string.disable_indexing, DisableIndexingDialogListener(this, preference))
                    .setNeutralButton(R.string.btn_negative_cancel, null)
                    .show()

            // We don't actually set it just yet, this is done in DisableIndexingDialogListener if user confirms
            return false
        }

        // Indexing is not being disabled, so let the background service update accordingly
        FTSIndexingService.startOrStop(fragment.activity)
        // True and non-Boolean values are accepted immediately.
        return true
    }
}
