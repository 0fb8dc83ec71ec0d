/*
 * Renders a document's file properties in a two-column grid inflated from a layout, resolving each
 * value TextView by id on first access through the findView delegate. The date formatter and
 * document store are taken lazily from the application's Kodein container. showDocumentMetadata
 * subscribes to a Single of the loaded document and fills the created and modified dates, page
 * count and author, falling back to the placeholder for all four if the Single fails. Values are
 * written through setValueOrPlaceholder, which also disables the view when a value is empty.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.pspdfkit.document.DocumentMetadata
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.modules.DocumentStore
import io.reactivex.Single
import java.util.Calendar
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.b.a.e_2
import org.threeten.bp.format.DateTimeFormatter

/**
 * View composite, rendering file properties for a document.
 */
class FilePropertiesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : GridLayout(context, attrs, defStyleAttr) {

    /** Formatter used for converting dates to local string format. */
    private val localDateFormatter: DateTimeFormatter by appKodein().lazy.instance()

    /** Document store. */
    val documentStore: DocumentStore by appKodein().lazy.instance()

    /** Properties. */
    val fileLocation: TextView by findView(R.id.fileLocation)
    val fileSize: TextView by findView(R.id.fileSize)
    val fileName: TextView by findView(R.id.fileName)
    val folder: TextView by findView(R.id.folder)
    private val createdDate: TextView by findView(R.id.createdDate)
    private val modifiedDate: TextView by findView(R.id.modifiedDate)
    private val pageCount: TextView by findView(R.id.pageCount)
    private val author: TextView by findView(R.id.author)

    init {
        // Inflate our view.
        LayoutInflater.from(context).inflate(R.layout.view_file_properties, this, true)
        // Set after inflation has added the children; the findView delegates only search for them
        // when a property is first read, so they find the inflated views.
        columnCount = 2
    }

    /** Shows the created and modified date, page count and author of the loaded document. */
    fun showDocumentMetadata(document: Single<PdfDocument>) {
        // The view does not keep the returned subscription, so the callbacks may run after the
        // view is gone.
        document.subscribe(
                {
                    document ->
                    val creationDate = document.metadata.creationDate
                    // Null when the metadata has no creation date or pdfDateToDate yields null;
                    // either case sends null and shows the placeholder.
                    val createdLocalDate: e_2? = creationDate?.let {
                        DocumentMetadata.pdfDateToDate(creationDate)?.toLocalDate()
                    }
                    if (createdLocalDate != null) {
                        setValueOrPlaceholder(createdDate, localDateFormatter.format(createdLocalDate))
                    } else {
                        setValueOrPlaceholder(createdDate, null)
                    }

                    val modificationDate = document.metadata.modificationDate
                    // Same conversion as the creation date: PDF date string to Calendar to e_2,
                    // then formatted for display.
                    val modifiedLocalDate: e_2? = modificationDate?.let {
                        DocumentMetadata.pdfDateToDate(modificationDate)?.toLocalDate()
                    }
                    if (modifiedLocalDate != null) {
                        setValueOrPlaceholder(modifiedDate, localDateFormatter.format(modifiedLocalDate))
                    } else {
                        setValueOrPlaceholder(modifiedDate, null)
                    }

                    // The count is passed both as the plural quantity and as the format argument,
                    // so the chosen plural form and the printed number always agree.
                    pageCount.text = context.resources.getQuantityString(
                            R.plurals.pspdf__pages_number,
                            document.pageCount,
                            document.pageCount)
                    setValueOrPlaceholder(author, document.metadata.author)
                },
                {
                    // On any error every metadata field is reset, so stale values from an earlier
                    // document are not left showing.
                    setValueOrPlaceholder(createdDate, null)
                    setValueOrPlaceholder(modifiedDate, null)
                    setValueOrPlaceholder(pageCount, null)
                    setValueOrPlaceholder(author, null)
                })
    }

    /** Converts the calendar's point in time into a date value. */
    private fun Calendar.toLocalDate(): e_2 = e_2.b(timeInMillis)

    /** Sets the entered value into the given texview or an empty placeholder if the value is null or empty. */
    fun setValueOrPlaceholder(textView: TextView, value: String?) {
        // A value of only whitespace counts as empty, so " " shows the placeholder rather than a
        // blank field.
        if (value == null || value.isBlank()) {
            textView.setText(R.string.file_property_empty_placeholder)
            textView.isEnabled = false
        } else {
            textView.text = value
            textView.isEnabled = true
        }
    }
}

/** Looks up the child view with the given id on first access, failing with an [InflateException] if it is missing. */
private inline fun <reified V : View> View.findView(id: Int): ReadOnlyProperty<View, V> = object : ReadOnlyProperty<View, V> {
    // Caches the found view; a failed lookup stays null, so the next access searches again.
    private var view: V? = null

    override fun getValue(thisRef: View, property: KProperty<*>): V {
        if (view == null) {
            view = thisRef.findViewById(id) as V?
        }
        // Throws on every access while the id has no child, naming the owning class, property and
        // resource name to show which binding failed.
        return view ?: throw InflateException("No view for property " + thisRef.javaClass.simpleName + "#" +
                property.name + " with id " + this@findView.resources.getResourceName(id) + " found.")
    }
}
