package com.pspdfkit.internal.ui.dialog.stamps

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pspdfkit.R
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.internal.utilities.ViewUtils
import kotlinx.coroutines.launch

class StampPickerDialog : DialogFragment() {

    interface StampPickerDialogListener {

        fun onStampPicked(item: StampPickerItem, isCreatorOpen: Boolean)
    }

    internal lateinit var viewmodel: StampPickerViewmodel
        @VisibleForTesting internal set

    private var listener: StampPickerDialogListener? = null

    @get:VisibleForTesting
    var stampPickerItems: List<StampPickerItem> = emptyList()
        private set

    @get:VisibleForTesting
    var stampPickerLayout: StampPickerLayout? = null
        private set

    /**
     * MVVM Guidance - To keep fragments streamlined, logic and data preparation for the UI is separated from the fragment class.
     * The ViewModel better handles the lifecycle of the fragment and consumes fewer resources.
     * It is important to note that the ViewModel must never access the view hierarchy or hold a reference to the Activity or Fragment because
     * this would result in a memory leak if the ViewModel outlives those references.
     * In the case of shared ViewModel, this would mean that all instances of the shared ViewModel must not hold those references since it
     * can be used from multiple different containing Activities/Fragments.
     *
     * The ViewModel exposes [SharedFlow]'s that allow the fragment to collect data updates.
     */
    private fun observeViewModel() {
        /**
         * Collection is tied to the lifecycle of this fragment and only runs while it is at least started, so a destroyed
         * fragment no longer collects anything and there is no risk of memory leaks.
         */
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewmodel.stampData.collect { data ->
                        stampPickerItems = data.items
                        // This is null-safe because collected data may arrive when no layout is
                        // attached; the cached stampPickerItems still keeps it.
                        stampPickerLayout?.items = data.items
                    }
                }

                launch {
                    viewmodel.customStamp.collect { customStampAnnotation ->
                        customStampAnnotation?.let { stampPickerItem ->
                            stampPickerLayout?.customStampAnnotation = stampPickerItem
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a [StampPickerItem] of the custom stamp annotation created if available.
     */
    val customStamp: StampPickerItem?
        get() = stampPickerLayout?.customStampAnnotation ?: viewmodel.customStamp.value

    val items: List<StampPickerItem>
        get() {
            // The layout's list is preferred; the cached list from the view model is used when the
            // layout does not exist yet.
            val items = stampPickerLayout?.items ?: stampPickerItems
            // Only preset stamps are returned; custom stamps are filtered out.
            val (custom, preset) = items.partition { it.isCustomStamp }
            return preset
        }

    val pageIndex: Int
        get() = viewmodel.stampData.value.pageIndex

    val touchPoint: PointF?
        get() = viewmodel.stampData.value.touchedPoint

    fun setCustomStamp(item: StampPickerItem?) {
        viewmodel.updateCustomStampAnnotation(item)
    }

    fun setPageIndex(pageIndex: Int) {
        viewmodel.updatePageIndex(pageIndex)
    }

    fun setTouchPoint(pointF: PointF?) {
        viewmodel.updateTouchedPoint(pointF)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /**
         * MVVM Guidance - Below, we passed the activity hosting this fragment,
         * i.e requireActivity(), as the owner of the ViewModel.
         */
        viewmodel = ViewModelProvider(
            requireActivity(),
            StampPickerViewmodel.Factory
        )[StampPickerViewmodel::class.javaObjectType]

        // Collection waits until the fragment is STARTED, which is after setupDialog has created
        // stampPickerLayout.
        observeViewModel()

        // The style must be set before super.onCreateDialog builds the dialog with that theme.
        setStyle(STYLE_NO_FRAME, R.style.PSPDFKit_Dialog_Light_Panel_Dim)
        val stampPickerDialog = super.onCreateDialog(savedInstanceState)
        stampPickerDialog.setCancelable(true)
        return stampPickerDialog
    }

    override fun onStart() {
        super.onStart()

        dialog?.let { stampPickerDialog ->
            if (stampPickerDialog.window == null) {
                // Without a window there is nothing to size, so layout setup is skipped.
                return@let
            }
            val styledAttributes = StampPickerLayout.getStampPickerStyle(requireContext())
            val maxHeight = styledAttributes.getDimensionPixelSize(
                R.styleable.pspdf__StampPicker_pspdf__maxHeight,
                ViewUtils.dpToPx(requireContext(), DEFAULT_MAX_HEIGHT_DP)
            )
            val maxWidth = styledAttributes.getDimensionPixelSize(
                R.styleable.pspdf__StampPicker_pspdf__maxWidth,
                ViewUtils.dpToPx(requireContext(), DEFAULT_MAX_WIDTH_DP)
            )
            // The recycle call comes after both dimensions are read, since the attributes can't be
            // used afterwards.
            styledAttributes.recycle()
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            // Width drives full screen: if the screen is narrower than maxWidth, the dialog fills
            // both directions. For example, a 400px-wide screen with maxWidth 480dp at density 1
            // (480px) gets MATCH_PARENT for width and height.
            val fullscreen = screenWidth < maxWidth
            // Only the height is stretched when the screen is too short; the width stays at
            // maxWidth.
            val fullscreenHeight = screenHeight < maxHeight
            stampPickerDialog.window?.setLayout(
                when {
                    fullscreen -> ViewGroup.LayoutParams.MATCH_PARENT
                    else -> maxWidth
                },
                when {
                    fullscreen || fullscreenHeight -> ViewGroup.LayoutParams.MATCH_PARENT
                    else -> maxHeight
                }
            )
            stampPickerDialog.window?.setGravity(Gravity.CENTER)
            stampPickerDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            stampPickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The layout is told only about the width-triggered full-screen mode, not the
            // height-only case.
            stampPickerLayout?.setFullscreen(fullscreen)
        }
    }

    @SuppressLint("RestrictedApi") // super.setupDialog() is restricted to the library group.
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(
            StampPickerLayout(
                requireContext(),
                viewmodel.stampData.value.isCustomCreatorOpen,
                object : StampPickerLayout.StampPickerLayoutListener {
                    override fun onStampPicked(item: StampPickerItem, isCreatorOpen: Boolean) {
                        // The creator state is stored before notifying the listener, so a
                        // recreated layout reopens in the same mode.
                        viewmodel.updateStampCreatorOpen(isCreatorOpen)
                        listener?.onStampPicked(item, isCreatorOpen)
                    }

                    override fun onBack() {
                        // If the layout has not been created yet, back does nothing.
                        stampPickerLayout?.let { layout ->
                            if (layout.isCustomStampCreatorOpen) {
                                layout.showStampPicker()
                            } else {
                                this@StampPickerDialog.dismiss()
                            }
                        }
                    }
                }
            ).also { stampPickerLayout = it }
        )
    }

    fun showCustomStampCreator() = stampPickerLayout?.showCustomStampCreator()

    companion object {

        const val FRAGMENT_TAG = "com.pspdfkit.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG"

        private const val DEFAULT_MAX_HEIGHT_DP = 560
        private const val DEFAULT_MAX_WIDTH_DP = 480

        private fun getInstance(fragmentManager: FragmentManager): StampPickerDialog {
            // An existing fragment under FRAGMENT_TAG is reused, so at most one picker is
            // registered with this manager.
            return findFragment(fragmentManager) ?: StampPickerDialog().apply { arguments = Bundle() }
        }

        @JvmStatic
        fun findFragment(fragmentManager: FragmentManager): StampPickerDialog? {
            return fragmentManager.findFragmentByTag(FRAGMENT_TAG) as StampPickerDialog?
        }

        // This returns null when no picker is present. The listener is a plain field and is not
        // kept across recreation, so it must be reattached here.
        @JvmStatic
        fun restore(fragmentManager: FragmentManager, listener: StampPickerDialogListener): StampPickerDialog? {
            val stampPickerDialog: StampPickerDialog? = findFragment(fragmentManager)
            stampPickerDialog?.listener = listener
            return stampPickerDialog
        }

        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: StampPickerDialogListener): StampPickerDialog {
            val stampPickerDialog: StampPickerDialog = getInstance(fragmentManager)
            stampPickerDialog.listener = listener
            // The check prevents adding the same fragment a second time when it is already shown.
            if (!stampPickerDialog.isAdded) {
                stampPickerDialog.show(fragmentManager, FRAGMENT_TAG)
            }
            return stampPickerDialog
        }
    }
}
