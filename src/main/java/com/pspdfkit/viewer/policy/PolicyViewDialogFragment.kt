/*
 * Shows the privacy policy as a dialog and passes its user actions to an injected PolicyPresenter.
 * onStart starts the presenter, which registers the fragment as its listener, and onStop detaches
 * it. Continue clears the host window's not-touchable flag, reports agreement and dismisses the
 * dialog. Cancelling clears the same flag and is handled as disagreement, which finishes the host
 * task. The companion functions show the dialog at most once per fragment manager and dismiss it
 * by tag.
 */
package com.pspdfkit.viewer.policy

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.utils.getColorFromAttr
import org.koin.android.ext.android.inject
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin

class PolicyViewDialogFragment : DialogFragment(), PolicyView {

    /**
     * Set by the presenter in onStart; until then a continue tap reaches no one.
     */
    private var listener: PolicyView.Listener? = null
    /**
     * Held from onAttach to onDetach; onCreateDialog falls back to the default dialog when it is
     * null, and closeApplication casts it to AppCompatActivity.
     */
    private var dialogFragmentContext: Context? = null

    private var isMarkdownLinkAlreadyClicked = false

    // Instance of the presenter that will control the logic of this fragment.
    private val policyPresenter: PolicyPresenter by inject()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dialogFragmentContext = context
    }

    override fun onDetach() {
        super.onDetach()
        dialogFragmentContext = null
    }

    override fun onResume() {
        super.onResume()
        isMarkdownLinkAlreadyClicked = false
    }

    override fun onStart() {
        // The presenter is started before super.onStart, so the listener is already registered
        // when the dialog becomes visible.
        policyPresenter.start(this)
        super.onStart()
    }

    override fun onStop() {
        // Clears the presenter's view reference, so callbacks after this point no longer reach
        // this fragment.
        policyPresenter.stop()
        super.onStop()
    }

    private fun clearTouchEventFlags() {
        // Used on both ways out of the dialog, continue and cancel.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    // 'requireViewById' is not available on all supported API levels.

    private fun <T : View> Dialog.requireViewByIdCompat(
        @IdRes id: Int,
    ): T = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        requireViewById<T>(id)
    } else {
        // Throws immediately if the view is missing instead of returning null, as requireViewById
        // does on newer API levels.
        findViewById<T>(id)!!
    }

    private fun initPolicyDetails(context: Context, policyDialog: AlertDialog, @ColorInt views_text_hyperlink: Int) {
        // Only the core plugin is used; the privacy_details string is rendered as markdown, and
        // LinkMovementMethod makes its links tappable in the given color.
        val markwon = Markwon.builder(context).apply {
            usePlugin(CorePlugin.create())
        }.build()
        policyDialog.requireViewByIdCompat<TextView>(R.id.details).apply {
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(views_text_hyperlink)
            markwon.setMarkdown(
                this,
                this@PolicyViewDialogFragment.resources.getString(R.string.privacy_details),
            )
        }
    }

    override fun setListener(listener: PolicyView.Listener) {
        this.listener = listener
    }

    override fun navigateTermsAndPrivacy() {
        startViewIntent(PolicyPresenter.TERMS_AND_POLICY_LINK)
    }

    override fun closeApplication() {
        (dialogFragmentContext as AppCompatActivity).finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The extra create() call forces the dialog to inflate view_policy now, so the views can
        // be looked up and wired before the dialog is shown.
        return dialogFragmentContext?.let { context ->
            val policyDialog: AlertDialog =
                AlertDialog.Builder(context)
                    .setView(R.layout.view_policy).create().apply { create() }

            // This resolved link color is passed to initPolicyDetails.
            @ColorInt val views_text_hyperlink = context.getColorFromAttr(R.attr.pro_primary_color, R.color.pro_primary)

            policyDialog.requireViewByIdCompat<View>(R.id.continue_btn).setOnClickListener {
                // Clear the not-touchable window flag so other screens receive touches again.
                clearTouchEventFlags()
                listener?.agreeAndContinueClicked()
                // dismiss() does not trigger onCancel, so agreeing never reaches the
                // close-application path.
                dismiss()
            }

            initPolicyDetails(context, policyDialog, views_text_hyperlink)

            policyDialog
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCancel(di: DialogInterface) {
        clearTouchEventFlags()
        // Cancelling the dialog counts as disagreeing to the policy.
        policyPresenter.disagreeAndCloseClicked()
        // Runs for back presses and outside touches whenever the dialog is cancelable.
        super.onCancel(di)
    }

    private fun startViewIntent(link: String) {
        dialogFragmentContext?.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link),
            ),
        )
    }

    companion object {
        private const val POLICY_DIALOG_FRAGMENT_TAG = "POLICY_DIALOG_FRAGMENT_TAG"
        fun showPolicyScreen(appCompatActivity: AppCompatActivity) {
            // The tag lookup prevents a second dialog on repeated calls, for example when a
            // restored fragment is already in the manager.
            if (appCompatActivity.supportFragmentManager.findFragmentByTag(POLICY_DIALOG_FRAGMENT_TAG) == null) {
                val policy = PolicyViewDialogFragment()
                policy.show(appCompatActivity.supportFragmentManager, POLICY_DIALOG_FRAGMENT_TAG)
            }
        }

        fun hidePolicyScreen(appCompatActivity: AppCompatActivity) {
            // Does nothing when no fragment with the tag exists.
            appCompatActivity.supportFragmentManager.findFragmentByTag(
                POLICY_DIALOG_FRAGMENT_TAG,
            )?.let { (it as DialogFragment).dismiss() }
        }
    }
}
