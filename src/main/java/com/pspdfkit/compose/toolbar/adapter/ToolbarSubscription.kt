package com.pspdfkit.compose.toolbar.adapter

/** A registration with the [ToolbarCoordinator]; [close] removes it. */
fun interface ToolbarSubscription {
    fun close()
}
