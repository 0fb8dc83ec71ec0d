/*
 * A vertical LinearLayout that stacks a Compose title bar above two pages, the saved-signature
 * list and the creation tabs, and shows one page at a time by visibility. The Compose parts read
 * snapshot state: the signatures list, isCreatingSignature and shouldClearCheckedItems. showPage
 * recomputes which page is visible and is called after the list or the creating flag changes. List
 * events arrive through onSignatureEvent. Finished signatures come from the creation layouts,
 * which report here as their ElectronicSignatureLayoutListener, and are passed on to Listener.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureCreationMode
import com.pspdfkit.internal.ui.composables.createComposeView
import com.pspdfkit.internal.ui.dialog.signatures.composables.DialogTitleBar
import com.pspdfkit.internal.ui.dialog.signatures.composables.SignatureList
import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.signatures.Signature
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.signatures.ElectronicSignatureOptions
import kotlinx.coroutines.launch

/**
 * The electronic signature dialog's layout: a title bar (closing the dialog, or going back to the
 * saved signatures), the saved signatures (a tap picks one; a long tap starts checking them, which
 * the delete button then deletes; the add button opens the creation) while there are any, else the
 * creation: a tab for each way of making a signature that the options allow, each an
 * [ElectronicSignatureLayout].
 */
@SuppressLint("ViewConstructor")
class ElectronicSignatureDialogLayout(
    context: Context,
    options: ElectronicSignatureOptions,
    private val listener: Listener,
) : LinearLayout(context), ElectronicSignatureLayoutListener {

    /** Told of what is done in the dialog. */
    interface Listener {
        fun onSignatureCreated(signature: Signature, isSaveSignatureChipSelected: Boolean)

        fun onSignaturePicked(signature: Signature)

        fun onSignaturesDeleted(signatures: List<Signature>)

        fun onDismiss()
    }

    private val style = SignatureLayoutStyle(context)
    /**
     * A snapshot state list, so the title bar and the list recompose whenever it is replaced or
     * shrunk.
     */
    private val signatures = mutableStateListOf<Signature>()
    /**
     * Plain state, not Compose state: it is written by showDeleteButton and read by the delete
     * button when tapped.
     */
    private var checkedSignatures: List<Signature> = emptyList()
    /**
     * A one-shot request to the list. It is set true after a delete, and the list answers with
     * OnCheckedItemsCleared, which sets it back to false so that the next delete is a change
     * again.
     */
    private val shouldClearCheckedItems = mutableStateOf(false)
    private val isCreatingSignature = mutableStateOf(false)
    private val listPage = FrameLayout(context)
    private val creationPage = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * associateWith keeps the modes' order, so the tabs follow the order of the options. A mode
     * listed twice gets a single layout and a single tab.
     */
    private val layouts: Map<SignatureCreationMode, ElectronicSignatureLayout> = options.signatureCreationModes.associateWith { mode ->
        when (mode) {
            SignatureCreationMode.DRAW -> DrawElectronicSignatureLayout(context, options, style)
            SignatureCreationMode.TYPE -> TypingElectronicSignatureLayout(context, options, style, SIGNATURE_FONTS)
            SignatureCreationMode.IMAGE -> ImageElectronicSignatureLayout(context, options, style)
        }
    }
    private val addSignatureFab = fab(R.id.pspdf__electronic_signature_add_signature_fab, style.addSignatureIcon, style.addSignatureIconColor, style.addSignatureIconBackgroundColor)
    private val deleteSignaturesFab = fab(
        R.id.pspdf__electronic_signature_delete_signatures_fab,
        style.deleteSelectedSignaturesIcon,
        style.deleteSelectedSignaturesIconColor,
        style.deleteSelectedSignaturesIconBackgroundColor,
    )

    init {
        orientation = VERTICAL
        setBackgroundColor(style.backgroundColor)
        // The title bar is the first child, so it stays on top whichever page is visible.
        addView(
            context.createComposeView {
                // Back to the saved signatures from the creation, while there are any; else closing.
                val canGoBack = isCreatingSignature.value && signatures.isNotEmpty()
                // canGoBack reads two state values, so the icon switches between back arrow and
                // close as soon as either changes.
                DialogTitleBar(
                    title = stringResource(R.string.pspdf__signature),
                    style = TextStyle(color = Color(style.textColor), fontSize = 20.sp),
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    iconRes = if (canGoBack) R.drawable.pspdf__ic_arrow_back else R.drawable.pspdf__ic_close,
                    iconColor = Color(style.textColor),
                    showAction = canGoBack,
                    onBackClick = { if (canGoBack) showCreation(false) else listener.onDismiss() },
                    backButtonModifier = Modifier.size(24.dp),
                    titleModifier = Modifier.padding(horizontal = 8.dp),
                )
            },
        )

        listPage.id = R.id.pspdf__signature_list
        listPage.addView(
            context.createComposeView {
                // toList hands the list a copy. Reading the state list here still makes this
                // composition recompose when it changes.
                SignatureList(
                    signatures = signatures.toList(),
                    onSignatureEvent = ::onSignatureEvent,
                    shouldClearCheckedItems = shouldClearCheckedItems.value,
                    modifier = Modifier.fillMaxSize(),
                    style = style,
                )
            },
        )
        addSignatureFab.setOnClickListener { showCreation(true) }
        // The listener gets the same list that was removed from the view, taken before the checked
        // items are cleared.
        deleteSignaturesFab.setOnClickListener {
            val deleted = checkedSignatures
            signatures.removeAll(deleted)
            shouldClearCheckedItems.value = true
            listener.onSignaturesDeleted(deleted)
        }
        // Hidden until a signature is checked. showDeleteButton then swaps it with the add button.
        deleteSignaturesFab.visibility = GONE
        listPage.addView(addSignatureFab, fabLayoutParams(Gravity.BOTTOM or Gravity.END))
        listPage.addView(deleteSignaturesFab, fabLayoutParams(Gravity.BOTTOM or Gravity.START))
        // Height 0 with weight 1, so this page and the creation page each fill the space below the
        // title bar whenever shown.
        addView(listPage, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        // A tab for each way of making a signature; none when there is only one.
        val tabs = TabLayout(context).apply {
            setSelectedTabIndicatorColor(style.selectedTabIndicatorColor)
            visibility = if (layouts.size > 1) VISIBLE else GONE
        }
        val content = FrameLayout(context)
        // Every layout shares the same FrameLayout. showMode leaves only one visible.
        layouts.forEach { (mode, layout) ->
            layout.setListener(this)
            content.addView(layout, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // The mode rides on the tab's tag so that selection maps back to its layout. getValue
            // finds all three modes because both maps list every one.
            val tab = tabs.newTab().setText(TAB_TITLES.getValue(mode)).setTag(mode)
            tab.view.id = TAB_IDS.getValue(mode)
            tabs.addTab(tab)
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showMode(tab.tag as SignatureCreationMode)

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // TabLayout selects the first tab it is given before this listener exists, so the first
        // mode's layout is shown here directly to match. first() needs at least one mode.
        showMode(options.signatureCreationModes.first())
        creationPage.addView(tabs)
        creationPage.addView(content, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(creationPage, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        // With no signatures yet, this shows the creation page.
        showPage()
    }

    /** The saved signatures; while there are any, and no signature is being made, they are shown. */
    fun setSignatures(signatures: List<Signature>) {
        this.signatures.clear()
        this.signatures.addAll(signatures)
        // For example, setting two signatures while not creating switches to the list, and setting
        // an empty list switches back to creation.
        showPage()
    }

    private fun fab(id: Int, icon: Int, iconColor: Int, backgroundColor: Int) = FloatingActionButton(context).apply {
        this.id = id
        setImageResource(icon)
        imageTintList = ColorStateList.valueOf(iconColor)
        backgroundTintList = ColorStateList.valueOf(backgroundColor)
    }

    private fun fabLayoutParams(gravity: Int) = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity).apply {
        val margin = resources.getDimensionPixelSize(R.dimen.pspdf__signatures_fab_margin)
        setMargins(margin, margin, margin, margin)
    }

    private fun showCreation(creating: Boolean) {
        isCreatingSignature.value = creating
        // Going back leaves nothing half made behind.
        if (!creating) layouts.values.forEach { it.reset() }
        showPage()
    }

    private fun showPage() {
        // The list shows only if signatures exist and none is being made. With zero signatures the
        // creation page always shows, and the title bar offers close.
        val showList = signatures.isNotEmpty() && !isCreatingSignature.value
        listPage.visibility = if (showList) VISIBLE else GONE
        creationPage.visibility = if (showList) GONE else VISIBLE
    }

    private fun showMode(selected: SignatureCreationMode) {
        layouts.forEach { (mode, layout) ->
            layout.visibility = if (mode == selected) VISIBLE else GONE
            // setActive goes to every layout, so exactly one is told it is active.
            layout.setActive(mode == selected)
        }
    }

    private fun onSignatureEvent(event: SignatureEvent) {
        when (event) {
            is SignatureEvent.OnSignaturePicked -> listener.onSignaturePicked(event.signature)
            is SignatureEvent.OnCheckedItemsChanged -> showDeleteButton(event.signatures.toList())
            SignatureEvent.OnCheckedItemsCleared -> {
                // Handing on an empty list hides the delete button and brings back the add button.
                shouldClearCheckedItems.value = false
                showDeleteButton(emptyList())
            }
        }
    }

    /** The delete button grows in while signatures are checked, and the add button shrinks away; the other way round after. */
    private fun showDeleteButton(checked: List<Signature>) {
        val wasShown = checkedSignatures.isNotEmpty()
        checkedSignatures = checked
        // Only a change between none checked and some checked swaps the buttons. For example,
        // going from one checked to two just stores the list and returns here.
        if (wasShown == checked.isNotEmpty()) return
        val (shown, hidden) = if (checked.isNotEmpty()) deleteSignaturesFab to addSignatureFab else addSignatureFab to deleteSignaturesFab
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope
        // With no lifecycle owner in the view tree, the buttons switch at once without animation.
        if (scope == null) {
            shown.visibility = VISIBLE
            hidden.visibility = GONE
            return
        }
        // In one coroutine, the hidden button is scaled down before the shown one is scaled up.
        scope.launch {
            hidden.scaleAnimation(ScaleAnimationType.SCALE_DOWN, SCALE_ANIMATION_DURATION_MS)
            shown.scaleAnimation(ScaleAnimationType.SCALE_UP, SCALE_ANIMATION_DURATION_MS)
        }
    }

    override fun onSignatureCreated(signature: Signature, isSaveSignatureChipSelected: Boolean) {
        // Forwards the signature and the save-chip state unchanged. Whether to save is left to the
        // Listener.
        listener.onSignatureCreated(signature, isSaveSignatureChipSelected)
    }

    // How a signature was drawn is not kept.
    override fun onSignatureUiDataCollected(signature: Signature, signatureUiData: SignatureUiData) = Unit

    private companion object {
        const val SCALE_ANIMATION_DURATION_MS = 200L
        /**
         * The fonts the typing layout offers, each built from a platform typeface.
         */
        val SIGNATURE_FONTS = listOf(
            Font("Cursive", Typeface.create("cursive", Typeface.NORMAL)),
            Font("Serif italic", Typeface.create(Typeface.SERIF, Typeface.ITALIC)),
            Font("Sans serif bold italic", Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)),
        )
        val TAB_IDS = mapOf(
            SignatureCreationMode.DRAW to R.id.pspdf__electronic_signature_tab_draw,
            SignatureCreationMode.TYPE to R.id.pspdf__electronic_signature_tab_type,
            SignatureCreationMode.IMAGE to R.id.pspdf__electronic_signature_tab_image,
        )
        val TAB_TITLES = mapOf(
            SignatureCreationMode.DRAW to R.string.pspdf__electronic_signature_draw,
            SignatureCreationMode.TYPE to R.string.pspdf__electronic_signature_type,
            SignatureCreationMode.IMAGE to R.string.pspdf__electronic_signature_image,
        )
    }
}
