/*
 * Holds one document row; lastOpened sits outside equals, hashCode and copy.
 */
package com.pspdfkit.viewer.database

import java.time.Instant

public data class DocumentModel(var uid: String, var encodedResourceIdentifier: String? = null) {
    var lastOpened: Instant? = null
}
