/*
 * Empty subclass of aj with Analytics as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.analytics.Analytics

class AnalyticsTypeRef : aj<Analytics>()
