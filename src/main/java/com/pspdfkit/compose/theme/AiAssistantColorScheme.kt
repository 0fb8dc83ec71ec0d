package com.pspdfkit.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colors of the AI assistant's chat screen: its backgrounds, the chat bubbles, the text field and
 * its buttons. Unspecified colors are left to the screen's Material scheme.
 */
@Immutable
data class AiAssistantColorScheme(
    val backgroundColor: Color = Color.Unspecified,
    val chatBackgroundColor: Color = Color.Unspecified,
    val mineChatBackgroundColor: Color = Color.Unspecified,
    val mineChatTextColor: Color = Color.Unspecified,
    val innerChatBackgroundColor: Color = Color.Unspecified,
    val innerChatTextColor: Color = Color.Unspecified,
    val textFieldBackgroundColor: Color = Color.Unspecified,
    val textFieldTextColor: Color = Color.Unspecified,
    val textFieldHintColor: Color = Color.Unspecified,
    val retryButtonBackgroundColor: Color = Color.Unspecified,
    val accentColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
    val highlightColor: Color = Color.Unspecified,
    val submitButtonEnabledColor: Color = Color.Unspecified,
)
