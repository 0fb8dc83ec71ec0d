package io.nutrient.domain.ai

import com.pspdfkit.document.PdfDocument
import kotlinx.coroutines.flow.Flow

/** One step of an answer: the text streamed so far, and whether the answer is whole. */
data class AiAssistantResponse(val requestId: String, val text: String, val isComplete: Boolean)

/** Talks to the AI assistant's server about the documents that it was made for. */
interface AiAssistant {
    /** The answers as they stream in, and errors as a response whose text is the error. */
    val responses: Flow<AiAssistantResponse>

    /** Hands the server the text of each of its documents among [documents], then connects. */
    suspend fun initialize(documents: List<PdfDocument>)

    /** Asks the server about the documents; returns the request's id, which its responses carry. */
    fun emitMessage(message: String): String

    /** Closes the connection. */
    fun terminate()
}
