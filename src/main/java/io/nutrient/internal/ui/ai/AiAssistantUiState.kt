package io.nutrient.internal.ui.ai

/** One message of the chat: a question of the user's, or an answer, whole or still streaming. */
data class ChatMessage(val id: String, val text: String, val isUser: Boolean, val isComplete: Boolean = true)

/** The chat as the AI assistant's screen shows it. */
data class AiAssistantUiState(
    val messages: List<ChatMessage> = emptyList(),
    /** True until the assistant has its documents and is connected. */
    val isLoading: Boolean = true,
    val error: String? = null,
) {
    /** Whether an answer is still streaming in; no question is asked meanwhile. */
    val isAnswering: Boolean
        get() = messages.any { !it.isComplete }
}
