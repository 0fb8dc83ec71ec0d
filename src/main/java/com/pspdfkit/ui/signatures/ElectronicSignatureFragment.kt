package com.pspdfkit.ui.signatures

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureDialogLayout
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.signatures.storage.SignatureStorage

/**
 * The electronic signature dialog, laid out by [ElectronicSignatureDialogLayout]: the saved
 * signatures (picked with a tap, deleted once checked) and a tab for each way of making a new one
 * that the options allow: draw it, type it (the name in a chosen font and colour), or pick an image.
 * The new signature is kept as the saving strategy says.
 */
class ElectronicSignatureFragment : DialogFragment(), ElectronicSignatureDialogLayout.Listener {
    private var listener: OnSignaturePickedListener? = null
    private var signatureStorage: SignatureStorage? = null
    private var picked = false
    private var dialogLayout: ElectronicSignatureDialogLayout? = null

    private val options: ElectronicSignatureOptions
        get() = requireArguments().getParcelable(ARG_OPTIONS)!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val layout = ElectronicSignatureDialogLayout(context, options, this)
        signatureStorage?.let { layout.setSignatures(it.getSignatures()) }
        dialogLayout = layout
        // The dialog's size where the screen has room for it; the whole screen otherwise.
        val hasSpaceForDialog = DeviceUtils.hasSpaceForDialog(
            context.resources,
            R.dimen.pspdf__electronic_signature_dialog_width,
            R.dimen.pspdf__electronic_signature_dialog_height,
        )
        return AppCompatDialog(context).apply {
            setContentView(layout)
            window?.setLayout(
                if (hasSpaceForDialog) context.resources.getDimensionPixelSize(R.dimen.pspdf__electronic_signature_dialog_width) else ViewGroup.LayoutParams.MATCH_PARENT,
                if (hasSpaceForDialog) context.resources.getDimensionPixelSize(R.dimen.pspdf__electronic_signature_dialog_height) else ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }

    override fun onSignatureCreated(signature: Signature, isSaveSignatureChipSelected: Boolean) {
        val save = when (options.signatureSavingStrategy) {
            SignatureSavingStrategy.ALWAYS_SAVE -> true
            SignatureSavingStrategy.SAVE_IF_SELECTED -> isSaveSignatureChipSelected
            SignatureSavingStrategy.NEVER_SAVE -> false
        }
        if (save) {
            signatureStorage?.addSignature(signature)
        }
        onSignaturePicked(signature)
    }

    override fun onSignaturesDeleted(signatures: List<Signature>) {
        signatureStorage?.removeSignatures(signatures)
    }

    override fun onDismiss() {
        dismissAllowingStateLoss()
    }

    override fun onSignaturePicked(signature: Signature) {
        picked = true
        listener?.onSignaturePicked(signature)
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
        private const val FRAGMENT_TAG = "com.pspdfkit.ui.signatures.ElectronicSignatureFragment.FRAGMENT_TAG"
        private const val ARG_OPTIONS = "Nutrient.ElectronicSignatureFragment.Options"

        /** Shows the dialog, or hands an open one the listener and storage. */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            listener: OnSignaturePickedListener?,
            options: ElectronicSignatureOptions,
            signatureStorage: SignatureStorage?,
        ): ElectronicSignatureFragment {
            val fragment = restore(fragmentManager, listener, signatureStorage) ?: ElectronicSignatureFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_OPTIONS, options) }
                this.listener = listener
                this.signatureStorage = signatureStorage
            }
            if (!fragment.isAdded) {
                fragment.show(fragmentManager, FRAGMENT_TAG)
            }
            return fragment
        }

        /** Hands the dialog that is open (after a recreation) the listener and storage; null if none is open. */
        @JvmStatic
        fun restore(
            fragmentManager: FragmentManager,
            listener: OnSignaturePickedListener?,
            signatureStorage: SignatureStorage?,
        ): ElectronicSignatureFragment? {
            val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as? ElectronicSignatureFragment ?: return null
            fragment.listener = listener
            fragment.signatureStorage = signatureStorage
            signatureStorage?.let { fragment.dialogLayout?.setSignatures(it.getSignatures()) }
            return fragment
        }
    }
}
