package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.format.DateFormat
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.forms.ChoiceFormElement
import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormType
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.StringUtils
import com.pspdfkit.internal.utilities.ViewUtils
import androidx.appcompat.content.res.AppCompatResources

/**
 * Base class for list items in annotation list.
 */
internal sealed class ListItem(val annotationListReorderingEnabled: Boolean) {

    /**
     * The underlying [Annotation] for this item, if the item has one.
     */
    open val annotation: Annotation? = null

    /**
     * The page index of this item, page header or -1 for any other item.
     */
    open val pageIndex: Int get() = -1

    /**
     * The id of this item.
     */
    abstract val itemId: Long

    /**
     * Returns whether the item is allowed to be dragged or not.  Derived classes may override this to restrict which
     * items are allowed to be dragged.
     *
     * @param configuration The current configuration of the view.
     * @param sectionStartIndex The index of the first element of the section for which we're checking drags.
     *
     * @return Whether the item is allowed to be dragged.
     */
    open fun canBeDragged(configuration: PdfConfiguration, sectionStartIndex: Int): Boolean = false

    /**
     * Returns whether the item is allowed to be edited or not.  Derived classes may override this to restrict which items
     * are allowed to be edited.
     *
     * @param configuration The current configuration of the view.
     * @return Whether the item is allowed to be edited.
     */
    open fun canBeEdited(configuration: PdfConfiguration): Boolean = false

    /**
     * Returns whether the item is allowed to be reordered or not. Derived classes may override this to restrict which items are allowed to be reordered.
     *
     * @param configuration The current configuration of the view.
     * @return Whether the item is allowed to be reordered.
     */
    open fun canBeReordered(configuration: PdfConfiguration): Boolean = false

    /**
     * Returns the [Drawable] that is displayed as the list item icon.
     *
     * @param context A context that will be used to load resources.
     * @param fallbackTintColor The tint color that will be used when no other tint info is available.
     */
    open fun getIconDrawable(context: Context, fallbackTintColor: Int): Drawable? = null

    /**
     * Returns the title to display for this item.  Can be null if the item does not have a title.
     *
     * @param context A context that will be used to load resources.
     */
    open fun getTitle(context: Context): String? = null

    /**
     * Returns the info text to display next to the title.
     *
     * @param context A context that will be used to load resources.
     * @return The info text or null.
     */
    open fun getInfo(context: Context): String? = null

    /**
     * List item that holds a [Annotation] and use the annotation
     * properties to update the current view.
     *
     * @param annotation            The annotation instance that holds the needed data.
     * @param reorderingEnabled     Whether the annotation list view has reordering enabled or not.
     * @param precomputedTitle      Optional precomputed title used instead of the default title.
     */
    class AnnotationListItem(
        override val annotation: Annotation,
        reorderingEnabled: Boolean,
        private val precomputedTitle: String? = null
    ) : ListItem(reorderingEnabled) {

        /**
         * Widened from an Int hash code, so the id stays within Int range and cannot reach the
         * footer's Long.MIN_VALUE.
         */
        override val itemId = annotation.uuid.hashCode().toLong()

        override val pageIndex: Int get() = annotation.pageIndex

        override fun canBeDragged(configuration: PdfConfiguration, sectionStartIndex: Int): Boolean {
            // All three conditions must hold. Items in a section that starts before index 2 are
            // never draggable, even when editing and reordering are allowed.
            return canBeEdited(configuration) && annotationListReorderingEnabled && sectionStartIndex >= 2
        }

        override fun canBeEdited(configuration: PdfConfiguration): Boolean {
            // Locked annotations and widgets are never editable here, even when the feature check
            // allows editing.
            return !annotation.isLocked && Modules.getFeatures().canEditAnnotation(configuration, annotation) && annotation.type != AnnotationType.WIDGET
        }

        override fun canBeReordered(configuration: PdfConfiguration): Boolean {
            // Unlike canBeEdited, this ignores the lock state and the widget type. Only the
            // feature check and the reordering flag decide.
            return Modules.getFeatures().canEditAnnotation(configuration, annotation) && annotationListReorderingEnabled
        }

        override fun getIconDrawable(context: Context, tintColor: Int): Drawable? {
            // Load icon and set color tint if necessary.
            val iconResource = PresentationUtils.getAnnotationTypeIcon(annotation)
            // If the annotation type has no icon, or the drawable fails to load, the item shows no
            // icon.
            if (iconResource != null) {
                val icon = AppCompatResources.getDrawable(context, iconResource)
                if (icon != null) {
                    // Mutating first keeps the tint on this instance, so other drawables loaded
                    // from the same resource keep their look.
                    icon.mutate()
                    val color = PresentationUtils.getAnnotationColor(annotation)
                    // A color of 0 counts as "no annotation color" and falls back to the caller's
                    // tint. A fully transparent color is therefore replaced too.
                    return ViewUtils.tintDrawable(icon, if (color != 0) color else tintColor)
                }
            }
            return null
        }

        override fun getTitle(context: Context): String? {
            return precomputedTitle ?: PresentationUtils.getLocalizedDescriptionForAnnotation(context, annotation)
        }

        override fun getInfo(context: Context): String? {
            val author = annotation.creator
            // The modified date wins, and the creation date is used only when no modification was
            // recorded.
            val date = annotation.modifiedDate ?: annotation.createdDate
            var dateString: String?
            var timeString: String?
            if (date != null) {
                dateString = DateFormat.getMediumDateFormat(context).format(date)
                timeString = DateFormat.getTimeFormat(context).format(date)
            } else {
                dateString = null
                timeString = null
            }

            // Returns null rather than an empty string, so callers can tell when there is nothing
            // to show.
            if (TextUtils.isEmpty(author) && TextUtils.isEmpty(dateString) && TextUtils.isEmpty(timeString)) {
                return null
            }

            // With all three present this reads "author, date, time", with the date in the medium
            // format and the time in the device's 12 or 24 hour style.
            return StringUtils.joinWithSeparator(", ", author, dateString, timeString)
        }
    }

    /**
     * List item that represents a header for an annotation page.
     */
    class PageHeaderListItem(override val pageIndex: Int) : ListItem(false) {
        /**
         * Page headers use the page index itself as their id.
         */
        override val itemId = pageIndex.toLong()

        /**
         * The page index is zero-based, and the label is one-based, so page index 0 is shown as
         * page 1.
         */
        override fun getTitle(context: Context): String = LocalizationUtils.getString(context, R.string.pspdf__annotation_list_page, null, pageIndex + 1)
    }

    /**
     * List item that represents a form field in the list.
     */
    class FormListItem(
        override val annotation: Annotation,
        val formElement: FormElement,
        reorderingEnabled: Boolean,
        private val precomputedTitle: String? = null
    ) : ListItem(reorderingEnabled) {

        override val itemId = annotation.uuid.hashCode().toLong()
        override val pageIndex: Int get() = annotation.pageIndex

        /**
         * Form items are never draggable, whatever the reordering flag says.
         */
        override fun canBeDragged(configuration: PdfConfiguration, sectionStartIndex: Int): Boolean {
            return false
        }

        override fun canBeEdited(configuration: PdfConfiguration): Boolean {
            // Only choice and text fields can be edited, and only when they are not read-only.
            // Buttons, signatures and other types never can.
            if (formElement is ChoiceFormElement || formElement is TextFormElement) {
                if (!formElement.isReadOnly) {
                    return true
                }
            }
            return false
        }

        override fun canBeReordered(configuration: PdfConfiguration): Boolean {
            // Unlike annotation items, this skips the feature check and depends only on the
            // reordering flag.
            return annotationListReorderingEnabled
        }

        override fun getIconDrawable(context: Context, tintColor: Int): Drawable? {
            val icon = formElement.type.getIconResource()
            val iconDrawable = AppCompatResources.getDrawable(context, icon)
            if (iconDrawable != null) {
                iconDrawable.mutate()
                // Form icons always take the caller's tint, with no per-element color.
                return ViewUtils.tintDrawable(iconDrawable, tintColor)
            }
            return null
        }

        override fun getTitle(context: Context): String? {
            return precomputedTitle ?: computeFormTitle(context)
        }

        /**
         * Generate the title to be displayed for a widget based on it's [FormType]
         * @param context The context to used to resolve resources.
         * @return Title to use in the UI.
         */
        private fun computeFormTitle(context: Context): String? {
            return computeFormElementTitle(context, formElement)
        }

        /**
         * Types not listed here share the button icon.
         */
        private fun FormType.getIconResource() = when (this) {
            FormType.PUSHBUTTON -> R.drawable.pspdf__ic_form_button
            FormType.TEXT -> R.drawable.pspdf__ic_form_textfield
            FormType.SIGNATURE -> R.drawable.pspdf__ic_form_signature
            FormType.COMBOBOX -> R.drawable.pspdf__ic_form_choice
            else -> R.drawable.pspdf__ic_form_button
        }

        companion object {
            /**
             * Element names matching one of these (or the form type name) are shown without the form type prefix.
             */
            private val FIELD_TYPE_POSSIBILITIES = listOf("Form", "Check Box", "Combo Box", "List", "Text")

            /**
             * Helper function that computes a title for a [FormElement].
             * @param context The context to be used to load resources.
             * @param formElement The form element to be translated.
             */
            fun computeFormElementTitle(context: Context, formElement: FormElement): String? {
                val formType = formElement.type
                val formElementPrefix = getFormName(context, formType)
                val formElementName = formElement.name
                if (formElementName.isNotEmpty()) {
                    // The match ignores case, so a text field named "text" is shown as just "text"
                    // instead of getting a prefix. A null prefix is swapped for "", which a
                    // non-empty name can never match.
                    if ((FIELD_TYPE_POSSIBILITIES + (formElementPrefix ?: "")).any { formElementName.equals(it, true) }) {
                        return formElementName
                    }
                    // For example, a text field named "Email" becomes "<text field label>: Email".
                    return if (formElementPrefix != null) "$formElementPrefix: $formElementName" else formElementName
                }
                // An unnamed element shows only its type label. This is null for types outside the
                // four handled by getFormName.
                return formElementPrefix
            }

            /**
             * Resolves the [FormType] to user friendly name. Used to show a prefix to the name of the widget annotation.
             * @param context The context to be used to resolve resources.
             * @return Null or user friendly form name.
             */
            private fun getFormName(context: Context, formType: FormType): String? {
                // Only these four types get a label, and every other type yields null.
                return when (formType) {
                    FormType.PUSHBUTTON -> LocalizationUtils.getString(context, R.string.pspdf__form_type_button)
                    FormType.TEXT -> LocalizationUtils.getString(context, R.string.pspdf__form_type_text_field)
                    FormType.SIGNATURE -> LocalizationUtils.getString(context, R.string.pspdf__form_type_signature_field)
                    FormType.COMBOBOX -> LocalizationUtils.getString(context, R.string.pspdf__form_type_choice_field)
                    else -> null
                }
            }
        }
    }

    /**
     * List item that represents a dummy footer.
     */
    class FooterListItem : ListItem(false) {
        /**
         * Long.MIN_VALUE lies outside the Int range used by the other items' ids, so the footer id
         * is unique.
         */
        override val itemId = FOOTER_ITEM_ID
    }

    companion object {
        private const val FOOTER_ITEM_ID = Long.MIN_VALUE
    }
}
