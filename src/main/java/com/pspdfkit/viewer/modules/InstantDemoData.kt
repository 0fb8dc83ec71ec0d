/*
 * Pairs a server URL with a JWT string as one immutable value.
 */
package com.pspdfkit.viewer.modules

data class InstantDemoData(val serverUrl: String, val jwt: String)
