/*
 * Holds the AI chat's state and connects it to an AiAssistant. From construction it collects the
 * assistant's responses and folds each one into the message list. initialize() connects the
 * assistant and then clears isLoading, recording any failure as the error. sendMessage() asks a
 * question and places it ahead of its answer. When the view model is cleared, the assistant is
 * terminated.
 */
package io.nutrient.internal.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.pspdfkit.document.PdfDocument
import io.nutrient.domain.ai.AiAssistant
import io.nutrient.domain.ai.AiAssistantResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The chat with the AI assistant about the open documents: questions asked, answers streamed in. */
class AiAssistantViewModel(private val assistant: AiAssistant) : ViewModel() {
    private val mutableState = MutableStateFlow(AiAssistantUiState())
    val state = mutableState.asStateFlow()

    init {
        // Collection starts before initialize() or any question, so no answer is missed for lack
        // of a collector.
        viewModelScope.launch { assistant.responses.collect(::onResponse) }
    }

    fun initialize(documents: List<PdfDocument>) {
        viewModelScope.launch {
            try {
                assistant.initialize(documents)
                // On either outcome isLoading becomes false; on failure the exception's message,
                // or its string form, is stored as the error.
                mutableState.update { it.copy(isLoading = false, error = null) }
            } catch (e: Exception) {
                mutableState.update { it.copy(isLoading = false, error = e.message ?: e.toString()) }
            }
        }
    }

    fun sendMessage(text: String) {
        val question = text.trim()
        // A blank question is ignored, and so is any question while connecting or while an answer
        // is still streaming.
        if (question.isEmpty() || state.value.isLoading || state.value.isAnswering) return
        val requestId = assistant.emitMessage(question)
        mutableState.update { current ->
            // An answer that streamed in before this returned is already in the list.
            val answer = current.messages.find { it.id == requestId } ?: ChatMessage(requestId, "", isUser = false, isComplete = false)
            // Any early copy of the answer is moved so the question comes first. Example: the list
            // [a] with an early answer b becomes [a, question, b].
            current.copy(messages = current.messages.filter { it.id != requestId } + ChatMessage("$requestId-question", question, isUser = true) + answer)
        }
    }

    private fun onResponse(response: AiAssistantResponse) {
        mutableState.update { current ->
            val answer = ChatMessage(response.requestId, response.text, isUser = false, isComplete = response.isComplete)
            // Only answers match. A response with an unknown id, such as an error's empty id, is
            // appended, and later responses with the same id replace it.
            val index = current.messages.indexOfFirst { it.id == response.requestId && !it.isUser }
            if (index < 0) {
                current.copy(messages = current.messages + answer)
            } else {
                current.copy(messages = current.messages.toMutableList().also { it[index] = answer })
            }
        }
    }

    override fun onCleared() {
        // Closes the socket when the view model goes away.
        assistant.terminate()
    }

    companion object {
        /**
         * The factory ignores modelClass and always creates an AiAssistantViewModel.
         */
        fun factory(assistant: AiAssistant): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                AiAssistantViewModel(assistant) as T
        }
    }
}
