package com.pspdfkit.viewer.database

import java.time.Instant
import java.util.Date
import org.json.JSONObject

/**
 * The type converters that the generated DAOs call: instants and dates are stored as epoch
 * milliseconds, JSON objects as their text.
 */
class CustomTypeConverters {
    fun instantToLong(instant: Instant?): Long? = instant?.toEpochMilli()

    fun longToInstant(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }

    fun dateToTimestamp(date: Date?): Long? = date?.time

    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    fun jsonObjectToString(jsonObject: JSONObject?): String? = jsonObject?.toString()

    fun stringToJsonObject(value: String?): JSONObject? = value?.let { JSONObject(it) }
}
