package com.pspdfkit.internal.views.page

import unnamed.RenderingCallback

/** @suppress */
private data class RefreshPageRenderingRequest(val forceRenderNotVisiblePages: Boolean, val callback: RenderingCallback<Unit>?)
