/*
 * Wraps one annotation for the note editor. It decides from feature checks, the annotation's locks
 * and the note configuration what may be edited, and exposes the card that shows the annotation.
 * It turns colour, icon, text and delete requests into changes on the annotation, each reported to
 * the edit-recorded listener. Typed text lives only on the card until saveAnnotation writes it
 * into the annotation's contents. From construction until unsubscribeAnnotation, the model listens
 * to the annotation provider and tells its change listener when its annotation is removed
 * elsewhere.
 */
package com.pspdfkit.internal.annotations.note

import android.content.Context
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import java.util.EnumSet

/**
 * The note editor's model of one annotation: a note's text, colour and icon, or the note (contents)
 * of another annotation. Each change is written into the annotation as an edit that can be undone.
 */
internal class NoteEditorModel(
    private val context: Context,
    private val annotation: Annotation,
    private val annotationTool: AnnotationToolVariant,
    private val configuration: PdfConfiguration,
    private val annotationPreferences: AnnotationPreferencesManager,
    private val annotationProvider: AnnotationProvider,
    private val onEditRecordedListener: OnEditRecordedListener,
    annotationConfiguration: AnnotationConfigurationRegistry,
) : NoteEditorContract.Model, AnnotationProvider.OnAnnotationUpdatedListener {

    /**
     * Set and cleared by the presenter; told when the annotation is removed by someone else.
     */
    private var listener: NoteEditorContract.ModelChangeListener? = null
    /**
     * May be null; then both pickers count as enabled and use the default icon and colour lists.
     */
    private val noteConfiguration = annotationConfiguration.get(AnnotationType.NOTE, NoteAnnotationConfiguration::class.java)

    /** Editing needs the licence's and the configuration's leave, an editable annotation and unlocked contents. */
    override val isAnnotationEditingEnabled: Boolean =
        Modules.getFeatures().canEditAnnotation(configuration, annotation) &&
            PresentationUtils.isAnnotationEditable(annotation) && !annotation.hasLockedContents

    /**
     * A note is titled by its annotation type, and any other annotation by the menu's note label.
     */
    override val title: String = context.getString(if (annotation.type == AnnotationType.NOTE) R.string.pspdf__annotation_type_note else R.string.pspdf__edit_menu_note)

    override val editedAnnotationCardItem = NoteEditorAnnotationContentCard(annotation, null, isAnnotationEditingEnabled).apply {
        // Sharing is offered here only when the annotation already had text when the model was
        // built.
        if (!contentText.isNullOrEmpty()) setEnabledContextualMenuItems(EnumSet.of(NoteEditorContract.AdapterView.ContextualMenuItem.SHARE))
    }

    /** Only a note has a style (its colour and icon) to pick here. */
    override val isAnnotationStyleEditingEnabled: Boolean
        get() = annotation is NoteAnnotation && isAnnotationEditingEnabled && !annotation.isLocked

    /**
     * Having no configuration, or a configuration without a properties set, enables the picker.
     */
    override val isAnnotationStyleColorPickerEnabled: Boolean
        get() = noteConfiguration?.supportedProperties?.contains(AnnotationProperty.COLOR) ?: true

    override val isAnnotationStyleIconPickerEnabled: Boolean
        get() = noteConfiguration?.supportedProperties?.contains(AnnotationProperty.NOTE_ICON) ?: true

    override val styleBoxPickerIcons: List<String>
        get() = noteConfiguration?.availableIconNames ?: PresentationUtils.getDEFAULT_NOTE_ANNOTATION_ICON_NAMES()

    override val styleBoxPickerColors: List<Int>
        get() = noteConfiguration?.availableColors ?: PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS

    /**
     * Registered for the model's whole life; unsubscribeAnnotation has to be called to remove it
     * from the provider.
     */
    init {
        annotationProvider.addOnAnnotationUpdatedListener(this)
    }

    override fun getStyleText(iconName: String?): String {
        // No icon name, or a name without a display-name resource (0), gives an empty label.
        val nameRes = iconName?.let { PresentationUtils.getNoteAnnotationIconDisplayNameRes(it) } ?: 0
        return if (nameRes == 0) "" else context.getString(nameRes)
    }

    override fun setModelChangeListener(listener: NoteEditorContract.ModelChangeListener?) {
        this.listener = listener
    }

    override fun unsubscribeAnnotation() {
        annotationProvider.removeOnAnnotationUpdatedListener(this)
    }

    override fun canDeleteAnnotation() = isAnnotationEditingEnabled && !annotation.isLocked

    /**
     * Changes the card alone; the annotation's contents are written later by saveAnnotation.
     */
    override fun updateAnnotationContents(card: NoteEditorContentCard, newContent: String?) {
        card.setContentText(newContent)
    }

    override fun updateAnnotationColor(card: NoteEditorAnnotationContentCard, color: Int) {
        // Colour and icon, unlike text, go straight into the annotation as an undoable edit, and
        // the card follows.
        record { annotation.color = color }
        card.color = color
    }

    override fun updateAnnotationIconName(card: NoteEditorAnnotationContentCard, iconName: String) {
        // For an annotation that is not a note, nothing changes, the card included.
        val note = annotation as? NoteAnnotation ?: return
        record { note.setIconName(iconName) }
        card.iconName = iconName
    }

    override fun setLastNoteColor(color: Int) {
        annotationPreferences.setColor(AnnotationTool.NOTE, annotationTool, color)
    }

    /** The preferences keep no icon: new notes take the configuration's. */
    override fun setLastNoteIcon(iconName: String) {
    }

    override fun saveAnnotation(card: NoteEditorContentCard): Boolean {
        val text = card.contentText.orEmpty()
        // Null contents count as empty, so a cleared card over an annotation without contents
        // records nothing. An edit is recorded only when the text really changed, and the result
        // is true in every case.
        if (isAnnotationEditingEnabled && text != annotation.contents.orEmpty()) {
            record { annotation.contents = text }
        }
        return true
    }

    override suspend fun deleteAnnotation(card: NoteEditorContentCard): Boolean {
        if (!canDeleteAnnotation()) return false
        // After the annotation leaves its page, the removal is reported as an add/remove edit.
        annotationProvider.removeAnnotationFromPage(annotation)
        onEditRecordedListener.onEditRecorded(AnnotationAddRemoveEdit(annotation, false))
        return true
    }

    /**
     * Wraps one change in a property edit recorder for just this annotation, started before the
     * change and stopped after it. This way, what the change sets is captured and handed to the
     * edit-recorded listener.
     */
    private fun record(change: () -> Unit) {
        val recorder = AnnotationPropertyEditRecorder.forAnnotations(listOf(annotation), onEditRecordedListener)
        recorder.startRecording()
        change()
        recorder.stopRecording()
    }

    override fun onAnnotationRemoved(annotation: Annotation) {
        // Compared by identity, so only the very annotation object being edited invalidates the
        // editor.
        if (annotation === this.annotation) listener?.onExternalInvalidation(this)
    }

    override fun onAnnotationCreated(annotation: Annotation) {
    }

    override fun onAnnotationUpdated(annotation: Annotation) {
    }

    override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) {
    }
}
