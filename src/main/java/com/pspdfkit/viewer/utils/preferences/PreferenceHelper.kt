package com.pspdfkit.viewer.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import android.preference.PreferenceManager

/**
 * Wrapper for the app's [SharedPreferences].
 */
abstract class PreferenceHelper(context: Context) {

	val prefs: SharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
	/**
	 * Shared by all delegates so several sets batch into one write; it stays null until the first
	 * set.
	 */
	var editor: SharedPreferences.Editor? = null

	/**
	 * Function for delegated string preferences that can be nullable.
	 * Returns property delegate for the provided [SharedPreferences] and [key].
	 * You can also specify the initial value in the [defValue] parameter.
	 *
	 * Usage:
	 * ```
	 * var example by optionalStringPref(prefs, key)
	 * ```
	 */
	fun optionalStringPref(preferences: SharedPreferences, key: String,
		defValue: String? = null): ReadWriteProperty<PreferenceHelper, String?> {
		return object : ReadWriteProperty<PreferenceHelper, String?> {
			override fun getValue(thisRef: PreferenceHelper, property: KProperty<*>): String? {
				// Reads saved values only, so a set that has not been applied yet is not visible
				// here.
				return preferences.getString(key, defValue)
			}

			override fun setValue(thisRef: PreferenceHelper, property: KProperty<*>, value: String?) {
				val editor = thisRef.editor ?: preferences.edit()
				// A null value removes the key, so later reads return defValue.
				editor.putString(key, value)
				thisRef.editor = editor
			}
		}
	}

	/**
	 * Function for delegated string preferences.
	 * Returns property delegate for the provided [SharedPreferences] and [key].
	 * You can also specify the initial value in the [defValue] parameter.
	 *
	 * Usage:
	 * ```
	 * var example by stringPref(prefs, key, defValue)
	 * ```
	 */
	fun stringPref(preferences: SharedPreferences, key: String, defValue: String): ReadWriteProperty<PreferenceHelper, String> {
		return object : ReadWriteProperty<PreferenceHelper, String> {
			override fun getValue(thisRef: PreferenceHelper, property: KProperty<*>): String {
				// toString() turns a null result into the text "null" instead of failing.
				return preferences.getString(key, defValue).toString()
			}

			override fun setValue(thisRef: PreferenceHelper, property: KProperty<*>, value: String) {
				val editor = thisRef.editor ?: preferences.edit()
				editor.putString(key, value)
				thisRef.editor = editor
			}
		}
	}

	/**
	 * Function for delegated long preferences.
	 * Returns property delegate for the provided [SharedPreferences] and [key].
	 * You can also specify the initial value in the [defValue] parameter.
	 *
	 * Usage:
	 * ```
	 * var example by longPref(prefs, key, defValue)
	 * ```
	 */
	fun longPref(
		preferences: SharedPreferences,
		key: String,
		defValue: Long,
		onChanged: ((Long) -> Unit)? = null
	): ReadWriteProperty<PreferenceHelper, Long> {
		return object : ReadWriteProperty<PreferenceHelper, Long> {
			override fun getValue(thisRef: PreferenceHelper, property: KProperty<*>): Long {
				return preferences.getLong(key, defValue)
			}

			override fun setValue(thisRef: PreferenceHelper, property: KProperty<*>, value: Long) {
				// Compares against the saved value, not a pending one: with 0 saved, setting 5
				// twice before applyChanges() notifies twice.
				if (preferences.getLong(key, defValue) != value) {
					val editor = thisRef.editor ?: preferences.edit()
					editor.putLong(key, value)
					// Runs before the value is saved, so reading the preference inside the
					// callback still gives the old value.
					onChanged?.invoke(value)
					thisRef.editor = editor
				}
			}
		}
	}

	/**
	 * Function for delegated boolean preferences.
	 * Returns property delegate for the provided [SharedPreferences] and [key].
	 * You can also specify the initial value in the [defValue] parameter.
	 *
	 * Usage:
	 * ```
	 * var example by booleanPref(prefs, key, defValue)
	 * ```
	 */
	fun booleanPref(preferences: SharedPreferences, key: String, defValue: Boolean): ReadWriteProperty<PreferenceHelper, Boolean> {
		return object : ReadWriteProperty<PreferenceHelper, Boolean> {
			override fun getValue(thisRef: PreferenceHelper, property: KProperty<*>): Boolean {
				return preferences.getBoolean(key, defValue)
			}

			override fun setValue(thisRef: PreferenceHelper, property: KProperty<*>, value: Boolean) {
				val editor = thisRef.editor ?: preferences.edit()
				editor.putBoolean(key, value)
				thisRef.editor = editor
			}
		}
	}

	/**
	 * Commits any batched modifications to saved preferences.
	 */
	fun applyChanges() {
		// Does nothing if no preference was set; apply() updates memory at once and writes to disk
		// in the background.
		editor?.apply()
	}
}
