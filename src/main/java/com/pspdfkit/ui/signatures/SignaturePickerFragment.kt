/*
 * Builds a signature picker dialog in code: a scrollable list of stored signatures above colour
 * controls, a drawing canvas, and a row with a save checkbox, a clear button and a done button.
 * Picking a stored signature or finishing a drawn one goes through onSignaturePicked, which tells
 * the listener and dismisses; closing any other way calls the listener's onDismiss. The listener
 * and storage live only in fields, not in the arguments. After recreation they are null until show
 * or restore hands them over again; only the options survive in the arguments.
 */
package com.pspdfkit.ui.signatures

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.ui.dialog.signatures.LegacySignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureControllerView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.signatures.storage.SignatureStorage

/**
 * The signature picker: the saved signatures (a tap picks one, a long tap deletes it) above a canvas
 * to draw a new one, which the storage keeps as the saving strategy says.
 */
class SignaturePickerFragment : DialogFragment() {
    private var listener: OnSignaturePickedListener? = null
    private var signatureStorage: SignatureStorage? = null
    /**
     * Set by onSignaturePicked so onDismiss can tell a pick from a plain close.
     */
    private var picked = false

    /**
     * Read from the arguments on each access; the non-null assertion means the fragment must have
     * been created by show, which puts the options there.
     */
    private val options: SignatureOptions
        get() = requireArguments().getParcelable(ARG_OPTIONS)!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = ViewUtils.dpToPx(context, 16)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val savedList = LinearLayout(context).apply {
            id = R.id.pspdf__signature_list
            orientation = LinearLayout.VERTICAL
        }
        // The scroll view has weight 1, so it takes whatever height is left after the fixed 200 dp
        // canvas and the button row.
        root.addView(ScrollView(context).apply { addView(savedList) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // On a recreated picker the storage is still null here, so the list starts empty until
        // restore fills it.
        showSavedSignatures(savedList)

        val canvas = LegacySignatureCanvasView(context).apply { id = R.id.pspdf__signature_canvas_view }
        // The ink colour buttons: a tap opens them, a tap on one draws in its colour.
        root.addView(SignatureControllerView(context).apply {
            id = R.id.pspdf__signature_controller_view
            setListener(object : SignatureControllerView.Listener {
                override fun onInkColorChange(color: Int) {
                    canvas.inkColor = color
                }
            })
        })
        root.addView(canvas, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 200)))
        val saveSignature = CheckBox(context).apply {
            id = R.id.pspdf__signature_save_checkbox
            setText(R.string.pspdf__signature_save)
            // The checkbox is shown only for SAVE_IF_SELECTED, the only strategy whose save
            // decision reads it.
            visibility = if (options.signatureSavingStrategy == SignatureSavingStrategy.SAVE_IF_SELECTED) View.VISIBLE else View.GONE
        }
        val buttons = LinearLayout(context).apply { setPadding(padding, 0, padding, 0) }
        buttons.addView(saveSignature, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            id = R.id.pspdf__signature_clear_button
            setText(R.string.pspdf__electronic_signature_clear_signature)
            setOnClickListener { canvas.clearCanvas() }
        })
        buttons.addView(Button(context).apply {
            id = R.id.pspdf__signature_done_button
            setText(R.string.pspdf__done)
            setOnClickListener {
                // With nothing drawn the signature is null and the tap does nothing, leaving the
                // dialog open.
                val signature = canvas.currentlyDrawnSignature ?: return@setOnClickListener
                val save = when (options.signatureSavingStrategy) {
                    SignatureSavingStrategy.ALWAYS_SAVE -> true
                    SignatureSavingStrategy.SAVE_IF_SELECTED -> saveSignature.isChecked
                    SignatureSavingStrategy.NEVER_SAVE -> false
                }
                // For example, with SAVE_IF_SELECTED and the box unchecked, save is false: the
                // signature still goes to the listener but is not added to the storage. A null
                // storage also skips saving.
                if (save) {
                    signatureStorage?.addSignature(signature)
                }
                onSignaturePicked(signature)
            }
        })
        root.addView(buttons)
        return AlertDialog.Builder(context).setView(root).create()
    }

    private fun showSavedSignatures(savedList: LinearLayout) {
        // The list is rebuilt from scratch on each call, which is how a long-tap delete refreshes
        // it; with no storage it stays empty.
        savedList.removeAllViews()
        val storage = signatureStorage ?: return
        for (signature in storage.getSignatures()) {
            savedList.addView(SignatureView(requireContext()).apply {
                setSignature(signature)
                setOnClickListener { onSignaturePicked(signature) }
                setOnLongClickListener {
                    // Returning true consumes the long tap, so it does not also fire the click
                    // that would pick the deleted signature.
                    storage.removeSignatures(listOf(signature))
                    showSavedSignatures(savedList)
                    true
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(requireContext(), 64)))
        }
    }

    private fun onSignaturePicked(signature: Signature) {
        picked = true
        listener?.onSignaturePicked(signature)
        // dismissAllowingStateLoss lets the pick close the dialog even when the fragment's state
        // has already been saved.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing without a signature (and not for a recreation) tells the listener.
        if (!picked && activity?.isChangingConfigurations != true) {
            listener?.onDismiss()
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "com.pspdfkit.ui.signatures.SignaturePickerFragment.FRAGMENT_TAG"
        private const val ARG_OPTIONS = "Nutrient.SignaturePickerFragment.Options"

        /** Shows the picker, or hands an open one the listener and storage. */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            listener: OnSignaturePickedListener?,
            signatureOptions: SignatureOptions,
            signatureStorage: SignatureStorage?,
        ): SignaturePickerFragment {
            // An open picker found by tag is reused with the options it was created with; the
            // signatureOptions passed here then go unused.
            val fragment = restore(fragmentManager, listener, signatureStorage) ?: SignaturePickerFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_OPTIONS, signatureOptions) }
                this.listener = listener
                this.signatureStorage = signatureStorage
            }
            // A reused picker is already added, so it is not shown a second time.
            if (!fragment.isAdded) {
                fragment.show(fragmentManager, FRAGMENT_TAG)
            }
            return fragment
        }

        /** Hands the picker that is open (after a recreation) the listener and storage; null if none is open. */
        @JvmStatic
        fun restore(
            fragmentManager: FragmentManager,
            listener: OnSignaturePickedListener?,
            signatureStorage: SignatureStorage?,
        ): SignaturePickerFragment? {
            // Without an open picker nothing is changed and null is returned.
            val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? SignaturePickerFragment ?: return null
            fragment.listener = listener
            fragment.signatureStorage = signatureStorage
            // A picker recreated before it had the storage lists the saved signatures now.
            fragment.dialog?.findViewById<LinearLayout>(R.id.pspdf__signature_list)?.let { fragment.showSavedSignatures(it) }
            return fragment
        }
    }
}
