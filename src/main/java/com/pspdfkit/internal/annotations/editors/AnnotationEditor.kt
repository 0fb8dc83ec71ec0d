package com.pspdfkit.internal.annotations.editors

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.PdfFragment

import androidx.fragment.app.FragmentManager

/**
 * Manages annotation editor fragment for annotation editing.
 */
class AnnotationEditor private constructor(
    @JvmField var fragment: AnnotationEditorFragment,
    private val fragmentManager: FragmentManager,
) {

    /**
     * Read at dismissal time, so a listener set after construction still gets called; when it is
     * null, dismissals are ignored.
     */
    private var onDismissedListener: OnDismissedListener? = null

    init {
        fragment.setOnDismissListener(object : AnnotationEditorFragment.OnDismissListener {
            override fun onEditorFragmentDismissed(fragment: AnnotationEditorFragment, immediate: Boolean) {
                onDismissedListener?.onAnnotationEditorDismissed(this@AnnotationEditor, immediate)
            }
        })
    }

    /**
     * The document must be an InternalPdfDocument, or the cast throws.
     */
    suspend fun getAnnotation(document: PdfDocument) =
        fragment.getAnnotation(document as InternalPdfDocument)

    fun setOnDismissedListener(onDismissedListener: OnDismissedListener?) {
        this.onDismissedListener = onDismissedListener
    }

    /**
     * Presents and shows editor UI on the screen.
     */
    fun show() {
        show(false)
    }

    /**
     * Presents and shows an editing UI.
     */
    fun show(animated: Boolean) {
        // Skipping an already added fragment keeps a second call from showing the editor twice.
        if (!fragment.isAdded()) {
            fragment.show(fragmentManager, FRAGMENT_EDITOR_TAG)

            // Execute the show transaction immediately.
            val parentFragmentManager = fragment.getParentFragmentManager()
            parentFragmentManager.executePendingTransactions()
        }
    }

    interface OnDismissedListener {
        /**
         * Called when the editor is dismissed.
         *
         * @param annotationEditor the annotation editor that is being dismissed.
         */
        fun onAnnotationEditorDismissed(annotationEditor: AnnotationEditor, immediate: Boolean)
    }

    companion object {
        /**
         * Both creating and restoring look the editor up by this tag, so changing it stops
         * existing editors from being found or reused.
         */
        const val FRAGMENT_EDITOR_TAG = "Nutrient.AnnotationEditor"

        /**
         * This will create a new editor ready for display, no change on UI will be done up until [AnnotationEditor.show].
         *
         * @param annotation an annotation that is "under editing".
         * @param fragment a currently active [PdfFragment] on which a modified annotation should be displayed.
         * @param onEditRecordedListener a listener, used to capture edits to it immediately.
         * @return An [AnnotationEditor] or null if there is no document or the passed [Annotation] does not support
         * editing.
         */
        @JvmStatic
        fun forAnnotation(
            annotation: Annotation,
            fragment: PdfFragment,
            onEditRecordedListener: OnEditRecordedListener,
        ): AnnotationEditor? {
            if (fragment.getDocument() == null) {
                return null
            }

            // Returns null unless the annotation is a comment thread root, supports notes, or
            // supports replies. Replies apply only to free text with the replies license enabled.
            val supportsNoteEditing = PresentationUtils.isAnnotationNoteSupported(
                annotation
            ) || annotation.type === AnnotationType.NOTE
            val supportsReplies = annotation.type === AnnotationType.FREETEXT && Modules.getFeatures()
                .hasAnnotationRepliesLicenseAndIsEnabled(fragment.getConfiguration())

            if (!(annotation.isInstantCommentThreadRoot || supportsNoteEditing || supportsReplies)) {
                return null
            }

            val fragmentManager = fragment.getParentFragmentManager()
            // A note editor fragment is used for all three cases. An editor already registered
            // under the tag is reused and rebound to this annotation.
            val editorFragment = createEditorFragment(
                NoteEditorFragment::class.java,
                fragmentManager
            )
            val editor = AnnotationEditor(editorFragment!!, fragment.getParentFragmentManager())
            editorFragment.setFragment(fragment, onEditRecordedListener)
            editorFragment.bindAnnotation(annotation)
            return editor
        }

        /**
         * Restores a previously shown annotation editor from the parent fragment manager of the given [PdfFragment].
         *
         * @param fragment PDF fragment to which the editor should be attached.
         * @param onEditRecordedListener a listener to capture edits submitted from the editor.
         * @return An AnnotationEditor or null if none was found to restore.
         */
        @JvmStatic
        fun restoreFromState(fragment: PdfFragment, onEditRecordedListener: OnEditRecordedListener): AnnotationEditor? {
            // An editor fragment found under the tag is not restored once the document is gone.
            val documentHasBeenDestroyed = fragment.getDocument() == null
            if (documentHasBeenDestroyed) {
                return null
            }

            val editorFragment: AnnotationEditorFragment? =
                fragment.getParentFragmentManager().findFragmentByTag(FRAGMENT_EDITOR_TAG) as? AnnotationEditorFragment
            if (editorFragment == null) {
                return null
            }

            editorFragment.restore(fragment, onEditRecordedListener)
            return AnnotationEditor(editorFragment, fragment.getParentFragmentManager())
        }

        private fun createEditorFragment(
            editorClass: Class<out AnnotationEditorFragment>,
            fragmentManager: FragmentManager,
        ): AnnotationEditorFragment? {
            // Reusing the tagged fragment keeps at most one editor per fragment manager.
            var existingEditor =
                fragmentManager.findFragmentByTag(FRAGMENT_EDITOR_TAG) as? AnnotationEditorFragment
            if (existingEditor != null) {
                return existingEditor
            }

            try {
                // Reflection needs a no-argument constructor, which is why the error message asks
                // for one.
                existingEditor = editorClass.getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                throw IllegalStateException(
                    "Could not instantiate annotation editor fragment. " +
                        "Fragment requires a public empty constructor!", e
                )
                return null
            }

            return existingEditor
        }
    }
}
