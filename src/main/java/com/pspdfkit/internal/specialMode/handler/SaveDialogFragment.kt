/*
 * Shows an alert asking whether to save or discard content edits and reports the choice to the
 * parent fragment's view model. The message text travels through the fragment arguments, so it
 * survives recreation.
 */
package com.pspdfkit.internal.specialMode.handler

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.R

/**
 * Simple dialog fragment that will be used for saving dialog with AlertDialog.
 *
 * This fragment requires parent fragment with [ContentEditingViewModel].
 */
class SaveDialogFragment : DialogFragment() {

    private lateinit var viewModel: ContentEditingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the parent fragment, so this dialog shares the view model instance the parent
        // holds. It throws if the dialog is not hosted by a fragment.
        viewModel = ViewModelProvider(requireParentFragment())[ContentEditingViewModel::class]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing argument gives an empty message instead of failing.
        val message = arguments?.getString(ARG_MESSAGE) ?: ""
        return AlertDialog.Builder(requireContext())
            .apply {
                setMessage(message)
                setPositiveButton(R.string.pspdf__save) { _, _ ->
                    viewModel.onSaveDialogAction(ContentEditingViewModel.SaveDialogAction.SAVE)
                }
                setNegativeButton(R.string.pspdf__discard_changes) { _, _ ->
                    viewModel.onSaveDialogAction(ContentEditingViewModel.SaveDialogAction.DISCARD)
                }
                // Cancel, like back or an outside tap, only dismisses and sends no action to the
                // view model.
                setNeutralButton(R.string.pspdf__cancel, null)
                setCancelable(true)
            }
            .create()
    }

    companion object {

        private const val ARG_MESSAGE = "message"

        fun newInstance(message: String): SaveDialogFragment {
            return SaveDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MESSAGE, message)
                }
            }
        }
    }
}
