/*
 * Shows a note editor for a bound annotation and connects an editor presenter to the
 * NoteEditorView built in onCreateView. The presenter is built lazily by setupPresenter, which
 * runs when an annotation is bound, on attach and on start, because any of these may come first.
 * Subscribing needs both the presenter and the view. On stop, the presenter's state is moved into
 * presenterState and the presenter is dropped, so the next start builds a fresh one seeded with
 * that state. The same pending state is written to and read from the instance-state bundle.
 */
package com.pspdfkit.internal.annotations.editors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.instant.annotations.InstantAnnotationProviderImpl
import com.pspdfkit.internal.instant.annotations.comments.InstantCommentEditorModel
import com.pspdfkit.internal.annotations.note.NoteEditorModel
import com.pspdfkit.internal.annotations.note.NoteEditorPresenter
import com.pspdfkit.internal.annotations.note.NoteEditorView
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorState
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.utils.getSupportParcelable
import kotlinx.coroutines.runBlocking

internal class NoteEditorFragment :
    AnnotationEditorFragment(),
    NoteEditorView.OnDismissViewListener,
    NoteEditorView.OnSetStatusBarColorCallback {
    /**
     * Created in onCreateView. Until then subscribePresenter does nothing, even if a presenter
     * already exists.
     */
    private var noteEditorView: NoteEditorView? = null
    /**
     * Pending state for the next subscribe call. It comes from the saved bundle or from a
     * presenter being unsubscribed, and it is set to null once handed over so it is applied only
     * once.
     */
    private var presenterState: NoteEditorContract.State? = null
    /**
     * Null until setupPresenter finds every dependency, and set back to null by
     * unsubscribePresenter.
     */
    private var noteEditorPresenter: NoteEditorPresenter? = null
    private var annotation: Annotation? = null

    /**
     * Does nothing if a presenter already exists or no annotation is bound. If any host value
     * (context, document, preferences, configuration, listener, annotation configuration, tool) is
     * null, it returns without building anything, so a later lifecycle call can retry. The tool
     * falls back to the annotation's own variant when the host reports no active variant.
     */
    private fun setupPresenter() {
        var noteEditorPresenter = noteEditorPresenter
        val annotation = annotation
        if (noteEditorPresenter != null || annotation == null) {
            return
        }
        val annotationTool = fragment?.activeAnnotationToolVariant ?: annotation.variant
        val context = context
        if (context != null) {
            val document = document
            if (document != null) {
                val annotationPreferences = annotationPreferences
                if (annotationPreferences != null) {
                    val configuration = configuration
                    if (configuration != null) {
                        val onEditRecordedListener = onEditRecordedListener
                        if (onEditRecordedListener != null) {
                            val annotationConfiguration = annotationConfiguration
                            if (annotationConfiguration != null && annotationTool != null) {
                                val annotationProvider = document.annotationProvider
                                // A comment-thread root on an Instant provider gets
                                // InstantCommentEditorModel; every other case gets
                                // NoteEditorModel.
                                noteEditorPresenter = NoteEditorPresenter(
                                    if (annotationProvider is InstantAnnotationProviderImpl && annotation.isInstantCommentThreadRoot) {
                                        // Instant comments are using a different model workflow, and this has to be checked for first.
                                        InstantCommentEditorModel(
                                            context,
                                            annotation,
                                            annotationPreferences,
                                            annotationProvider as InstantAnnotationProviderImpl,
                                            configuration
                                        )
                                    } else {
                                        NoteEditorModel(
                                            context,
                                            annotation,
                                            annotationTool,
                                            configuration,
                                            annotationPreferences,
                                            annotationProvider,
                                            onEditRecordedListener,
                                            annotationConfiguration
                                        )
                                    }
                                )
                                // Stored before subscribing because subscribePresenter reads the
                                // field, not the local.
                                this.noteEditorPresenter = noteEditorPresenter
                                subscribePresenter()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the pending state to the presenter only when it is not yet subscribed. Clearing the
     * state afterwards keeps a later call from reapplying it.
     */
    private fun subscribePresenter() {
        val noteEditorPresenter = noteEditorPresenter
        val noteEditorView = noteEditorView
        if (noteEditorPresenter != null && noteEditorView != null && !noteEditorPresenter.isSubscribed) {
            noteEditorPresenter.subscribe(noteEditorView, presenterState)
            presenterState = null
        }
    }

    private fun unsubscribePresenter() {
        val noteEditorPresenter = noteEditorPresenter
        if (noteEditorPresenter != null && noteEditorPresenter.isSubscribed) {
            // State is captured before unsubscribe. The presenter is discarded so that onStart's
            // setupPresenter creates a new one and passes it this state.
            presenterState = noteEditorPresenter.state
            noteEditorPresenter.unsubscribe()
            this.noteEditorPresenter = null
        }
    }

    override fun onAnnotationBound(annotation: Annotation) {
        this.annotation = annotation
        setupPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setupPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        noteEditorView = NoteEditorView(requireContext()).also {
            it.onDismissViewListener = this
            it.statusBarColorCallback = this
            it.fragmentManager = parentFragmentManager
        }
        savedInstanceState?.let {
            // A bundle without a NoteEditorState leaves any pending state untouched.
            val state = savedInstanceState.getSupportParcelable(BUNDLE_ARG_STATE, NoteEditorState::class.java)
            if (state != null) {
                presenterState = state
            }
        }
        return noteEditorView!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        hideKeyboard()
        // When no state is pending, the live state of a subscribed presenter is captured here so
        // it can be saved.
        if (presenterState == null && noteEditorPresenter?.isSubscribed == true) {
            presenterState = noteEditorPresenter?.state
        }
        // Only a NoteEditorState is written to the bundle. A state taken from a subscribed
        // presenter is cleared after saving so it is not applied twice.
        val state = presenterState as? NoteEditorState
        if (state != null) {
            outState.putParcelable(BUNDLE_ARG_STATE, state)
            if (noteEditorPresenter?.isSubscribed == true) {
                presenterState = null
            }
        }
    }

    /**
     * With an Instant provider and a bound annotation, softDeleteCommentRootWithoutChildren runs
     * inside runBlocking. The calling thread waits for it to finish before super.onDestroy.
     */
    override fun onDestroy() {
        val annotationProvider = document?.annotationProvider
        val annotation = annotation
        if (annotationProvider is InstantAnnotationProviderImpl && annotation != null) {
            runBlocking {
                (annotationProvider as InstantAnnotationProviderImpl).softDeleteCommentRootWithoutChildren(annotation)
            }
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Covers a presenter built in onAttach before the view existed. Its first subscribe
        // attempt found no view and did nothing.
        subscribePresenter()
        // Annotation might have been bound after note editor fragment was created.
        setupPresenter()
    }

    override fun onStop() {
        super.onStop()
        // Saves state and drops the presenter, so a restart rebuilds it with that state.
        unsubscribePresenter()
    }

    override fun setStatusBarColor(@ColorInt color: Int) {
        // Has no effect unless the fragment is shown as a dialog with a window.
        if (dialog?.window != null) {
            ColorUtils.setStatusBarColor(dialog!!.window!!, color)
        }
    }

    companion object {
        private const val BUNDLE_ARG_STATE = "NoteEditorFragment.PresenterState"
    }
}
