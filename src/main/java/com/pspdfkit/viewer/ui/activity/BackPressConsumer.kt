package com.pspdfkit.viewer.ui.activity

/** An interface for components that can consume `onBackPressed` calls. */
interface BackPressConsumer {
    /**
     * Called whenever the host [MainActivity] gets a `onBackPressed` call.
     *
     * @return `true` if the [BackPressConsumer] consumes the event, or `false` if it doesn't.
     */
    fun onBackPressed(activity: MainActivity): Boolean
}
