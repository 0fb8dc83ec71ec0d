package com.pspdfkit.viewer.database

import androidx.room.TypeConverter
import java.time.Instant
import java.util.Date
import org.json.JSONObject

/**
 * The type converters that the generated DAOs call: instants and dates are stored as epoch
 * milliseconds, JSON objects as their text.
 */
class CustomTypeConverters {
    @TypeConverter
    fun instantToLong(instant: Instant?): Long? = instant?.toEpochMilli()

    @TypeConverter
    fun longToInstant(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun jsonObjectToString(jsonObject: JSONObject?): String? = jsonObject?.toString()

    @TypeConverter
    fun stringToJsonObject(value: String?): JSONObject? = value?.let { JSONObject(it) }
}
