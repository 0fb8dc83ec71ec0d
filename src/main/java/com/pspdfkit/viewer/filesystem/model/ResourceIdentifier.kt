package com.pspdfkit.viewer.filesystem.model

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import org.json.JSONObject

/**
 * Represents a unique identifier of a resource.
 */
class ResourceIdentifier {

    /** The identifier of the connection this resource identifier belongs to. */
    val connectionIdentifier: String

    /** Payload used by providers to store information about the remote server. */
    val payload: JSONObject

    /**
     * Without resourceIdentifier the payload stays empty, and getStringPayload then throws.
     */
    constructor(connection: FileSystemConnection, resourceIdentifier: String? = null) {
        connectionIdentifier = connection.identifier
        payload = JSONObject()

        resourceIdentifier?.let {
            payload.put(PAYLOAD_STRING, it)
        }
    }

    /**
     * Parses the JSON that toString produces; throws JSONException if either key is missing.
     */
    constructor(resourceIdentifier: String) {
        val rootJson = JSONObject(resourceIdentifier)
        connectionIdentifier = rootJson.getString("connectionIdentifier")
        payload = rootJson.getJSONObject("payload")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceIdentifier) return false
        // JSONObject doesn't override equals, and we don't know exact data that are inside payload.
        if (connectionIdentifier != other.connectionIdentifier) return false
        // Payloads are compared by their serialized text, the same value hashCode uses, which
        // keeps equals and hashCode consistent.
        if (payload.toString() != other.payload.toString()) return false
        return true
    }

    /**
     * Returns null instead of throwing when the key is absent.
     */
    fun getString(key: String): String? {
        return try {
            payload.getString(key)
        } catch (e: Throwable) {
            null
        }
    }

    fun getStringPayload(): String {
        return payload.getString(PAYLOAD_STRING)
    }

    override fun hashCode(): Int {
        var result = connectionIdentifier.hashCode()
        result = 31 * result + payload.toString().hashCode()
        return result
    }

    fun putString(key: String, value: String) {
        payload.put(key, value)
    }

    /**
     * A 32-bit String hash widened to Long, so distinct identifiers can give the same value.
     */
    fun toLong(): Long {
        return this.toString().hashCode().toLong()
    }

    /**
     * The result can be passed to the String constructor to rebuild an equal identifier.
     */
    override fun toString(): String {
        val rootJsonObject = JSONObject()
        rootJsonObject.put("connectionIdentifier", connectionIdentifier)
        rootJsonObject.put("payload", payload)
        return rootJsonObject.toString()
    }

    companion object {
        /** Use PAYLOAD_STRING key inside payload JSONObject to store resource in the string format.*/
        const val PAYLOAD_STRING = "string"
    }
}
