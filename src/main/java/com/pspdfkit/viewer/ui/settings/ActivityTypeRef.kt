/*
 * Empty subclass of aj with Activity as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import android.app.Activity

import com.e.a.a.aj

class ActivityTypeRef : aj<Activity>()
