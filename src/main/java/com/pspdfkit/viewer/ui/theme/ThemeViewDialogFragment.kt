/*
 * Shows a dialog holding a palette theme picker and ties its presenter to the fragment lifecycle.
 * onCreateDialog builds the picker and stores it in themeView, onStart hands that view to the
 * presenter, and onStop stops the presenter. Whether the dialog is closed with the Done button or
 * cancelled, it removes the show-dialog extra from the activity intent and clears the
 * not-touchable flag, so the activity window accepts touches again.
 */
package com.pspdfkit.viewer.ui.theme

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.pspdfkit.viewer.R
import org.koin.android.ext.android.inject

/**
 * This dialog allows the user to customize which theme to use for the application.
 */
class ThemeViewDialogFragment : DialogFragment() {

    /**
     * Set in onCreateDialog, which runs before onStart reads it; reading it earlier throws.
     */
    private lateinit var themeView: ThemeView

    private val themePresenter: ThemePresenter by inject()

    private fun clearExtrasAndTouchEventFlags() {
        // Does nothing if the fragment is no longer attached to an activity.
        val activity = activity ?: return

        activity.intent?.removeExtra(SHOW_THEME_DIALOG_EXTRA)
        // Make the activity window touchable again.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onCancel(dialog: DialogInterface) {
        clearExtrasAndTouchEventFlags()
        super.onCancel(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Make sure the window will be touchable when the dialog is shown
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val pickerView = PaletteThemePickerView(context, null)
        themeView = pickerView
        // Fade the picker in once it has been laid out.
        pickerView.post {
            pickerView.alpha = 0f
            pickerView.animate().alpha(1f).duration = 700
        }
        // Only a negative button is set. Its handler repeats the cleanup from onCancel because a
        // button press dismisses the dialog instead of cancelling it.
        return AlertDialog.Builder(context)
            .setView(pickerView)
            .setTitle(R.string.pspdf__settings_menu_theme)
            .setNegativeButton(R.string.btn_neutral_done) { _, _ -> clearExtrasAndTouchEventFlags() }
            .create()
    }

    override fun onStart() {
        // The presenter gets themeView only after the dialog has built it, and it is stopped in
        // onStop.
        themePresenter.start(themeView)
        super.onStart()
    }

    override fun onStop() {
        themePresenter.stop()
        super.onStop()
    }

    companion object {
        const val THEME_DIALOG_FRAGMENT_TAG = "THEME_DIALOG_FRAGMENT_TAG"
        /**
         * Removed from the activity intent whenever the dialog is closed through Done or by
         * cancelling.
         */
        const val SHOW_THEME_DIALOG_EXTRA = "com.pspdfkit.viewer.SHOW_THEME_DIALOG_EXTRA"
    }
}
