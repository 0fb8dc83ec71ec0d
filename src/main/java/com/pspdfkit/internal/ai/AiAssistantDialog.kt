/*
 * Shows a full-screen chat with an AI assistant about the document open in the hosting
 * PdfActivity. onCreateView builds the assistant once and keeps it in a fragment-scoped view
 * model, so it survives recreation. It wraps the assistant in the screen's view model, whose state
 * drives a Compose screen. The server URL and the jwt value come from private shared preferences,
 * falling back to a string resource and an empty string.
 */
package com.pspdfkit.internal.ai

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.pspdfkit.R
import com.pspdfkit.ui.PdfActivity
import io.nutrient.data.models.AiAssistantConfiguration
import io.nutrient.data.models.DocumentIdentifiers
import io.nutrient.domain.ai.AiAssistantKt
import io.nutrient.internal.ui.ai.AiAssistantScreen
import io.nutrient.internal.ui.ai.AiAssistantViewModel
import java.util.UUID

/**
 * The AI assistant's chat about the document that the document screen shows. Its server's address
 * is the setting [SERVER_URL] (by default the string `pspdf__ai_assistant_server_url`).
 */
class AiAssistantDialog : AppCompatDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the title bar; the theme argument 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must be a PdfActivity or this cast throws; with no document loaded, the
        // assistant gets no document identifiers and no initialisation.
        val document = (requireActivity() as PdfActivity).document
        // The assistant outlives a recreated dialog, so that the chat goes on where it was.
        val holder = ViewModelProvider(this)[AiAssistantDialogViewModel::class.java]
        val assistant = holder.aiAssistant ?: AiAssistantKt.standaloneAiAssistant(
            requireContext(),
            configuration(requireContext()),
            listOfNotNull(document?.let { DocumentIdentifiers(it.uid) }),
        ).also { holder.aiAssistant = it }
        // The factory is used only when this view model is first made; later lookups in the same
        // fragment return the existing one with its chat state.
        val viewModel = ViewModelProvider(this, AiAssistantViewModel.factory(assistant))[AiAssistantViewModel::class.java]
        // After a recreation savedInstanceState is non-null, so the kept view model is not
        // initialised a second time.
        if (savedInstanceState == null && document != null) {
            viewModel.initialize(listOf(document))
        }
        return ComposeView(requireContext()).apply {
            setContent {
                val state by viewModel.state.collectAsState()
                MaterialTheme {
                    // Closing the screen dismisses the dialog.
                    AiAssistantScreen(state, viewModel::sendMessage, ::dismiss)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog's window exists, to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val TAG = "Nutrient.AiAssistantDialog"
        const val PREFERENCES = "Nutrient.AiAssistant"
        const val SERVER_URL = "server_url"
        const val JWT = "jwt"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            // The tag check keeps a second dialog from being shown while one is already added.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                AiAssistantDialog().show(fragmentManager, TAG)
            }
        }

        private fun configuration(context: Context): AiAssistantConfiguration {
            // Stored values override the defaults; each call makes a new session id, and it runs
            // only when no assistant is kept yet.
            val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return AiAssistantConfiguration(
                serverUrl = preferences.getString(SERVER_URL, null) ?: context.getString(R.string.pspdf__ai_assistant_server_url),
                jwt = preferences.getString(JWT, null) ?: "",
                sessionId = UUID.randomUUID().toString(),
            )
        }
    }
}
