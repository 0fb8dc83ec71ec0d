/*
 * Empty subclass of aj with BannerItem as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.ui.settings.banner.BannerItem

class BannerTypeRef : aj<BannerItem>()
