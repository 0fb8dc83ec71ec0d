package com.pspdfkit.viewer.utils.preferences

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Wrapper for the app's [SharedPreferences] that allows subscriptions to value changes.
 */
class ReactivePreferences(
	private val sharedPreferences: SharedPreferences,
	private val ioScheduler: Scheduler
) {

	private val updates = PublishSubject.create<String>()

	/**
	 * Returns an observable which subscribes to changes in a value with the specified [key].
	 */
	fun <T> getValue(key: String): Observable<PreferenceValue<T>> {
		// Emits the key once right away and then whenever a preference gets updated.
		val keyAndUpdates = Observable.concatArray(Observable.just(key), updates).observeOn(ioScheduler)
		// The predicate drops updates for other keys, so only changes to this key trigger a
		// re-read.
		return keyAndUpdates.filter { it == key }
			.map { _ ->
				@Suppress("UNCHECKED_CAST") // You'll get a ClassCastException if you choose the wrong type.
					val existingValue = sharedPreferences.all[key] as? T
				// An absent key gives Missing; the stored value is re-read on every emission.
				when {
					existingValue != null -> PreferenceValue.ExistingValue(existingValue)
					else -> PreferenceValue.Missing<T>()
				}
			}
	}

	/**
	 * Sets a [value] for the preference with the specified [key].
	 */
	fun <T> setValue(key: String, value: T) {
		with(sharedPreferences.edit()) {
			// An unsupported type throws before anything is written or emitted.
			when (value) {
				is Float -> putFloat(key, value)
				is Long -> putLong(key, value)
				is Int -> putInt(key, value)
				is String -> putString(key, value)
				is Boolean -> putBoolean(key, value)
				else -> throw UnsupportedOperationException("No put operation specified")
			}
			apply()
			// Emitted after apply(), which updates memory at once, so a re-read sees the new
			// value.
			updates.onNext(key)
		}
	}

	/**
	 * Removes the value for the preference with the specified [key].
	 */
	fun removePreference(key: String) {
		with(sharedPreferences.edit()) {
			remove(key)
			apply()
			updates.onNext(key)
		}
	}

	/**
	 * Wrapper for preference values.
	 */
	sealed class PreferenceValue<T> {

		/**
		 * Wrapper for a set preference value.
		 *
		 * @param value the actual preference [value].
		 */
		data class ExistingValue<T>(val value: T) : PreferenceValue<T>()

		/**
		 * Represents a missing preference value.
		 */
		class Missing<T> : PreferenceValue<T>() {

			/**
			 * Every Missing equals every other whatever T is, so hashCode returns a constant to
			 * stay consistent with equals.
			 */
			override fun equals(other: Any?): Boolean {
				return other is Missing<*>
			}

			override fun hashCode(): Int {
				return 0
			}
		}
	}
}
