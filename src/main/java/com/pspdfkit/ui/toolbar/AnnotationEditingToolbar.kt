/*
 * Shows the editing toolbar for the current annotation selection, reflects the selection's state
 * in its items, and sends item clicks on to the editing controller, the undo/redo helper or the
 * document's copy/paste manager. bindController stores the controller and registers for annotation
 * updates and mode changes. It then binds the undo manager and calls applyControllerChanges, which
 * rebuilds the item list with generateMenuItems, adjusts it with updateIcons and notifies the
 * toolbar. Later mode changes swap the controller and rebuild the list, while annotation updates
 * only refresh enabled state, visibility and picker color. unbindController undoes the
 * registrations, dismisses any open sharing menu and clears the controller, after which every
 * controller-dependent getter returns false or null.
 */
package com.pspdfkit.ui.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.lifecycle.LifecycleOwner
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.sharing.ShareFeatures
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.ui.AnnotationSharingMenuFragment
import com.pspdfkit.internal.views.drawables.ColorCircleDrawable
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.LocalizationUtils as ResourceUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.OnAnnotationEditingModeChangeListener
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
import com.pspdfkit.ui.toolbar.grouping.presets.AnnotationEditingToolbarGroupingRule
import java.util.Objects

/**
 * Acts as three things at once: an annotation-updated listener that refreshes item state, a
 * mode-change listener that swaps controllers, and the undo/redo host that hands the helper its
 * configuration, fragment, lifecycle owner and bound flag.
 */
class AnnotationEditingToolbar : ContextualToolbar<AnnotationEditingController>,
    AnnotationProvider.OnAnnotationUpdatedListener, OnAnnotationEditingModeChangeListener,
    UndoRedoToolbarHelper.UndoRedoToolbarHost {
    /**
     * Normal tint for every item, the close and drag buttons, and the outline of the color picker
     * circle; it is read from the theme in initIcons.
     */
    @ColorInt private var iconColor: Int = 0
    /**
     * Activated tint for every item; it is also the first fill color of the picker circle until
     * updateIcons swaps in the annotation's color.
     */
    @ColorInt private var iconColorActivated: Int = 0
    /**
     * Drawable resource ids stay 0 until initIcons runs, which each constructor does before
     * anything else; each falls back to a bundled drawable when the theme style does not set it.
     */
    @DrawableRes private var editIcon: Int = 0
    @DrawableRes private var deleteIcon: Int = 0
    @DrawableRes private var shareIcon: Int = 0
    @DrawableRes private var annotationNoteIcon: Int = 0
    @DrawableRes private var annotationInstantCommentsIcon: Int = 0
    @DrawableRes private var copyIcon: Int = 0
    @DrawableRes private var cutIcon: Int = 0
    @DrawableRes private var undoIcon: Int = 0
    @DrawableRes private var redoIcon: Int = 0
    @DrawableRes private var playIcon: Int = 0
    @DrawableRes private var recordIcon: Int = 0

    /**
     * The sharing menu opened last, kept so unbindController can dismiss it; each share click
     * replaces it with a new instance.
     */
    @Nullable private var annotationSharingMenuFragment: AnnotationSharingMenuFragment? = null

    /**
     * Null while unbound; every getter and handler below checks it first and then returns false,
     * null or does nothing.
     */
    @Nullable
    var controller: AnnotationEditingController? = null

    /**
     * The group id is passed together with the undo and redo item ids; handleMenuItemClick treats
     * a click on the group id the same as undo.
     */
    private val undoRedoHelper = UndoRedoToolbarHelper(
        this,
        R.id.pspdf__annotation_editing_toolbar_group_undo_redo,
        R.id.pspdf__annotation_editing_toolbar_item_undo,
        R.id.pspdf__annotation_editing_toolbar_item_redo
    )

    /**
     * Part of the undo/redo host contract; returns null when no controller is bound.
     */
    override fun getConfiguration(): PdfConfiguration? {
        return if (controller != null) controller!!.configuration else null
    }

    /**
     * initIcons must run before the close and drag buttons are tinted, because until then
     * iconColor is still 0.
     */
    constructor(context: Context) : super(context) {
        id = R.id.pspdf__annotation_editing_toolbar
        initIcons(getContext())
        closeButton.setIconColor(iconColor)
        setDragButtonColor(iconColor)
        setMenuItemGroupingRule(AnnotationEditingToolbarGroupingRule(getContext()))
    }

    /**
     * Same setup as the single-argument constructor, in the same order for the same reason.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        id = R.id.pspdf__annotation_editing_toolbar
        initIcons(getContext())
        closeButton.setIconColor(iconColor)
        setDragButtonColor(iconColor)
        setMenuItemGroupingRule(AnnotationEditingToolbarGroupingRule(getContext()))
    }

    /**
     * Same setup as the other constructors; the style argument only reaches the superclass,
     * because initIcons reads its own style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleRes
    ) {
        id = R.id.pspdf__annotation_editing_toolbar
        initIcons(getContext())
        closeButton.setIconColor(iconColor)
        setDragButtonColor(iconColor)
        setMenuItemGroupingRule(AnnotationEditingToolbarGroupingRule(getContext()))
    }

    /**
     * Appends whatever undo/redo items the helper builds for this configuration, so these items
     * always come ahead of the note, picker and other items in the list.
     */
    private fun addUndoRedoMenuItem(
        context: Context,
        configuration: PdfConfiguration,
        menuItems: MutableList<ContextualToolbarMenuItem>
    ) {
        menuItems.addAll(
            undoRedoHelper.addUndoRedoMenuItems(
                context, configuration,
                R.string.pspdf__undo, R.string.pspdf__redo,
                undoIcon, redoIcon, iconColor, iconColorActivated
            )
        )
    }

    /**
     * Items must be regenerated before updateIcons and the undo/redo refresh, since both look up
     * the freshly created items by id; the toolbar is notified last, once the items have their
     * final state. Does nothing when no controller is bound.
     */
    private fun applyControllerChanges() {
        val c = this.controller
        if (c == null) {
            return
        }
        menuItems = generateMenuItems(c)

        updateIcons()
        undoRedoHelper.updateUndoRedoButtons()
        notifyToolbarChanged()
    }

    /**
     * The undo manager is bound through the controller's fragment, so nothing happens if the
     * controller or its fragment is missing.
     */
    private fun bindUndoManager() {
        val c = this.controller
        if (c != null) {
            val fragment = c.fragment
            if (fragment != null) {
                undoRedoHelper.bindUndoManager(fragment)
            }
        }
    }

    /**
     * Chooses between the annotation editor and the inspector. The note item passes true, which
     * opens the editor for any single selected annotation. The edit and picker items pass false,
     * which opens the editor only for a single NOTE annotation. For example, a picker click on a
     * single ink annotation, or any click with several annotations selected (no single
     * annotation), toggles the inspector instead.
     */
    private fun editCurrentlySelectedAnnotation(requestedAnnotationAction: Boolean) {
        val c = this.controller ?: return
        val selectedAnnotation = c.currentSingleSelectedAnnotation

        if (selectedAnnotation != null &&
            (requestedAnnotationAction || selectedAnnotation.type === AnnotationType.NOTE)
        ) {
            c.showAnnotationEditor(selectedAnnotation)
        } else {
            c.toggleAnnotationInspector()
        }
    }

    /**
     * Builds the items in a fixed order: undo/redo, note, color picker, edit, play and record,
     * share, delete, copy, cut. Copy and cut sit at the START position and the rest at END. An
     * empty selection returns an empty list, and the initial capacity of 4 only sizes the backing
     * array.
     */
    private fun generateMenuItems(controller: AnnotationEditingController): MutableList<ContextualToolbarMenuItem> {
        val context = getContext()
        val selectedAnnotations = controller.currentlySelectedAnnotations
        val menuItems: MutableList<ContextualToolbarMenuItem> = ArrayList(4)

        if (!selectedAnnotations.isEmpty()) {
            val fragment = controller.fragment
            // The controller's single selected annotation; the note, edit, play and record items
            // are only added when it is non-null.
            var editableAnnotation = controller.currentSingleSelectedAnnotation

            // If any selected annotation is a signature, only the delete item is shown.
            if (Modules.getFeatures().hasElectronicSignaturesButNotAnnotations() && !selectedAnnotations.isEmpty()) {
                // The early return also skips the undo/redo items. The check only runs when the
                // feature set has electronic signatures but not annotations; otherwise a selection
                // with signatures gets the full list.
                for (annotation in selectedAnnotations) {
                    if (annotation.isSignature) {
                        val deleteItem = getDeleteToolbarMenuItem()
                        menuItems.add(deleteItem)

                        return menuItems
                    }
                }
            }

            val documentConfiguration = controller.configuration
            // One annotation with instant comments is enough to switch the note and edit icons and
            // labels to the comment variants, and to drop the picker, share and delete items for
            // the whole selection.
            val hasInstantComments = selectedAnnotations.any { annotation: Annotation ->
                annotation.internal.hasInstantComments()
            }
            // Add undo and redo menu item.
            addUndoRedoMenuItem(context, documentConfiguration, menuItems)

            // If current annotation supports note and annotations notes feature is available,
            // show the note button.
            if (isNoteItemEnabled(fragment, editableAnnotation)) {
                // For example, a single note annotation with instant comments gets the instant
                // comment icon and the comment label here; without comments it gets the regular
                // note icon and note label.
                var noteItemIconRes = if (hasInstantComments) {
                    annotationInstantCommentsIcon
                } else {
                    annotationNoteIcon
                }
                var noteItemStringRes = if (hasInstantComments) {
                    R.string.pspdf__note_icon_comment
                } else {
                    R.string.pspdf__edit_menu_note
                }
                val noteMenuItem = ContextualToolbarMenuItem.createSingleItem(
                    context,
                    R.id.pspdf__annotation_editing_toolbar_item_annotation_note,
                    Objects.requireNonNull<Drawable>(
                        AppCompatResources.getDrawable(context, noteItemIconRes)
                    ),
                    ResourceUtils.getString(context, noteItemStringRes),
                    iconColor,
                    iconColorActivated,
                    ContextualToolbarMenuItem.Position.END,
                    false
                )
                // Asks the grouping rule to keep this item at the top level rather than inside a
                // submenu when there is room.
                noteMenuItem.displayOutsideOfSubmenuIfPossible = true
                menuItems.add(noteMenuItem)
            }

            // If the annotation doesn't have instant comments, allow color picking.
            if (!hasInstantComments) {
                // Exclude some annotations from color picking.
                val hasNoteOrSoundAnnotation = selectedAnnotations.any { annotation: Annotation ->
                    val type = annotation.type
                    type === AnnotationType.NOTE || type === AnnotationType.SOUND
                }

                if (!hasNoteOrSoundAnnotation) {
                    // The picker starts as a circle filled with the activated color; updateIcons
                    // later refills it with the first selected annotation's color, or hides it if
                    // the controller says not to display a picker.
                    val pickerMenuItem = ContextualToolbarMenuItem.createSingleItem(
                        context,
                        R.id.pspdf__annotation_editing_toolbar_item_picker,
                        ColorCircleDrawable.filledCircle(context, iconColor, iconColorActivated),
                        ResourceUtils.getString(context, R.string.pspdf__edit_menu_color),
                        iconColor,
                        iconColorActivated,
                        ContextualToolbarMenuItem.Position.END,
                        false
                    )
                    pickerMenuItem.setTintingEnabled(false) // Color picker icon is already colored.
                    menuItems.add(pickerMenuItem)
                }
            }

            // Render note annotation edit button.
            // Skip edit button rendering for multiple annotation selection.
            if (editableAnnotation != null && editableAnnotation.type === AnnotationType.NOTE) {
                // Clicking this item calls editCurrentlySelectedAnnotation(false), which opens the
                // editor because the selection is a single NOTE annotation.
                var editItemIconRes = if (hasInstantComments) {
                    annotationInstantCommentsIcon
                } else {
                    editIcon
                }
                var editItemStringRes = if (hasInstantComments) {
                    R.string.pspdf__note_icon_comment
                } else {
                    R.string.pspdf__edit
                }
                menuItems.add(
                    ContextualToolbarMenuItem.createSingleItem(
                        context,
                        R.id.pspdf__annotation_editing_toolbar_item_edit,
                        Objects.requireNonNull<Drawable>(
                            AppCompatResources.getDrawable(context, editItemIconRes)
                        ),
                        ResourceUtils.getString(context, editItemStringRes),
                        iconColor,
                        iconColorActivated,
                        ContextualToolbarMenuItem.Position.END,
                        false
                    )
                )
            }

            // Add audio button.
            // Skip audio button rendering for multiple annotation selection.
            if (editableAnnotation != null && editableAnnotation.type === AnnotationType.SOUND) {
                // Play and record are both always added for a single sound annotation; updateIcons
                // then shows or hides each one based on the controller.
                val playMenuItem = ContextualToolbarMenuItem.createSingleItem(
                    context,
                    R.id.pspdf__annotation_editing_toolbar_item_play,
                    Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(context, playIcon)),
                    ResourceUtils.getString(context, R.string.pspdf__audio_play),
                    iconColor,
                    iconColorActivated,
                    ContextualToolbarMenuItem.Position.END,
                    false
                )
                playMenuItem.displayOutsideOfSubmenuIfPossible = true
                menuItems.add(playMenuItem)

                val recordMenuItem = ContextualToolbarMenuItem.createSingleItem(
                    context,
                    R.id.pspdf__annotation_editing_toolbar_item_record,
                    Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(context, recordIcon)),
                    ResourceUtils.getString(context, R.string.pspdf__audio_record),
                    iconColor,
                    iconColorActivated,
                    ContextualToolbarMenuItem.Position.END,
                    false
                )
                recordMenuItem.displayOutsideOfSubmenuIfPossible = true
                menuItems.add(recordMenuItem)
            }

            // Skip share action if the selection has instant comments.
            if (!hasInstantComments && this.isSharingVisible) {
                val shareMenuItem = ContextualToolbarMenuItem.createSingleItem(
                    context,
                    R.id.pspdf__annotation_editing_toolbar_item_share,
                    Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(context, shareIcon)),
                    ResourceUtils.getString(context, R.string.pspdf__share),
                    iconColor,
                    iconColorActivated,
                    ContextualToolbarMenuItem.Position.END,
                    false
                )
                shareMenuItem.displayOutsideOfSubmenuIfPossible = true
                menuItems.add(shareMenuItem)
            }

            // Skip delete action if the selection has instant comments.
            if (!hasInstantComments) {
                // Whether delete is enabled is decided later by updateIcons from the controller's
                // isDeleteEnabled.
                val deleteItem = getDeleteToolbarMenuItem()
                menuItems.add(deleteItem)
            }

            // Cut is only offered when copy is also enabled; both end up at the START position,
            // unlike the other items.
            if (isCopyEnabled) {
                menuItems.add(
                    ContextualToolbarMenuItem.createSingleItem(
                        context,
                        R.id.pspdf__annotation_editing_toolbar_item_copy,
                        Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(context, copyIcon)),
                        ResourceUtils.getString(context, R.string.pspdf__copy),
                        iconColor,
                        iconColorActivated,
                        ContextualToolbarMenuItem.Position.START,
                        false
                    )
                )
                if (this.isCutEnabled) {
                    menuItems.add(
                        ContextualToolbarMenuItem.createSingleItem(
                            context,
                            R.id.pspdf__annotation_editing_toolbar_item_cut,
                            Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(context, cutIcon)),
                            ResourceUtils.getString(context, R.string.pspdf__cut),
                            iconColor,
                            iconColorActivated,
                            ContextualToolbarMenuItem.Position.START,
                            false
                        )
                    )
                }
            }
        }
        return menuItems
    }

    /**
     * Used by both the signature-only path and the normal path, so the delete item always has the
     * id that updateIcons and handleMenuItemClick look for.
     */
    private fun getDeleteToolbarMenuItem(): ContextualToolbarMenuItem {
        val context = getContext()
        return ContextualToolbarMenuItem.createSingleItem(
            context,
            R.id.pspdf__annotation_editing_toolbar_item_delete,
            Objects.requireNonNull<Drawable>(AppCompatResources.getDrawable(getContext(), deleteIcon)),
            ResourceUtils.getString(getContext(), R.string.pspdf__delete),
            iconColor,
            iconColorActivated,
            ContextualToolbarMenuItem.Position.END,
            false
        )
    }

    /**
     * False as soon as the controller, fragment, document or permissions are missing; otherwise
     * true only when the document grants EXTRACT. Every *SharingEnabled check except text... all
     * four share checks require it.
     */
    private val hasExtractPermission: Boolean
        get() {
            val c = this.controller
            if (c != null) {
                val fragment = c.fragment
                if (fragment != null) {
                    val document = fragment.document
                    if (document != null) {
                        val permissions = document.permissions
                        return permissions != null && permissions.contains(DocumentPermissions.EXTRACT)
                    }
                }
            }
            return false
        }

    /**
     * False when the controller, fragment, configuration or enabled share feature set is missing;
     * otherwise true only if the set contains the feature.
     */
    private fun hasShareFeature(@NonNull feature: ShareFeatures): Boolean {
        val c = this.controller
        if (c != null) {
            val fragment = c.fragment
            if (fragment != null) {
                val configuration = fragment.configuration
                if (configuration != null) {
                    val enabledShareFeatures = configuration.enabledShareFeatures
                    if (enabledShareFeatures != null) {
                        return enabledShareFeatures.contains(feature)
                    }
                }
            }
        }
        return false
    }

    /**
     * Passing a null AttributeSet means the values come only from the style that the theme's
     * DEF_STYLE_ATTR points to (and the theme itself), so layout XML attributes on the toolbar do
     * not change these icons.
     */
    private fun initIcons(context: Context) {
        val typedArray = context.theme.obtainStyledAttributes(
            null, ATTRS, DEF_STYLE_ATTR, 0
        )

        iconColor = typedArray.getColor(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__iconsColor,
            defaultIconsColor
        )
        iconColorActivated = typedArray.getColor(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__iconsColorActivated,
            defaultIconsColorActivated
        )
        editIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__editIcon,
            R.drawable.pspdf__ic_edit
        )
        deleteIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__deleteIcon,
            R.drawable.pspdf__ic_delete
        )
        shareIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__shareIcon,
            R.drawable.pspdf__ic_share
        )
        annotationNoteIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__annotationNoteIcon,
            R.drawable.pspdf__ic_replies
        )
        annotationInstantCommentsIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__annotationInstantCommentIcon,
            R.drawable.pspdf__ic_instant_comment
        )
        copyIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__copyIcon,
            R.drawable.pspdf__ic_content_copy
        )
        cutIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__cutIcon,
            R.drawable.pspdf__ic_content_cut
        )
        undoIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__undoIcon,
            R.drawable.pspdf__ic_undo
        )
        redoIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__redoIcon,
            R.drawable.pspdf__ic_redo
        )
        playIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__playIcon,
            R.drawable.pspdf__ic_play
        )
        recordIcon = typedArray.getResourceId(
            R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__recordIcon,
            R.drawable.pspdf__ic_record
        )
        // The typed array must be recycled once all values are read; nothing reads from it after
        // this.
        typedArray.recycle()
    }

    /**
     * False without a controller; otherwise the controller decides.
     */
    private val isCopyEnabled: Boolean
        private get() = controller != null && controller!!.isCopyEnabled

    /**
     * Checked only inside the copy branch of generateMenuItems, so cut never shows when copy is
     * off.
     */
    private val isCutEnabled: Boolean
        private get() = controller != null && controller!!.isCutEnabled

    /**
     * Requires the file sharing item to be visible, the EXTRACT permission, and a FileAnnotation
     * whose file name is non-null. For example, a file annotation with no file name keeps the
     * share item visible but disabled.
     */
    private val isFileSharingEnabled: Boolean
        private get() {
            val c = this.controller
            if (c != null) {
                val currentAnnotation = c.currentSingleSelectedAnnotation
                if (currentAnnotation != null) {
                    if (isFileSharingVisible && hasExtractPermission
                        && currentAnnotation.type === AnnotationType.FILE
                    ) {
                        // The safe cast returns false instead of throwing if an annotation reports
                        // the FILE type but is not a FileAnnotation.
                        val fileAnnotation = currentAnnotation as? FileAnnotation
                        return fileAnnotation != null && fileAnnotation.fileName != null
                    }
                }
            }
            return false
        }

    /**
     * Visible only for a single selected FILE annotation while embedded file sharing is among the
     * enabled share features; the permission check is left to isFileSharingEnabled.
     */
    private val isFileSharingVisible: Boolean
        private get() {
            val c = this.controller
            if (c != null) {
                val currentAnnotation = c.currentSingleSelectedAnnotation
                return currentAnnotation != null && hasShareFeature(ShareFeatures.EMBEDDED_FILE_SHARING) && currentAnnotation.type === AnnotationType.FILE
            }
            return false
        }

    /**
     * Adds only the EXTRACT permission on top of visibility, because the bitmap check already
     * happens in isImageSharingVisible.
     */
    private val isImageSharingEnabled: Boolean
        private get() = isImageSharingVisible && hasExtractPermission

    /**
     * Needs a single STAMP annotation, the image sharing feature, and a bitmap on the stamp.
     */
    private val isImageSharingVisible: Boolean
        private get() {
            val c = this.controller
            if (c != null) {
                val currentAnnotation = c.currentSingleSelectedAnnotation
                if (currentAnnotation != null) {
                    if (hasShareFeature(ShareFeatures.IMAGE_SHARING)
                        && currentAnnotation.type === AnnotationType.STAMP
                    ) {
                        // Only stamp annotations with a bitmap can be shared as image.
                        val stampAnnotation = currentAnnotation as? StampAnnotation
                        return stampAnnotation != null && stampAnnotation.hasBitmap()
                    }
                }
            }
            return false
        }

    /**
     * Returns true when both the presentation check and the configuration support a note for this
     * annotation type. If either check fails, only FREETEXT can still qualify, and it needs the
     * note property supported plus an enabled annotation replies license. For example, a free text
     * annotation that fails the presentation check but has the property and the license returns
     * true; a null annotation always returns false.
     */
    private fun isNoteItemEnabled(fragment: PdfFragment, @Nullable annotation: Annotation?): Boolean {
        if (annotation == null) {
            return false
        }

        val annotationConfiguration = fragment.getAnnotationConfiguration()
        val isNotePropertySupported = annotationConfiguration.isAnnotationPropertySupported(
            annotation.type,
            AnnotationProperty.ANNOTATION_NOTE
        )
        return if (!PresentationUtils.isAnnotationNoteSupported(annotation) || !isNotePropertySupported) {
            // Free text annotations may still show the note item, depending on the configuration.
            if (annotation.type === AnnotationType.FREETEXT) {
                if (isNotePropertySupported && Modules.getFeatures().hasAnnotationRepliesLicenseAndIsEnabled(fragment.getConfiguration())) {
                    return true
                }
            }
            false
        } else true
    }

    /**
     * True if any one of the four kinds can actually be shared now; this sets the share item's
     * enabled state and also guards the share action.
     */
    private val isSharingEnabled: Boolean
        private get() = isTextSharingEnabled || isFileSharingEnabled || isImageSharingEnabled || isSoundSharingEnabled

    /**
     * True if any one of the four kinds applies to the selection; this decides whether
     * generateMenuItems adds a share item at all.
     */
    private val isSharingVisible: Boolean
        private get() = isTextSharingVisible || isFileSharingVisible || isImageSharingVisible || isSoundSharingVisible

    /**
     * Returns false unless the single selected annotation is a SoundAnnotation. It then needs
     * visibility, the EXTRACT permission, and the sharing processor reporting that this sound
     * annotation can be shared.
     */
    private val isSoundSharingEnabled: Boolean
        private get() {
            val c = this.controller
            val soundAnnotation = c?.currentSingleSelectedAnnotation as? SoundAnnotation
                ?: return false

            val doesAnnotationSupportSharing: Boolean =
                DocumentSharingProviderProcessor.soundAnnotationSupportsSharing(soundAnnotation)
            return isSoundSharingVisible && hasExtractPermission && doesAnnotationSupportSharing
        }

    private val isSoundSharingVisible: Boolean
        private get() {
            val c = this.controller
            if (c != null) {
                val currentAnnotation = c.currentSingleSelectedAnnotation
                return currentAnnotation != null && hasShareFeature(ShareFeatures.SOUND_SHARING) && currentAnnotation.type === AnnotationType.SOUND
            }
            return false
        }

    /**
     * Needs visibility, EXTRACT, and non-empty contents; for example, a note annotation with empty
     * contents shows the share item but keeps it disabled.
     */
    private val isTextSharingEnabled: Boolean
        private get() {
            val c = this.controller
            if (c != null) {
                val currentAnnotation = c.currentSingleSelectedAnnotation
                if (currentAnnotation != null) {
                    return isTextSharingVisible && hasExtractPermission && !TextUtils.isEmpty(
                        currentAnnotation.contents
                    )
                }
            }
            return false
        }

    /**
     * Only FREETEXT and NOTE annotations can be shared as text, and each type checks its own share
     * feature; every other type, or no single selection, returns false.
     */
    private val isTextSharingVisible: Boolean
        private get() {
            val c = this.controller
            val annotationType = c?.currentSingleSelectedAnnotation?.type
            if (annotationType != null) {
                when (annotationType) {
                    AnnotationType.FREETEXT -> return hasShareFeature(ShareFeatures.FREE_TEXT_ANNOTATION_SHARING)
                    AnnotationType.NOTE -> return hasShareFeature(ShareFeatures.NOTE_ANNOTATION_SHARING)
                    else -> return false
                }
            }
            return false
        }

    /**
     * Checks isSharingEnabled again even though disabled items never reach this point, then opens
     * a new sharing menu for the single selected annotation and keeps a reference to it for
     * dismissal.
     */
    private fun shareCurrentlySelectedAnnotationContent() {
        val c = this.controller
        if (c != null) {
            val currentlySelectedAnnotation = c.currentSingleSelectedAnnotation
            if (currentlySelectedAnnotation != null && isSharingEnabled) {
                annotationSharingMenuFragment =
                    AnnotationSharingMenuFragment.create(c.fragment, currentlySelectedAnnotation)
                annotationSharingMenuFragment?.show()
            }
        }
    }

    /**
     * Called from unbindController so the helper stops tracking the fragment's undo manager.
     */
    private fun unbindUndoManager() {
        undoRedoHelper.unbindUndoManager()
    }

    /**
     * Only adjusts items that generateMenuItems already created, looked up by id; any id not in
     * the current list is skipped, and an empty selection changes nothing.
     */
    private fun updateIcons() {
        val c = this.controller
        if (c != null) {
            val currentlySelectedAnnotations = c.currentlySelectedAnnotations
            if (!currentlySelectedAnnotations.isEmpty()) {
                // Update the picker button.
                val pickerMenuItem =
                    findItemById(R.id.pspdf__annotation_editing_toolbar_item_picker)
                if (pickerMenuItem != null) {
                    // The circle is filled with the first selected annotation's color only; for
                    // example, a red and a blue annotation selected together show a red circle.
                    if (c.shouldDisplayPicker()) {
                        val context = getContext()
                        pickerMenuItem.setIcon(
                            ColorCircleDrawable.filledCircle(
                                context,
                                iconColor,
                                PresentationUtils.getAnnotationColor(currentlySelectedAnnotations.get(0))
                            )
                        )

                        // If one annotation has locked contents, the color picker button is disabled
                        // for the whole selection.
                        val containsColorLockedAnnotation =
                            currentlySelectedAnnotations.any { annotation: Annotation -> annotation.hasLockedContents }
                        // One annotation with locked contents disables the picker for the whole
                        // selection, while the item still stays visible.
                        pickerMenuItem.isEnabled = !containsColorLockedAnnotation

                        pickerMenuItem.isVisible = true
                    } else {
                        pickerMenuItem.isVisible = false
                    }
                }

                // Update the delete button.
                val deleteMenuItem =
                    findItemById(R.id.pspdf__annotation_editing_toolbar_item_delete)
                deleteMenuItem?.isEnabled = c.isDeleteEnabled

                // Update the share button.
                val shareMenuItem = findItemById(R.id.pspdf__annotation_editing_toolbar_item_share)
                shareMenuItem?.isEnabled = this.isSharingEnabled

                // Update the play button.
                val playMenuItem = findItemById(R.id.pspdf__annotation_editing_toolbar_item_play)
                playMenuItem?.isVisible = c.shouldDisplayPlayAudioButton()

                // Update the record button.
                val recMenuItem = findItemById(R.id.pspdf__annotation_editing_toolbar_item_record)
                recMenuItem?.isVisible = c.shouldDisplayRecordAudioButton()
            }
        }
    }

    /**
     * The controller is stored first because bindUndoManager and applyControllerChanges both read
     * this.controller; listeners are registered before the items are built.
     */
    override fun bindController(@NonNull controller: AnnotationEditingController) {
        this.controller = controller
        controller.fragment.addOnAnnotationUpdatedListener(this)
        controller.addOnModeChangeListener(this)
        bindUndoManager()

        applyControllerChanges()
    }

    /**
     * Part of the undo/redo host contract; returns null when unbound.
     */
    override fun getFragment(): PdfFragment? {
        return if (controller != null) controller!!.fragment else null
    }

    /**
     * Returns the fragment's view lifecycle owner, or null when there is no controller or
     * fragment.
     */
    override fun getLifecycleOwner(): LifecycleOwner? {
        return controller?.fragment?.viewLifecycleOwner
    }

    /**
     * Unbound exactly when controller is null.
     */
    override fun isControllerBound(): Boolean {
        return controller != null
    }

    /**
     * Creation, removal and z-order changes are ignored; only updates refresh the toolbar.
     */
    override fun onAnnotationCreated(annotation: Annotation) {}

    /**
     * Refreshes only enabled state, visibility and picker color, not the item list; for example,
     * recoloring an annotation updates the picker circle without regenerating items.
     */
    override fun onAnnotationUpdated(annotation: Annotation) {
        updateIcons()
    }

    override fun onAnnotationRemoved(annotation: Annotation) {}
    override fun onAnnotationZOrderChanged(
        i: Int,
        oldOrder: List<Annotation>,
        newOrder: List<Annotation>
    ) {
    }

    /**
     * Replaces the controller and rebuilds the items; the listener and undo manager registrations
     * made in bindController are left as they are.
     */
    override fun onChangeAnnotationEditingMode(@NonNull newController: AnnotationEditingController) {
        controller = newController
        applyControllerChanges()
    }

    /**
     * Entering and exiting the mode need no toolbar work here; binding and unbinding go through
     * bindController and unbindController.
     */
    override fun onEnterAnnotationEditingMode(@NonNull controller: AnnotationEditingController) {}
    override fun onExitAnnotationEditingMode(@NonNull controller: AnnotationEditingController) {}
    /**
     * Undoes bindController in reverse and dismisses any open sharing menu; the controller is
     * cleared last because the earlier steps read it.
     */
    override fun unbindController() {
        if (controller != null && controller!!.fragment != null) {
            controller!!.fragment.removeOnAnnotationUpdatedListener(this)
        }
        if (controller != null) {
            controller!!.removeOnModeChangeListener(this)
        }
        unbindUndoManager()

        if (annotationSharingMenuFragment != null) {
            annotationSharingMenuFragment?.dismiss()
        }
        annotationSharingMenuFragment = null
        controller = null
    }

    /**
     * For an item with sub-items, the click is resolved to its default selected sub-item. Clicks
     * on disabled items are dropped, and the rest are dispatched by id; nothing happens when no
     * controller is bound.
     */
    @SuppressLint("CheckResult")
    override fun handleMenuItemClick(@NonNull actionItem: ContextualToolbarMenuItem) {
        if (controller != null) {
            var item = actionItem
            // Check for subitems and get the default one.
            val defaultSelectedItem = item.getDefaultSelectedMenuItem()
            if (defaultSelectedItem != null) {
                item = defaultSelectedItem
            }
            if (!item.isEnabled) {
                return
            }
            val id = item.id
            // The close button exits the controller's active mode.
            if (id == closeButton.id) {
                controller!!.exitActiveMode()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_edit || id == R.id.pspdf__annotation_editing_toolbar_item_picker) {
                editCurrentlySelectedAnnotation(false)
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_annotation_note) {
                editCurrentlySelectedAnnotation(true)
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_share) {
                shareCurrentlySelectedAnnotationContent()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_delete) {
                controller!!.deleteCurrentlySelectedAnnotations()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_undo || id == R.id.pspdf__annotation_editing_toolbar_group_undo_redo) {
                undoRedoHelper.executeUndo()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_redo) {
                undoRedoHelper.executeRedo()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_play) {
                controller!!.enterAudioPlaybackMode()
            } else if (id == R.id.pspdf__annotation_editing_toolbar_item_record) {
                controller!!.enterAudioRecordingMode()
            } else {
                // Only copy and cut are left to handle here; any other id with a non-empty
                // selection looks up the clipboard but matches neither branch, so it does nothing.
                val annotations = controller!!.currentlySelectedAnnotations
                if (!annotations.isEmpty()) {
                    // Without the document view's copy and paste manager, copy and cut do nothing.
                    val annotationClipboard = controller!!.fragment.viewCoordinator.getDocumentView()?.copyPasteManager ?: return

                        // Copy or cut action.
                        if (id == R.id.pspdf__annotation_editing_toolbar_item_copy) {
                            // Add annotations to the clipboard.
                            val currentController = controller!!
                            // Copy exits the active mode after putting the annotations on the
                            // clipboard; cut below does not exit the mode here.
                            annotationClipboard.copyAnnotations(annotations).also { currentController.exitActiveMode() }
                        } else if (id == R.id.pspdf__annotation_editing_toolbar_item_cut) {
                            annotationClipboard.cutAnnotations(annotations)
                        }
                }
            }
        }
    }

    /**
     * The styleable array and default style attribute that initIcons resolves from the theme.
     */
    companion object {
        private val ATTRS = R.styleable.pspdf__AnnotationEditingToolbarIcons
        private val DEF_STYLE_ATTR = R.attr.pspdf__annotationEditingToolbarIconsStyle
    }
}
