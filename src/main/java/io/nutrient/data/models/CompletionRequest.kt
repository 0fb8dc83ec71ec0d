/*
 * Builds an org.json object for a completion request, nesting each document's own JSON in order
 * and turning the parameters map into an object.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

@Serializable
data class CompletionRequest(
    val requestId: String,
    val issuer: String,
    val documents: List<Document>,
    val parameters: Map<String, String>,
    val chatId: String,
    val agent: String? = null
) {
    fun toJsonObject(): JSONObject {
        val jsonRequest = JSONObject()
        jsonRequest.put("requestId", requestId)
        jsonRequest.put("issuer", issuer)

        val documentsArray = JSONArray()
        for (document in documents) {
            documentsArray.put(document.toJsonObject())
        }
        jsonRequest.put("documents", documentsArray)

        jsonRequest.put("parameters", JSONObject(parameters))
        jsonRequest.put("chatId", chatId)
        // When agent is null, the "agent" key is left out entirely rather than written as JSON
        // null.
        agent?.let {
            jsonRequest.put("agent", it)
        }

        return jsonRequest
    }
}
