/*
 * Empty subclass of aj with aa as its type argument; adds nothing.
 */
package com.pspdfkit.viewer.ui.settings

import com.e.a.a.aj

import io.reactivex.aa

class SchedulerTypeRef : aj<aa>()
