package com.pspdfkit.internal.views.page

import kotlin.jvm.functions.Function0 as RenderingCallback

/** @suppress */
internal data class RefreshPageRenderingRequest(val forceRenderNotVisiblePages: Boolean, val callback: RenderingCallback<Unit>?)
