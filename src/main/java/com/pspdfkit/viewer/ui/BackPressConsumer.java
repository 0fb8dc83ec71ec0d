/*
 * Declares a back-press handler that receives the activity and returns a boolean.
 */
package com.pspdfkit.viewer.ui;

import androidx.fragment.app.FragmentActivity;

public interface BackPressConsumer {

    boolean onBackPressed(FragmentActivity fragmentActivity);
}
