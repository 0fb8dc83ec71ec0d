package com.pspdfkit.internal.document.datastore

import android.content.Context
import android.content.SharedPreferences
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.utilities.ApplicationContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Small values kept for each document (by its uid) across sessions, such as the page last viewed. */
class DocumentDataStore private constructor(private val preferences: SharedPreferences) {
    fun getDataForDocument(document: PdfDocument): DocumentData = DocumentData(document.uid)

    /** The values of one document. */
    inner class DocumentData internal constructor(private val uid: String) {
        fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(keyOf(key), defaultValue)

        fun putInt(key: String, value: Int) {
            preferences.edit().putInt(keyOf(key), value).apply()
        }

        fun clearValue(key: String) {
            preferences.edit().remove(keyOf(key)).apply()
        }

        private fun keyOf(key: String) = "$uid/$key"
    }

    companion object {
        private const val PREFERENCES_NAME = "Nutrient.DocumentDataStore"

        /** Opens the store (its file is read off the main thread). */
        suspend fun getInstanceAsync(): DocumentDataStore = withContext(Dispatchers.IO) {
            val preferences = ApplicationContextProvider.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            // The first read loads the file, here rather than on the caller's thread.
            preferences.all
            DocumentDataStore(preferences)
        }
    }
}
