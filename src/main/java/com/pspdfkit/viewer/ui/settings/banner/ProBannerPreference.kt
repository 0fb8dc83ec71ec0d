/*
 * Shows a settings preference as a banner whose title, badge, status line and click action follow
 * the user's plan. Binding looks up the banner's views, tints their backgrounds and then renders
 * the stored state. A caller sets a listener and pushes new states through updateState, which
 * stores the state and re-renders. Banner clicks are forwarded to the listener, and the two
 * navigation methods open the billing screen or the store's subscription page.
 */
package com.pspdfkit.viewer.ui.settings.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.ui.BillingActivity
import com.pspdfkit.viewer.shared.utils.compatToTinted
import com.pspdfkit.viewer.utils.getColorFromAttr

class ProBannerPreference(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs),
    ProBannerView {

    /**
     * Starts as FreeUser, so a bind before any updateState renders the free banner.
     */
    private var currentState: ProBannerView.State = ProBannerView.State.FreeUser
    private var listener: ProBannerView.Listener? = null

    /**
     * These are assigned in onBindViewHolder, and every rendering method reads them.
     */
    private lateinit var bannerView: View
    private lateinit var bannerTitle: TextView
    private lateinit var bannerStatus: TextView
    private lateinit var bannerBadge: TextView

    private fun getStringById(id: Int): String = context.resources.getString(id)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The lookups repeat on every bind because the holder's views can be recycled, so
        // references from an earlier bind may belong to another row.
        bannerView = holder.findViewById(R.id.preference_pro_settings_banner) as View
        bannerTitle = holder.findViewById(R.id.preference_pro_settings_banner_title) as TextView
        bannerStatus = holder.findViewById(R.id.preference_pro_settings_banner_status) as TextView
        bannerBadge = holder.findViewById(R.id.preference_pro_settings_banner_badge) as TextView

        initView()
        updateView()
    }

    /**
     * Replaces each background with a tinted copy. The badge takes a fixed color resource, and the
     * banner takes the color resolved from the theme's primary-color attribute.
     */
    private fun initView() {
        // Change color of the banner badge
        bannerBadge.background = bannerBadge.background.compatToTinted(
            ContextCompat.getColor(
                bannerBadge.context,
                R.color.pspdf__catalog_pro_window_background,
            ),
        )

        // Change color of the banner background
        bannerView.background = bannerView.background.compatToTinted(
            bannerView.context
                .getColorFromAttr(
                    R.attr.pspdf__colorPrimary,
                    R.color.pspdf__catalog_drawer_background,
                ),
        )
    }

    /**
     * The status line is hidden because there is no plan to report, and a click asks the listener
     * to start a subscription.
     */
    private fun showForFree() {
        bannerView.setOnClickListener { listener?.subscribeNowClicked() }
        bannerTitle.text = getStringById(R.string.free_title)
        bannerBadge.text = getStringById(R.string.free)
        bannerStatus.visibility = View.GONE
    }

    private fun showForPro(subscription: ProBannerView.State.HasActiveSubscription) {
        // Each render sets a new click listener, so the banner never keeps the handler from an
        // earlier state.
        bannerView.setOnClickListener { listener?.activeSubscriptionClicked() }
        bannerTitle.text = getStringById(R.string.pro_title)
        bannerBadge.text = getStringById(R.string.pro)
        bannerStatus.visibility = View.VISIBLE

        // The plan text is a format string with one slot, which is filled with the period name.
        val statusString = getStringById(R.string.current_subscription_plan)
        when (subscription.activeSubscription) {
            Sku.YEAR_SUBSCRIPTION -> {
                val yearString = getStringById(R.string.year)
                bannerStatus.text = String.format(statusString, yearString)
            }
            Sku.QUARTER_SUBSCRIPTION -> {
                val quarterString = getStringById(R.string.quarter)
                // The quarter string has its own numeric slot, which is filled with 3 first. That
                // result then fills the plan slot.
                bannerStatus.text = String.format(
                    statusString,
                    String.format(quarterString, 3),
                )
            }
            else -> {
                // Any other SKU shows its raw enum name as the status.
                bannerStatus.text = subscription.activeSubscription.name
            }
        }
    }

    private fun showForPromoCode() {
        bannerView.setOnClickListener(null)
        bannerTitle.text = getStringById(R.string.pro_title)
        bannerBadge.text = getStringById(R.string.pro)
        bannerStatus.visibility = View.VISIBLE
        bannerStatus.text = getStringById(R.string.promo_code_active)
    }

    private fun updateView() {
        // Binding the state to a local val lets the HasActiveSubscription branch smart-cast it and
        // pass it on.
        when (val state = currentState) {
            is ProBannerView.State.FreeUser -> showForFree()
            is ProBannerView.State.HasActiveSubscription -> showForPro(state)
            is ProBannerView.State.PromoCodeUser -> Unit
        }
    }

    override fun setListener(listener: ProBannerView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: ProBannerView.State) {
        // The state is stored before rendering, so the next bind redraws it as well.
        currentState = newState
        updateView()
    }

    override fun navigateBillingScreen() {
        // Starts the billing screen from the preference's context.
        context.startActivity(Intent(context, BillingActivity::class.java))
    }

    override fun navigateActiveSubscriptionManagement() {
        // Opens the store's subscription-management page in whichever app handles the link. The
        // null options start it with default behaviour.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
        context.startActivity(intent, null)
    }
}
