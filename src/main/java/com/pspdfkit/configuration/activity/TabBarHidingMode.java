package com.pspdfkit.configuration.activity;

/** When the tab bar of open documents is shown. */
public enum TabBarHidingMode {
    AUTOMATIC, SHOW, HIDE
}
