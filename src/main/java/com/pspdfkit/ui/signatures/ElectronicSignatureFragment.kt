package com.pspdfkit.ui.signatures

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureCreationMode
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.document.image.ImagePicker
import com.pspdfkit.internal.ui.dialog.signatures.DrawElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.ImageElectronicSignatureCanvasView
import com.pspdfkit.internal.ui.dialog.signatures.SaveSignatureChip
import com.pspdfkit.internal.ui.dialog.signatures.SignatureControllerView
import com.pspdfkit.internal.ui.dialog.signatures.SignatureView
import com.pspdfkit.internal.ui.dialog.signatures.TypingElectronicSignatureCanvasView
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.signatures.Signature
import com.pspdfkit.signatures.listeners.OnSignaturePickedListener
import com.pspdfkit.signatures.storage.SignatureStorage

/**
 * The electronic signature dialog: the saved signatures (a tap picks one, a long tap deletes it),
 * and a tab for each way of making a new one that the options allow: draw it, type it (the name in
 * a chosen font and colour), or pick an image. The new signature is kept as the saving strategy
 * says.
 */
class ElectronicSignatureFragment : DialogFragment() {
    private var listener: OnSignaturePickedListener? = null
    private var signatureStorage: SignatureStorage? = null
    private var picked = false

    private val options: ElectronicSignatureOptions
        get() = requireArguments().getParcelable(ARG_OPTIONS)!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = ViewUtils.dpToPx(context, 16)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val savedList = LinearLayout(context).apply {
            id = R.id.pspdf__signature_list
            orientation = LinearLayout.VERTICAL
        }
        root.addView(ScrollView(context).apply { addView(savedList) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        showSavedSignatures(savedList)

        val drawCanvas = DrawElectronicSignatureCanvasView(context).apply {
            inkThickness = options.defaultThickness
            inkAlpha = options.defaultAlpha
        }
        val typingCanvas = TypingElectronicSignatureCanvasView(context)
        val imagePicker = ImagePicker(childFragmentManager, IMAGE_PICKER_TAG)
        val imageCanvas = ImageElectronicSignatureCanvasView(context) { imagePicker.startImageGallery() }
        imagePicker.setOnImagePickedListener(object : ImagePicker.OnImagePickedListener {
            override fun onImagePicked(imageUri: Uri) {
                val bitmap = context.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) } ?: return
                imageCanvas.setImage(bitmap)
            }

            override fun onImagePickerCancelled() = Unit

            override fun onImagePickerUnknownError() = Unit

            override fun onCameraPermissionDeclined(userDeclinedForeverOrPolicyIsSet: Boolean) = Unit
        })

        // The fonts a typed signature is offered in, each shown with the typed name.
        val fonts = LinearLayout(context).apply { id = R.id.pspdf__electronic_signature_font_list }
        for (font in SIGNATURE_FONTS) {
            fonts.addView(Button(context).apply {
                isAllCaps = false
                typeface = font
                setText(R.string.pspdf__electronic_signature_type_signature_hint)
                setOnClickListener { typingCanvas.setSelectedFont(font) }
            })
        }
        typingCanvas.setSelectedFont(SIGNATURE_FONTS[0])
        typingCanvas.setOnSignatureTypedListener(object : TypingElectronicSignatureCanvasView.OnSignatureTypedListener {
            override fun afterTextChanged(editable: Editable?) {
                // Each font shows the typed name (its hint while nothing is typed).
                val name = editable?.toString().orEmpty().ifEmpty { getString(R.string.pspdf__electronic_signature_type_signature_hint) }
                for (i in 0 until fonts.childCount) {
                    (fonts.getChildAt(i) as Button).text = name
                }
            }
        })
        val typingPage = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(typingCanvas, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(HorizontalScrollView(context).apply { addView(fonts) })
        }

        // The ink colour buttons colour both the drawn and the typed signature.
        val colors = SignatureControllerView(context).apply {
            id = R.id.pspdf__signature_controller_view
            setListener(object : SignatureControllerView.Listener {
                override fun onInkColorChange(color: Int) {
                    drawCanvas.inkColor = color
                    typingCanvas.setInkColor(color)
                }
            })
        }
        val pages = mapOf(SignatureCreationMode.DRAW to drawCanvas, SignatureCreationMode.TYPE to typingPage, SignatureCreationMode.IMAGE to imageCanvas)
        val content = FrameLayout(context)
        val tabs = LinearLayout(context)
        var mode = options.signatureCreationModes.first()
        fun select(selected: SignatureCreationMode) {
            mode = selected
            pages.forEach { (pageMode, page) -> page.visibility = if (pageMode == selected) View.VISIBLE else View.GONE }
            colors.visibility = if (selected == SignatureCreationMode.IMAGE) View.GONE else View.VISIBLE
        }
        for (creationMode in options.signatureCreationModes) {
            content.addView(pages.getValue(creationMode), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            tabs.addView(Button(context).apply {
                id = TAB_IDS.getValue(creationMode)
                setText(TAB_TITLES.getValue(creationMode))
                setOnClickListener { select(creationMode) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        select(mode)
        root.addView(tabs)
        root.addView(colors)
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 200)))

        // The save chip, offered when the strategy leaves saving to the user: a tap selects it.
        val saveSignature = SaveSignatureChip(context).apply {
            id = R.id.pspdf__signature_save_checkbox
            setText(R.string.pspdf__signature_save)
            setOnClickListener { isSelected = !isSelected }
            visibility = if (options.signatureSavingStrategy == SignatureSavingStrategy.SAVE_IF_SELECTED) View.VISIBLE else View.GONE
        }
        val buttons = LinearLayout(context).apply { setPadding(padding, 0, padding, 0) }
        buttons.addView(saveSignature, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            id = R.id.pspdf__signature_done_button
            setText(R.string.pspdf__done)
            setOnClickListener {
                val signature = when (mode) {
                    SignatureCreationMode.DRAW -> drawCanvas.currentlyDrawnSignature
                    SignatureCreationMode.TYPE -> typingCanvas.currentlyTypedSignature
                    SignatureCreationMode.IMAGE -> imageCanvas.currentSignature
                } ?: return@setOnClickListener
                val save = when (options.signatureSavingStrategy) {
                    SignatureSavingStrategy.ALWAYS_SAVE -> true
                    SignatureSavingStrategy.SAVE_IF_SELECTED -> saveSignature.isSelected
                    SignatureSavingStrategy.NEVER_SAVE -> false
                }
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
        savedList.removeAllViews()
        val storage = signatureStorage ?: return
        for (signature in storage.getSignatures()) {
            savedList.addView(SignatureView(requireContext()).apply {
                setSignature(signature)
                setOnClickListener { onSignaturePicked(signature) }
                setOnLongClickListener {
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
        private const val IMAGE_PICKER_TAG = "com.pspdfkit.ui.signatures.ElectronicSignatureFragment.IMAGE_PICKER_TAG"
        private const val ARG_OPTIONS = "Nutrient.ElectronicSignatureFragment.Options"
        private val SIGNATURE_FONTS = listOf(
            Typeface.create("cursive", Typeface.NORMAL),
            Typeface.create(Typeface.SERIF, Typeface.ITALIC),
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC),
        )
        private val TAB_IDS = mapOf(
            SignatureCreationMode.DRAW to R.id.pspdf__electronic_signature_tab_draw,
            SignatureCreationMode.TYPE to R.id.pspdf__electronic_signature_tab_type,
            SignatureCreationMode.IMAGE to R.id.pspdf__electronic_signature_tab_image,
        )
        private val TAB_TITLES = mapOf(
            SignatureCreationMode.DRAW to R.string.pspdf__electronic_signature_draw,
            SignatureCreationMode.TYPE to R.string.pspdf__electronic_signature_type,
            SignatureCreationMode.IMAGE to R.string.pspdf__electronic_signature_image,
        )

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
            fragment.dialog?.findViewById<LinearLayout>(R.id.pspdf__signature_list)?.let { fragment.showSavedSignatures(it) }
            return fragment
        }
    }
}
