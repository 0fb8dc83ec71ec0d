/*
 * Builds and keeps per-source caches of form fields, their form elements and their tab order for a
 * document made of several sources, indexed by source position. Construction runs three steps in
 * order: native fields go into per-source maps keyed by fully qualified name, then elements are
 * created for each widget annotation of each field and keyed by object number, then tab order is
 * linked from the native manager's widget ids. The flat formFields and formElements lists track
 * the per-source caches. Tab order lists of neighbouring sources are chained so navigation crosses
 * source boundaries.
 */
package com.pspdfkit.internal.forms

import android.util.SparseArray
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormField
import com.pspdfkit.internal.jni.NativeFormField
import com.pspdfkit.internal.jni.NativeFormManager
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.model.asyncOnDocumentScope
import com.pspdfkit.internal.model.launchOnDocumentScope
import kotlinx.coroutines.runBlocking

internal class FormCache(
    private val formProvider: InternalFormProvider,
    private val document: InternalPdfDocument,
    private val nativeFormManager: NativeFormManager
) {

    /**
     * Every per-source list below gets exactly this many slots in init, so valid source indexes
     * run from 0 to providersCount - 1.
     */
    private val providersCount: Int = document.documentSources.size

    /**
     * One map per source from fully qualified name to field; mutableFormFields holds the same
     * fields flattened.
     */
    private val formFieldsCache = mutableListOf<MutableMap<String, FormField>>()
    private val mutableFormFields = mutableListOf<FormField>()

    /**
     * One sparse array per source from widget object number to element.
     */
    private val formElementsCache = mutableListOf<SparseArray<FormElement>>()
    private val mutableFormElements = mutableListOf<FormElement>()

    /**
     * Ordered elements per source; tabOrder concatenates them in source order.
     */
    private val tabOrderCache = mutableListOf<List<FormElement>>()

    val formElements: List<FormElement> get() = mutableFormElements

    val formFields: List<FormField> get() = mutableFormFields

    val tabOrder: List<FormElement> get() = tabOrderCache.flatten()

    /**
     * Slots must exist before the steps run because each step indexes the caches by source, and
     * each step needs the previous one's results.
     */
    init {
        for (i in 0 until providersCount) {
            formFieldsCache.add(HashMap())
            formElementsCache.add(SparseArray())
            tabOrderCache.add(listOf())
        }
        readNativeFormFields()
        createFormElements()
        calculateTabOrder()
    }

    private fun calculateTabOrder() {
        for (i in 0 until providersCount) {
            onTabOrderChanged(i)
        }
    }

    private fun createFormElements() {
        // Populates the providers one after another, blocking until all are done.
        runBlocking {
            // Each source's population is awaited before the next starts, so sources are filled
            // one at a time.
            for (i in 0 until providersCount) {
                document.asyncOnDocumentScope {
                    populateFormElementsForProvider(getFormFields(i), i)
                }.await()
            }
        }
    }

    /**
     * Used for incremental additions; an empty list skips launching a coroutine.
     */
    private fun createFormElements(fields: List<FormField>, source: Int) {
        if (fields.isEmpty()) {
            return
        }
        runBlocking {
            document.launchOnDocumentScope {
                populateFormElementsForProvider(fields, source)
            }.join()
        }
    }

    private fun getFormFields(source: Int): List<FormField> = formFieldsCache[source].values.toList()

    private fun joinTabOrders(startFrom: Int, finishOn: Int) {
        // Out-of-range bounds, such as startFrom -1 for the first source, mean there is no
        // neighbour to link.
        if (startFrom < 0 || finishOn >= providersCount) {
            return
        }
        // Searches backwards for the nearest non-empty tab order and forwards below. For example,
        // if source 0 is non-empty, source 1 is empty and source 2 changed, the call with (1, 2)
        // links the last element of source 0 to the first element of source 2.
        val lastList = ((startFrom downTo 0).firstOrNull { index -> tabOrderCache[index].isNotEmpty() })?.let { index ->
            tabOrderCache[index]
        } ?: return
        val nextList = ((finishOn until providersCount).firstOrNull { index ->
            tabOrderCache[index].isNotEmpty()
        })?.let { index ->
            tabOrderCache[index]
        } ?: return
        val lastElement = lastList.last()
        val nextElement = nextList.first()
        // Links in both directions, overwriting any neighbour those two elements had before.
        lastElement.setNextElement(nextElement)
        nextElement.setPreviousElement(lastElement)
    }

    private suspend fun populateFormElementsForProvider(fields: List<FormField>, source: Int) {
        if (fields.isEmpty()) {
            return
        }
        val cache = formElementsCache[source]
        for (field in fields) {
            val widgets = document.annotationProvider.getWidgetAnnotations(field)
            val formElements = ArrayList<FormElement>(widgets.size)
            for (widget in widgets) {
                // Elements already cached under a widget's object number are reused, so repeated
                // calls for the same field create no duplicates.
                var formElement = cache[widget.objectNumber]
                if (formElement == null) {
                    formElement = formProvider.createFormElement(field, widget)
                    cache.put(widget.objectNumber, formElement)
                    mutableFormElements.add(formElement)
                }
                formElements.add(formElement)
            }

            // A field without widget annotations is dropped from both field collections.
            if (formElements.isEmpty()) {
                mutableFormFields.remove(field)
                formFieldsCache[source].remove(field.fullyQualifiedName)
            } else {
                formProvider.attachFormElement(field, formElements)
            }
        }
    }

    private fun readNativeFormFields() {
        // The position of each native list selects the matching cache slot; a null result leaves
        // the field caches empty.
        nativeFormManager.formFields?.forEachIndexed { source, fields ->
            val cache = formFieldsCache[source]
            for (field in fields) {
                val formField = formProvider.createFormField(source, field)
                cache[formField.fullyQualifiedName] = formField
                mutableFormFields.add(formField)
            }
        }
    }

    fun getFieldByFullyQualifiedName(providerIndex: Int, fullyQualifiedName: String): FormField? {
        return formFieldsCache[providerIndex][fullyQualifiedName]
    }

    fun getFormElementForAnnotation(annotation: WidgetAnnotation): FormElement? {
        return getFormElementForAnnotation(
            document.getProviderIndex(annotation.pageIndex),
            annotation.objectNumber,
        )
    }

    internal fun getFormElementForAnnotation(source: Int, objectNumber: Int): FormElement? {
        return formElementsCache[source][objectNumber]
    }

    fun onFormFieldAdded(source: Int, nativeFormField: NativeFormField): FormField {
        // The field could have been already retrieved, so check the cache first and if it's absent,
        // then create a new field.
        val fields = formFieldsCache[source]
        val field = fields[nativeFormField.fqn] ?: let {
            formProvider.createFormField(source, nativeFormField).also {
                fields[it.fullyQualifiedName] = it
                mutableFormFields.add(it)
            }
        }

        // This runs even for an already cached field, and then only widgets missing from the
        // element cache get new elements.
        createFormElements(listOf(field), source)
        return field
    }

    fun onFormFieldRemoved(source: Int, nativeFormField: NativeFormField) {
        // Remove form field instance from the cache.
        val field = formFieldsCache[source].remove(nativeFormField.fqn)
        // Only the field collections change; the elements created for this field stay in the
        // element cache and in formElements.
        if (field != null) {
            mutableFormFields.remove(field)
        }
    }

    internal fun onTabOrderChanged(providerIndex: Int) {
        // A null or empty tab order leaves the cached order and the existing links unchanged.
        val tabOrder = nativeFormManager.getTabOrderForProvider(providerIndex) ?: return
        // No tab order.
        val widgetIds = tabOrder.widgetIDs
        if (widgetIds.isEmpty()) {
            return
        }
        var previousElement: FormElement? = null
        val formElementCache = formElementsCache[providerIndex]
        // Walks the widget ids in native order, skipping ids with no cached element, and links
        // each element to the one before it. For ids [5, 9, 7] with no element for 9, the result
        // is [e5, e7], with e5's next set to e7 and e5's previous set to null.
        val list: List<FormElement> = widgetIds.mapNotNull { objectNumber ->
            formElementCache[objectNumber]?.also {
                it.setPreviousElement(previousElement)
                previousElement?.setNextElement(it)
                previousElement = it
            }
        }
        tabOrderCache[providerIndex] = list
        // After the list is replaced, joining on both sides reconnects this source to the nearest
        // non-empty sources before and after it.
        joinTabOrders(providerIndex - 1, providerIndex)
        joinTabOrders(providerIndex, providerIndex + 1)
    }
}
