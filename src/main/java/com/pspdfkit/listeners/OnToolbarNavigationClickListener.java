/*
 * Callback without arguments for a click on toolbar navigation.
 */
package com.pspdfkit.listeners;

public interface OnToolbarNavigationClickListener {
    void onToolbarNavigationClick();
}
