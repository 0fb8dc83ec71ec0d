/*
 * Holds a remote item's metadata as a mutable record keyed by source identifier and id, with every
 * other field nullable and defaulting to null.
 */
package com.pspdfkit.viewer.database

import java.util.Date

import org.json.JSONObject

/**
 * Generated equals and hashCode cover every property, so changing any field changes the object's
 * hash.
 */
data class RemoteMetadataModel(
        var sourceIdentifier: String,
        var id: String,
        var name: String? = null,
        var parentId: String? = null,
        var modifiedDate: Date? = null,
        var isFolder: Boolean? = null,
        var size: Long? = null,
        var version: String? = null,
        var mimeType: String? = null,
        var additionalData: JSONObject? = null
)
