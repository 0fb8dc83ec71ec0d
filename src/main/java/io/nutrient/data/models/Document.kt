/*
 * Serializable reference to a document by ID with an optional layer name, also writable as an
 * org.json object.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import org.json.JSONObject

@Serializable
data class Document(
	val documentId: String,
	val layerName: String = ""
) {
	fun toJsonObject(): JSONObject = JSONObject().apply {
		put("documentId", documentId)
		put("layerName", layerName)
	}
}
