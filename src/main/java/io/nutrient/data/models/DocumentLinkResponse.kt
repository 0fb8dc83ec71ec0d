/*
 * Serializable pairing of LinkRect areas with the page index and Document they belong to.
 */
package io.nutrient.data.models

import kotlinx.serialization.Serializable

@Serializable
data class DocumentLinkResponse(
	val rects: List<LinkRect>,
	val pageIndex: Int,
	val document: Document
)
