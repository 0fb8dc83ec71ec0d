/*
 * Draws the AI assistant's chat from an AiAssistantUiState. It shows a title row with a close
 * button, a progress bar and error text when they apply, the scrolling message list, and an input
 * row at the bottom. The screen keeps only the typed text and the list's scroll position;
 * questions go out through onSendMessage and closing through onDismiss. Each part carries a test
 * tag from the constants at the end.
 */
package io.nutrient.internal.ui.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pspdfkit.R

/** The AI assistant's chat: its messages, newest at the bottom, and a field to ask a question. */
@Composable
fun AiAssistantScreen(state: AiAssistantUiState, onSendMessage: (String) -> Unit, onDismiss: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    val listState = rememberLazyListState()
    // Saveable, so a half-typed question survives configuration changes.
    var input by rememberSaveable { mutableStateOf("") }
    // Keyed on the last message's text as well as the count, so an answer streaming into an
    // existing message keeps the list scrolled to the bottom. Example: with 4 messages, a new
    // chunk changes the text and scrolls to item 3.
    LaunchedEffect(state.messages.size, state.messages.lastOrNull()?.text) {
        if (state.messages.isNotEmpty()) listState.scrollToItem(state.messages.size - 1)
    }
    Column(Modifier.fillMaxSize().background(colors.surface)) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.pspdf__ai_assistant_title), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            IconButton(onClick = onDismiss, modifier = Modifier.testTag(TAG_CLOSE)) {
                Icon(painterResource(R.drawable.pspdf__ic_close), contentDescription = stringResource(R.string.pspdf__close))
            }
        }
        // The bar shows while connecting and while an answer streams in.
        if (state.isLoading || state.isAnswering) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // An error stays shown, and it also keeps the send button disabled.
        state.error?.let {
            Text(it, Modifier.padding(16.dp).testTag(TAG_ERROR), color = colors.error)
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Ids must be unique within the list; a question's id is its request id plus
            // "-question", so it never collides with its answer's id.
            items(state.messages, key = { it.id }) { message ->
                Box(Modifier.fillMaxWidth(), contentAlignment = if (message.isUser) Alignment.CenterEnd else Alignment.CenterStart) {
                    Text(
                        message.text,
                        Modifier
                            .background(if (message.isUser) colors.primaryContainer else colors.secondaryContainer, RoundedCornerShape(12.dp))
                            .padding(12.dp)
                            .testTag(if (message.isUser) TAG_QUESTION else TAG_ANSWER),
                        color = if (message.isUser) colors.onPrimaryContainer else colors.onSecondaryContainer,
                    )
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f).testTag(TAG_INPUT),
                placeholder = { Text(stringResource(R.string.pspdf__ai_assistant_type_something)) },
            )
            // The raw input is passed on and the field is cleared at once; trimming is left to the
            // receiver.
            Button(
                onClick = {
                    onSendMessage(input)
                    input = ""
                },
                enabled = input.isNotBlank() && !state.isLoading && !state.isAnswering && state.error == null,
                modifier = Modifier.padding(start = 8.dp).testTag(TAG_SEND),
            ) {
                Text(stringResource(R.string.pspdf__ai_assistant_send))
            }
        }
    }
}

/**
 * Tags by which UI tests find the screen's parts.
 */
const val TAG_CLOSE = "pspdf__ai_assistant_close"
const val TAG_ERROR = "pspdf__ai_assistant_error"
const val TAG_QUESTION = "pspdf__ai_assistant_question"
const val TAG_ANSWER = "pspdf__ai_assistant_answer"
const val TAG_INPUT = "pspdf__ai_assistant_input"
const val TAG_SEND = "pspdf__ai_assistant_send"
