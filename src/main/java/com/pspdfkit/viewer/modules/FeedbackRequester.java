package com.pspdfkit.viewer.modules;

import android.app.Activity;

/**
 * Capable of requesting in-app feedback.
 */
public interface FeedbackRequester {

    /**
     * Takes the activity from which the feedback request is made.
     */
    void request(Activity activity);
}
