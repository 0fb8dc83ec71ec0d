package com.pspdfkit.internal.views.page

/** @suppress */
internal data class RefreshPageRenderingRequest(val forceRenderNotVisiblePages: Boolean, val callback: (() -> Unit)?)
