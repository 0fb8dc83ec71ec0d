/*
 * Implements the subscription screen as a FrameLayout that inflates billing_view into itself,
 * sends clicks to a BillingView.Listener and redraws whenever updateState receives a FreeUser or
 * ProUser state. The free layout shows a feature pager plus quarterly and yearly purchase buttons,
 * whose labels come from the offers in the state. The pro layout shows which subscription is
 * active. Child views are reached through the BillingViewImplLayoutId delegates, which search by
 * id on first read and then cache the result, so they work only after inflation in init.
 */
package com.pspdfkit.viewer.billing.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.pspdfkit.viewer.billing.Sku
import com.pspdfkit.viewer.billing.ui.pager.FeaturePage
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.shared.utils.compatToTinted
import com.pspdfkit.viewer.utils.getColorFromAttr
import com.pspdfkit.viewer.utils.getDrawableFromAttr

/**
 * Must be constructed with an Activity context, because the close button casts context to Activity
 * in order to finish it.
 */
internal class BillingViewImpl(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), BillingView {

    companion object {
        /**
         * Not private, unlike the feature-set link, so code outside this class can reuse it;
         * startViewIntent opens it with an ACTION_VIEW intent.
         */
        const val MANAGE_SUBSCRIPTIONS_LINK = "https://play.google.com/store/account/subscriptions"

        private const val FULL_PRO_FEATURE_SET_LINK = "http://help.example/general/pro-features"
    }

    /**
     * Null until setListener is called; every click handler uses a safe call, so clicks made
     * before then do nothing.
     */
    private var listener: BillingView.Listener? = null

    /**
     * Read once at construction and reused to tint both the active-subscription holder and the
     * quarterly button.
     */
    @ColorInt
    private val primaryColor = context.getColorFromAttr(R.attr.pro_primary_color, R.color.pro_primary)

    override fun setListener(listener: BillingView.Listener) {
        this.listener = listener
    }

    /**
     * Exhaustive over the two state kinds; each branch sets the visibility of both layouts, so
     * alternating calls always leave exactly one layout shown.
     */
    override fun updateState(state: BillingView.State) {
        when (state) {
            is BillingView.State.FreeUser -> showFreeState(state)
            is BillingView.State.ProUser -> showProState(state)
        }
    }

    override fun navigateActiveSubscriptionManagement() {
        startViewIntent(MANAGE_SUBSCRIPTIONS_LINK)
    }

    override fun navigateFullFeatureSet() {
        startViewIntent(FULL_PRO_FEATURE_SET_LINK)
    }

    override fun navigateTermsAndPrivacy() {
        startViewIntent("https://vendor.example/legal/privacy")
    }

    /**
     * Uses the view's context directly; if no installed app can handle the URI, startActivity
     * throws ActivityNotFoundException, which is not caught here.
     */
    private fun startViewIntent(link: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    //region Initialization.
    private val title by BillingViewImplLayoutId1<TextView>(R.id.title, this)
    /**
     * Each delegate defers findViewById until its property is first read and then caches the view.
     * These declarations must stay above init, because property initializers and init blocks run
     * in textual order and the delegate objects would otherwise still be null when init reads
     * them.
     */
    private val proLayout by BillingViewImplLayoutId2<View>(R.id.pro_layout, this)
    private val activeSubscriptionStatus by BillingViewImplLayoutId3<TextView>(R.id.active_subscription, this)
    private val activeSubscriptionHolder by BillingViewImplLayoutId4<View>(R.id.active_subscription_holder, this)
    private val proTag by BillingViewImplLayoutId5<TextView>(R.id.pro_tag, this)
    private val freeLayout by BillingViewImplLayoutId6<View>(R.id.free_layout, this)

    private val quarterlyTitle by BillingViewImplLayoutId7<TextView>(R.id.quarterly_title, this)
    private val quarterlySubs by BillingViewImplLayoutId8<TextView>(R.id.quarterly_btn, this)
    private val quarterlyDetails by BillingViewImplLayoutId9<TextView>(R.id.quartelry_details, this)
    private val yearlyTitle by BillingViewImplLayoutId10<TextView>(R.id.yearly_title, this)
    private val yearlySubs by BillingViewImplLayoutId11<TextView>(R.id.yearly_btn, this)
    private val yearlyDetails by BillingViewImplLayoutId12<TextView>(R.id.yearly_details, this)
    private val termsAndPolicy by BillingViewImplLayoutId13<View>(R.id.terms_policy_link, this)
    private val fullFeatureList by BillingViewImplLayoutId14<View>(R.id.full_feature_list_link, this)
    private val pager by BillingViewImplLayoutId15<ViewPager>(R.id.viewpager, this)

    /**
     * Inflation must come first: the init helpers read the delegated views, and a lookup before
     * inflate finds nothing and throws InflateException.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.billing_view, this, true)
        initCloseButton()
        initFreeLayout()
        initProLayout()
    }

    private fun initCloseButton() {
        (findViewById<ImageView>(R.id.closeButton))!!.apply {
            // The borderless ripple is set as the foreground only when the theme attribute
            // resolves; otherwise the existing foreground stays.
            context.getDrawableFromAttr(android.R.attr.selectableItemBackgroundBorderless)
                ?.let {
                    foreground = it
                }
        }.setOnClickListener {
            // Closing finishes the hosting activity rather than hiding this view.
            with(context as Activity) {
                finish()
            }
        }
    }

    private fun initFreeLayout() {
        pager.adapter = FeaturePagerAdapter()

        val whichSubscription = resources.getString(R.string.which_subscription)
        val everyPeriod = resources.getString(R.string.every_period_with_trial)
        // The one-week trial phrase, formatted with a count of 1, is shared by both plan
        // descriptions.
        val trialWeeks = resources.getQuantityString(R.plurals.number_of_weeks, 1, 1)

        initQuarterSubscribe(whichSubscription, everyPeriod, trialWeeks)
        initYearSubscribe(whichSubscription, everyPeriod, trialWeeks)

        termsAndPolicy.setOnClickListener {
            listener?.run {
                termsAndPrivacyClicked()
            }
        }

        fullFeatureList.setOnClickListener {
            listener?.run {
                fullFeatureSetClicked()
            }
        }
    }

    private fun initProLayout() {
        // Tints the pro tag background with the onPrimaryLight color, while the holder below uses
        // primaryColor.
        proTag.background = proTag.context.getColor(com.pspdfkit.R.color.pspdf__onPrimaryLight).let {
            proTag.background.compatToTinted(it)
        }

        activeSubscriptionHolder.background = activeSubscriptionHolder.background.compatToTinted(primaryColor)

        activeSubscriptionHolder.setOnClickListener {
            listener?.run {
                activeSubscriptionClicked()
            }
        }
    }

    private fun initQuarterSubscribe(whichSubscription: String, everyPeriod: String, trialWeeks: String) {
        val monthsCount = 3
        // For monthsCount = 3, the title is number_of_months_dash formatted with 3 and inserted
        // into which_subscription. The price value holds the plural period phrase for 3 months,
        // which fills the first slot of every_period_with_trial, with trialWeeks in the second.
        val title = resources.getString(R.string.number_of_months_dash, monthsCount)
        quarterlyTitle.text = String.format(whichSubscription, title)

        val price = resources.getQuantityString(R.plurals.number_of_months, monthsCount, monthsCount)
        quarterlyDetails.text = String.format(everyPeriod, price, trialWeeks)
        quarterlySubs.background = quarterlySubs.background.compatToTinted(primaryColor)

        quarterlySubs.setOnClickListener {
            // Sends the sku id rather than the enum; what a purchase does is left to the listener.
            listener?.purchaseClicked(Sku.QUARTER_SUBSCRIPTION.skuId)
        }
    }

    private fun initYearSubscribe(whichSubscription: String, everyPeriod: String, trialWeeks: String) {
        yearlyTitle.text = String.format(whichSubscription, resources.getString(R.string.yearly))
        // The yearly button is tinted with subscription_screen_accent instead of primaryColor,
        // which sets it apart from the quarterly button.
        yearlySubs.background = yearlySubs.background.compatToTinted(
            yearlySubs.context.getColorFromAttr(R.attr.subscription_screen_accent, R.color.subscription_screen_accent)
        )

        yearlySubs.setOnClickListener {
            listener?.purchaseClicked(Sku.YEAR_SUBSCRIPTION.skuId)
        }

        // Follows the same pattern as the quarterly details, using the plural phrase for 1 year.
        yearlyDetails.text = String.format(everyPeriod, resources.getQuantityString(R.plurals.number_of_years, 1, 1), trialWeeks)
    }
    //endregion

    private fun showFreeState(state: BillingView.State.FreeUser) {
        freeLayout.isVisible = true
        proLayout.isVisible = false

        title.text = resources.getString(R.string.pdf_viewer_pro)
        // Both buttons are refreshed on every free state, so an offer that disappears turns its
        // button back to unavailable.
        updateSubscriptionUi(Sku.QUARTER_SUBSCRIPTION, quarterlySubs, state)
        updateSubscriptionUi(Sku.YEAR_SUBSCRIPTION, yearlySubs, state)
    }

    private fun showProState(state: BillingView.State.ProUser) {
        freeLayout.isVisible = false
        proLayout.isVisible = true

        title.text = resources.getString(R.string.thank_you)

        val whichSubscription = resources.getString(R.string.which_subscription_active)
        when (state.activeSubscription) {
            Sku.QUARTER_SUBSCRIPTION -> {
                // Formats number_of_months_dash with 3, the same count that initQuarterSubscribe
                // uses for its title.
                val quarter = resources.getString(R.string.number_of_months_dash)
                val quarterText = String.format(quarter, 3)

                activeSubscriptionStatus.text = String.format(whichSubscription, quarterText)
            }

            Sku.YEAR_SUBSCRIPTION -> {
                val yearly = resources.getString(R.string.yearly)
                activeSubscriptionStatus.text = String.format(whichSubscription, yearly)
            }

            else -> {
                // Any other sku has no localized label and shows its name as it is.
                activeSubscriptionStatus.text = state.activeSubscription.name
            }
        }
    }

    private fun updateSubscriptionUi(sku: Sku, view: TextView, state: BillingView.State.FreeUser) {
        // find returns the first offer whose sku matches. With no match, the button is made
        // unclickable and labelled billing_unavailable, so the listener set in init no longer
        // fires on taps.
        val skuOffer = state.availableForPurchaseSubscriptions.find { it.sku == sku }
        if (skuOffer != null) {
            view.isClickable = true
            view.text = skuOffer.formattedPrice
        } else {
            view.isClickable = false
            view.text = resources.getString(R.string.billing_unavailable)
        }
    }

    fun setPagerCurrentPosition(pagerPos: Int) {
        // Jumps straight to the page without smooth scrolling; the index follows FeaturePage entry
        // order.
        pager.setCurrentItem(pagerPos, false)
    }

    inner class FeaturePagerAdapter : PagerAdapter() {

        val inflater = LayoutInflater.from(context)
        /**
         * Pages map one-to-one to FeaturePage entries in declaration order, so getCount equals the
         * number of entries.
         */
        val featurePages = FeaturePage.entries.toTypedArray()

        override fun getCount(): Int {
            return featurePages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key object, so equality with the
            // view is enough here.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            // attachToRoot is false so the page can be filled in before it is added to the
            // container explicitly.
            val view = inflater.inflate(R.layout.feature_banner_page, container, false)

            setFeatureTextAndImage(position, view)
            container.addView(view)

            return view
        }

        private fun setFeatureTextAndImage(index: Int, view: View) {
            // position indexes featurePages directly and relies on it staying below getCount.
            val feature = featurePages[index]

            view.findViewById<LottieAnimationView>(R.id.banner_image)!!.setAnimation(feature.animationResourceId)
            view.findViewById<TextView>(R.id.banner_title)!!.text = resources.getString(feature.titleResourceId)

            view.findViewById<TextView>(R.id.banner_details)!!.text = resources.getString(feature.descriptionResourceId)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast holds because instantiateItem always returns a View.
            container.removeView(`object` as View)
        }
    }
}
