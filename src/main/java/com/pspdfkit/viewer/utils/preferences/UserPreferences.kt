/*
 * Exposes the user's name, email and newsletter choice as delegated properties stored in prefs
 * under fixed keys. Name and email default to null, and the newsletter flag defaults to false.
 */
package com.pspdfkit.viewer.utils.preferences

import android.content.Context

class UserPreferences(context: Context) : PreferenceHelper(context) {

    companion object {
        private const val PREF_USER_NAME = "user_name"
        private const val PREF_USER_EMAIL = "user_email"
        private const val PREF_USER_SIGNED_UP_FOR_NEWSLETTER = "user_signed_up_for_newsletter"
    }

    public var userFullName: String? by optionalStringPref(prefs, PREF_USER_NAME, null)
    public var email: String? by optionalStringPref(prefs, PREF_USER_EMAIL, null)
    public var signedUpForNewsletter: Boolean by booleanPref(prefs, PREF_USER_SIGNED_UP_FOR_NEWSLETTER, false)
}
