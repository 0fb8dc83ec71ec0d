/*
 * Shows a subscription banner in a preference list and switches its title, badge, status line and
 * click handling by subscription state. The state starts as FreeUser and is replaced through
 * updateState. onBindViewHolder caches the banner's views, tints their backgrounds and redraws
 * from the stored state, so a state set before binding still appears on the first bind. Rendering
 * reads the cached views, so calling updateState before the first bind ends in an exception from
 * an uninitialized-view branch. Banner clicks reach the registered listener through the two static
 * click methods, and the navigate methods open the billing screen or the store's subscription
 * page.
 */
package com.pspdfkit.viewer.ui.settings.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.pspdfkit.R;
import com.pspdfkit.viewer.billing.Sku;
import com.pspdfkit.viewer.billing.ui.BillingActivity;
import com.pspdfkit.viewer.shared.utils.ResourceHelpersKt;
import com.pspdfkit.viewer.utils.ThemeUtilsKt;

import java.util.Arrays;

import unnamed.ConfigurationComparison;
import unnamed.ExceptionThrower;
import unnamed.PreferenceClickListener;
import unnamed.PreferenceViewHolder;

public final class ProBannerPreference extends Preference implements ProBannerView {
    public static final int $stable = 8;

    /**
     * Last state passed to updateState; kept so each bind can redraw it.
     */
    private ProBannerView.State currentState;
    private TextView bannerBadge;
    private View bannerView;
    /**
     * May stay null; banner clicks are then ignored.
     */
    private ProBannerView.Listener listener;
    private TextView bannerStatus;
    private TextView bannerTitle;

    public ProBannerPreference(Context context, AttributeSet attrs) {
        context.getClass();
        super(context, attrs);

        this.currentState = ProBannerView.State.FreeUser.INSTANCE;
    }

    // Entry points used by the banner click listener.
    public static void onActiveSubscriptionBannerClick(ProBannerPreference preference, View view) {
        notifyActiveSubscriptionClicked(preference, view);
    }

    public static void onSubscribeNowBannerClick(ProBannerPreference preference, View view) {
        notifySubscribeNowClicked(preference, view);
    }

    /**
     * Forwards only when a listener is set; the clicked view is not used.
     */
    private static void notifySubscribeNowClicked(ProBannerPreference preference, View it) {
        ProBannerView.Listener current = preference.listener;
        if (current != null) {
            current.subscribeNowClicked();
        }
    }

    private static void notifyActiveSubscriptionClicked(ProBannerPreference preference, View it) {
        ProBannerView.Listener current = preference.listener;
        if (current != null) {
            current.activeSubscriptionClicked();
        }
    }

    /**
     * Views are looked up again on every bind because the list may bind this preference to a
     * different holder. The fields must be filled before initView and updateView read them, and
     * each getClass() throws NullPointerException if the layout lacks that id.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        holder.getClass();
        super.onBindViewHolder(holder);

        View findViewById = holder.findViewById(com.pspdfkit.viewer.R.id.banner);
        findViewById.getClass();
        bannerView = findViewById;

        View findViewById2 = holder.findViewById(com.pspdfkit.viewer.R.id.banner_title);
        findViewById2.getClass();
        bannerTitle = (TextView) findViewById2;

        View findViewById3 = holder.findViewById(com.pspdfkit.viewer.R.id.banner_status);
        findViewById3.getClass();
        bannerStatus = (TextView) findViewById3;

        View findViewById4 = holder.findViewById(com.pspdfkit.viewer.R.id.banner_badge);
        findViewById4.getClass();
        bannerBadge = (TextView) findViewById4;

        initView();
        updateView();
    }

    /**
     * Runs on every bind, so the views bound at that point get the tint. The badge gets
     * onPrimaryLight, and the banner gets the color that getColorFromAttr returns for the
     * pro_primary_color attribute and the pro_primary color.
     */
    private void initView() {
        TextView view = bannerBadge;
        if (view != null) {
            Drawable background = view.getBackground();
            background.getClass();
            Drawable compatToTinted = ResourceHelpersKt.compatToTinted(background, view.getContext().getColor(R.color.pspdf__onPrimaryLight));
            view.setBackground(compatToTinted);
        } else {
            // Not reached after a bind, since onBindViewHolder assigns bannerBadge first; throw
            // null makes the branch end in an exception even if the helper returns.
            ConfigurationComparison.throwUninitialized("bannerBadge");
            throw null;
        }

        View view2 = bannerView;
        if (view2 != null) {
            Drawable background2 = view2.getBackground();
            background2.getClass();
            Context context = view2.getContext();
            context.getClass();
            int colorFromAttr = ThemeUtilsKt.getColorFromAttr(context, com.pspdfkit.viewer.shared.R.attr.pro_primary_color, com.pspdfkit.viewer.shared.R.color.pro_primary);
            Drawable compatToTinted2 = ResourceHelpersKt.compatToTinted(background2, colorFromAttr);
            view2.setBackground(compatToTinted2);
        } else {
            ConfigurationComparison.throwUninitialized("bannerView");
            throw null;
        }
    }

    /**
     * Replaces any earlier listener; a null argument throws NullPointerException at getClass().
     */
    @Override
    public void setListener(ProBannerView.Listener listener) {
        listener.getClass();
        this.listener = listener;
    }

    /**
     * Redraws at once, so the banner must already have been bound.
     */
    @Override
    public void updateState(ProBannerView.State state) {
        state.getClass();
        currentState = state;
        updateView();
    }

    /**
     * Picks a renderer by the state's concrete type, checking HasActiveSubscription first; a State
     * subtype outside these three goes to throwNoWhenBranch.
     */
    private void updateView() {
        ProBannerView.State state = currentState;
        if (state instanceof ProBannerView.State.HasActiveSubscription) {
            state.getClass();
            showForPro((ProBannerView.State.HasActiveSubscription) state);
        } else if (state instanceof ProBannerView.State.PromoCodeUser) {
            showForPromoCode();
        } else if (state instanceof ProBannerView.State.FreeUser) {
            showForFree();
        } else {
            ExceptionThrower.throwNoWhenBranch();
        }
    }

    @Override
    public void navigateBillingScreen() {
        Intent intent = new Intent(getContext(), BillingActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Uses a plain VIEW intent for the store's subscription management page, so the system chooses
     * the app that handles it.
     */
    @Override
    public void navigateActiveSubscriptionManagement() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions"));
        getContext().startActivity(intent);
    }

    /**
     * Resolves a string resource through the preference's context; getClass() asserts that the
     * result is non-null.
     */
    private String getStringById(int id) {
        String string = getContext().getResources().getString(id);
        string.getClass();
        return string;
    }

    /**
     * Promo-code users get the pro title and badge but a null click listener, so tapping the
     * banner does nothing.
     */
    private void showForPromoCode() {
        View view = bannerView;
        if (view != null) {
            view.setOnClickListener(null);
        } else {
            ConfigurationComparison.throwUninitialized("bannerView");
            throw null;
        }

        TextView textView = bannerTitle;
        if (textView != null) {
            textView.setText(getStringById(com.pspdfkit.viewer.shared.R.string.pdf_viewer_pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerTitle");
            throw null;
        }

        TextView textView2 = bannerBadge;
        if (textView2 != null) {
            textView2.setText(getStringById(com.pspdfkit.viewer.shared.R.string.pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerBadge");
            throw null;
        }

        // Set again here because showForFree hides the status line; each renderer sets visibility
        // itself, so switching state in either direction leaves it right.
        View view2 = bannerStatus;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        } else {
            ConfigurationComparison.throwUninitialized("bannerStatus");
            throw null;
        }

        TextView textView3 = bannerStatus;
        if (textView3 != null) {
            textView3.setText(getStringById(com.pspdfkit.viewer.shared.R.string.you_are_pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerStatus");
            throw null;
        }
    }

    private void showForFree() {
        View view = bannerView;
        if (view != null) {
            view.setOnClickListener(new PreferenceClickListener(this, (byte) 0));
        } else {
            ConfigurationComparison.throwUninitialized("bannerView");
            throw null;
        }

        TextView textView = bannerTitle;
        if (textView != null) {
            textView.setText(getStringById(com.pspdfkit.viewer.shared.R.string.go_pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerTitle");
            throw null;
        }

        TextView textView2 = bannerBadge;
        if (textView2 != null) {
            textView2.setText(getStringById(com.pspdfkit.viewer.shared.R.string.subscribe_now));
        } else {
            ConfigurationComparison.throwUninitialized("bannerBadge");
            throw null;
        }

        // Free users have no subscription to describe, so the status line is hidden.
        View view2 = bannerStatus;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        } else {
            ConfigurationComparison.throwUninitialized("bannerStatus");
            throw null;
        }
    }

    /**
     * Builds the status line by filling which_subscription_active with a period label. For
     * QUARTER_SUBSCRIPTION, number_of_months_dash is first formatted with 3, and that text then
     * fills which_subscription_active. Any other non-yearly subscription shows the enum constant's
     * name as is, without a string resource.
     */
    private void showForPro(ProBannerView.State.HasActiveSubscription state) {
        View view = bannerView;
        if (view != null) {
            view.setOnClickListener(new PreferenceClickListener(this, (byte) 1));
        } else {
            ConfigurationComparison.throwUninitialized("bannerView");
            throw null;
        }

        TextView textView = bannerTitle;
        if (textView != null) {
            textView.setText(getStringById(com.pspdfkit.viewer.shared.R.string.pdf_viewer_pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerTitle");
            throw null;
        }

        TextView textView2 = bannerBadge;
        if (textView2 != null) {
            textView2.setText(getStringById(com.pspdfkit.viewer.shared.R.string.pro));
        } else {
            ConfigurationComparison.throwUninitialized("bannerBadge");
            throw null;
        }

        View view2 = bannerStatus;
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        } else {
            ConfigurationComparison.throwUninitialized("bannerStatus");
            throw null;
        }

        String string = getStringById(com.pspdfkit.viewer.shared.R.string.which_subscription_active);

        // A null subscription value throws NullPointerException at this switch.
        switch (state.getActiveSubscription()) {
            case YEAR_SUBSCRIPTION:
                TextView textView3 = bannerStatus;
                if (textView3 != null) {
                    textView3.setText(String.format(string, Arrays.copyOf(new Object[]{getStringById(com.pspdfkit.viewer.shared.R.string.yearly)}, 1)));
                } else {
                    ConfigurationComparison.throwUninitialized("bannerStatus");
                    throw null;
                }
                break;
            case QUARTER_SUBSCRIPTION:
                String format = String.format(getStringById(com.pspdfkit.viewer.shared.R.string.number_of_months_dash), Arrays.copyOf(new Object[]{3}, 1));
                TextView textView4 = bannerStatus;
                if (textView4 != null) {
                    textView4.setText(String.format(string, Arrays.copyOf(new Object[]{format}, 1)));
                } else {
                    ConfigurationComparison.throwUninitialized("bannerStatus");
                    throw null;
                }
                break;
            default:
                TextView textView5 = bannerStatus;
                if (textView5 != null) {
                    textView5.setText(state.getActiveSubscription().name());
                } else {
                    ConfigurationComparison.throwUninitialized("bannerStatus");
                    throw null;
                }
                break;
        }
    }
}
