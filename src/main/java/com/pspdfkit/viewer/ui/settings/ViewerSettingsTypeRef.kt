/*
 * Empty subclass of aj with ViewerSettings as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj
import com.pspdfkit.viewer.settings.core.ViewerSettings

class ViewerSettingsTypeRef : aj<ViewerSettings>()
