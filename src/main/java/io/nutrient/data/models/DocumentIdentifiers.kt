package io.nutrient.data.models

/** The identifiers under which the AI assistant's server keeps a document. */
data class DocumentIdentifiers(
    val permanentId: String,
    val changingId: String? = null,
)
