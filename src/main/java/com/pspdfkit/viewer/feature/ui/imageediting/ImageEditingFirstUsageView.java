/*
 * View contract for the first image-editing prompt, which can open billing and reports two button
 * clicks to a Listener.
 */
package com.pspdfkit.viewer.feature.ui.imageediting;

public interface ImageEditingFirstUsageView {

    public abstract void navigateBillingScreen();

    public abstract void setListener(Listener listener);

    public interface Listener {
        void proSubscriptionLinkClicked();

        void startAnnotatingClicked();
    }
}
