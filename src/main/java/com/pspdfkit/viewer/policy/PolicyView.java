/*
 * Declares a view that can close the app or show terms, and one Listener for three clicks.
 */
package com.pspdfkit.viewer.policy;

public interface PolicyView {

    public interface Listener {
        void policyLinkClicked();
        void disagreeAndCloseClicked();
        void agreeAndContinueClicked();
    }

    void closeApplication();

    void navigateTermsAndPrivacy();

    void setListener(Listener listener);
}
