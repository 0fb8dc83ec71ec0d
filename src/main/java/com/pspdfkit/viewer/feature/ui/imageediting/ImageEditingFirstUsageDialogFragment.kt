/*
 * Builds the promo dialog from an inflated layout and starts the presenter with this fragment as
 * its view when the dialog is created. The presenter is stopped when the fragment is destroyed.
 * Taps go to the listener set through setListener. The companion's show method keeps a second copy
 * from appearing.
 */
package com.pspdfkit.viewer.feature.ui.imageediting

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage
import com.pspdfkit.viewer.shared.R
import org.koin.android.ext.android.inject

/**
 * The promo shown the first time an image is opened as a document: what image editing offers, a
 * link to the upgrade screen, and "start annotating", which keeps it from showing again.
 */
class ImageEditingFirstUsageDialogFragment : DialogFragment(), ImageEditingFirstUsageView {
    private val presenter: ImageEditingFirstUsagePresenter by inject()
    private var listener: ImageEditingFirstUsageView.Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.image_editing_first_usage_view, null)
        // Both views are looked up with safe calls, so a layout lacking either one simply gets no
        // click handler.
        view.findViewById<View>(R.id.pro_layout)?.setOnClickListener { listener?.proSubscriptionLinkClicked() }
        view.findViewById<View>(R.id.start_annotating_btn)?.setOnClickListener {
            listener?.startAnnotatingClicked()
            // Dismissal follows the listener call, so the choice is reported before the promo
            // closes.
            dismiss()
        }
        presenter.start(this)
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stop()
    }

    override fun navigateBillingScreen() {
        // Opens the upgrade screen on the image editing feature page by passing that page's
        // position.
        BillingActivity.navigateBillingScreen(requireActivity(), FeaturePage.IMAGE_EDITING_PAGE.position)
    }

    override fun setListener(listener: ImageEditingFirstUsageView.Listener) {
        this.listener = listener
    }

    companion object {
        private const val TAG = "ImageEditingFirstUsageDialogFragment"

        /** Shows the promo, unless it is showing already. */
        fun showImageEditingFirstUsageScreen(activity: FragmentActivity) {
            val fragmentManager = activity.supportFragmentManager
            // A fragment under TAG means the promo is already showing; once state is saved,
            // committing the show would throw, so the promo is skipped instead.
            if (fragmentManager.findFragmentByTag(TAG) == null && !fragmentManager.isStateSaved) {
                ImageEditingFirstUsageDialogFragment().show(fragmentManager, TAG)
            }
        }
    }
}
