/*
 * Keeps the viewer's settings in the default shared preferences through the PreferenceHelper
 * delegates, storing enum settings as their constant names. Every setter only stages into the
 * shared editor, so nothing is stored until applyChanges is called.
 */
package com.pspdfkit.viewer.utils.preferences

import android.content.Context
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.theming.ThemeMode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class AppSettings(val context: Context) : PreferenceHelper(context) {

	var userIdentifier by optionalStringPref(prefs, "viewer__userIdentifier")

	private var layoutModeName by stringPref(prefs, "viewer_layoutMode", PageLayoutMode.AUTO.name)
	/**
	 * valueOf throws if the stored name matches no constant, and an unset key reads as AUTO.
	 */
	var layoutMode: PageLayoutMode
		get() = PageLayoutMode.valueOf(layoutModeName)
		set(value) {
			// Until applyChanges runs, the getter still returns the previously stored mode.
			layoutModeName = value.name
		}

	private var scrollDirectionName by stringPref(prefs, "viewer_scrollDirection", PageScrollDirection.HORIZONTAL.name)
	var scrollDirection: PageScrollDirection
		get() = PageScrollDirection.valueOf(scrollDirectionName)
		set(value) {
			scrollDirectionName = value.name
		}

	private var scrollModeName by stringPref(prefs, "viewer_scrollMode", PageScrollMode.PER_PAGE.name)
	var scrollMode: PageScrollMode
		get() = PageScrollMode.valueOf(scrollModeName)
		set(value) {
			scrollModeName = value.name
		}

	private var themeModeName by stringPref(prefs, "viewer__themeMode", ThemeMode.DEFAULT.name)
	var themeMode: ThemeMode
		get() = ThemeMode.valueOf(themeModeName)
		set(value) {
			themeModeName = value.name
		}

	// Notify subscribers about changed screen timeout.
	var screenTimeout by longPref(prefs, "viewer__screenTimeout", 0) { screenTimeoutChangedSubject.onNext(it) }
	/**
	 * Emits only when the new value differs from the stored one, so setting 0 while the key is
	 * unset emits nothing.
	 */
	private val screenTimeoutChangedSubject: Subject<Long> = PublishSubject.create()
	/**
	 * Because this is a PublishSubject, subscribers get only changes made after they subscribe,
	 * not the current timeout.
	 */
	val screenTimeoutChanges: Observable<Long> = screenTimeoutChangedSubject

	var sepia by booleanPref(prefs, "viewer__sepia", false)
}
