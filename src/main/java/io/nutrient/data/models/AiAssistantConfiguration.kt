package io.nutrient.data.models

/**
 * Where the AI assistant's server is and who asks it: the server's address, the token it accepts
 * and the chat session that the questions belong to.
 */
data class AiAssistantConfiguration(
    val serverUrl: String,
    val jwt: String,
    val sessionId: String,
)
