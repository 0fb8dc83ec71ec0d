/*
 * Stand-in for the native document engine (see Engine.kt): the form of a document, its AcroForm
 * read and filled with pdfbox-android. A field's widgets are named by the object numbers of their
 * entries in the pages' /Annots arrays, as the annotations are. Setting a value has pdfbox draw the
 * widgets' appearances anew, and flags what changed for an incremental save.
 */
package engine

import com.pspdfkit.internal.jni.NativeFormField
import com.pspdfkit.internal.jni.NativeFormManager
import com.pspdfkit.internal.jni.NativeFormResetResult
import com.pspdfkit.internal.jni.NativeFormTabOrder
import com.pspdfkit.internal.jni.NativeFormType
import com.pspdfkit.internal.jni.NativeFormValue
import com.pspdfkit.internal.jni.NativeResult
import com.tom_roush.pdfbox.cos.COSArray
import com.tom_roush.pdfbox.cos.COSBase
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.cos.COSObject
import com.tom_roush.pdfbox.cos.COSString
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionJavaScript
import com.pspdfkit.internal.jni.NativeFormObserver
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDButton
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDCheckBox
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDChoice
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDComboBox
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDListBox
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDPushButton
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDRadioButton
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTerminalField
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField
import java.io.IOException
import java.util.IdentityHashMap

/**
 * Widgets are found by scanning every page's /Annots array anew on each call, so only widgets
 * referenced indirectly there get ids. Field wrappers are cached by the identity of their COS
 * dictionaries. Values are set and reset under the document's lock, and the observers, held in a
 * copy-on-write list, are told inside that lock.
 */
class PdfBoxFormManager internal constructor(private val owner: PdfBoxDocument) : NativeFormManager.CppProxy() {
    private val wrappers = IdentityHashMap<COSDictionary, PdfBoxFormField>()

    /** Hear the fields' values set and reset. */
    internal val observers = java.util.concurrent.CopyOnWriteArrayList<NativeFormObserver>()

    /**
     * Empty, whereas a djinni proxy frees its native object here.
     */
    override fun _djinni_private_destroy() {}

    override fun addObserver(observer: NativeFormObserver) {
        observers.add(observer)
    }

    /** Where each widget stands: its page and its object number, from the pages' /Annots arrays. */
    internal fun widgetLocations(): IdentityHashMap<COSDictionary, Pair<Int, Int>> {
        val locations = IdentityHashMap<COSDictionary, Pair<Int, Int>>()
        owner.document.pages.forEachIndexed { pageIndex, page ->
            val annots = page.cosObject.getDictionaryObject(COSName.ANNOTS) as? COSArray ?: return@forEachIndexed
            for (i in 0 until annots.size()) {
                val entry = annots.get(i) as? COSObject ?: continue
                (entry.`object` as? COSDictionary)?.let { locations[it] = pageIndex to entry.objectNumber.toInt() }
            }
        }
        return locations
    }

    private fun fields(): List<PdfBoxFormField> {
        val form = owner.document.documentCatalog.acroForm ?: return emptyList()
        return form.fieldTree.filterIsInstance<PDTerminalField>().map { field ->
            wrappers.getOrPut(field.cosObject) { PdfBoxFormField(owner, field) }
        }
    }

    override fun getFormFields(): ArrayList<ArrayList<NativeFormField>> = synchronized(owner) {
        arrayListOf(ArrayList<NativeFormField>(fields()))
    }

    /** The widgets by page, and on a page in the order of its /Annots array. */
    override fun getTabOrderForProvider(providerIndex: Int): NativeFormTabOrder = synchronized(owner) {
        if (providerIndex != 0) return NativeFormTabOrder(ArrayList())
        val locations = widgetLocations()
        val widgets = fields().flatMap { it.field.widgets }.mapNotNull { locations[it.cosObject] }
        NativeFormTabOrder(ArrayList(widgets.sortedWith(compareBy({ it.first }, { it.second })).map { it.second }))
    }

    override fun resetFields(fields: ArrayList<NativeFormField>, exclude: Boolean): NativeFormResetResult = synchronized(owner) {
        val named = fields.map { it.fqn }.toSet()
        val targets = fields().filter { if (exclude) it.fqn !in named else named.isEmpty() || it.fqn in named }
        val errors = targets.mapNotNull { field -> field.reset().also { if (!it.hasError) field.notifyObservers(true) }.takeIf { it.hasError }?.errorString }
        NativeFormResetResult(errors.isNotEmpty(), errors.firstOrNull())
    }
}

class PdfBoxFormField internal constructor(internal val owner: PdfBoxDocument, internal val field: PDTerminalField) : NativeFormField.CppProxy() {
    /**
     * Empty, whereas a djinni proxy frees its native object here.
     */
    override fun _djinni_private_destroy() {}

    override fun getFqn(): String = field.fullyQualifiedName

    override fun getName(): String = field.partialName ?: ""

    override fun getType(): NativeFormType = when (field) {
        is PDTextField -> NativeFormType.TEXT
        is PDCheckBox -> NativeFormType.CHECKBOX
        is PDRadioButton -> NativeFormType.RADIOBUTTON
        is PDPushButton -> NativeFormType.PUSHBUTTON
        is PDComboBox -> NativeFormType.COMBOBOX
        is PDListBox -> NativeFormType.LISTBOX
        is PDSignatureField -> NativeFormType.SIGNATURE
        else -> NativeFormType.UNKNOWN
    }

    private fun locations() = field.widgets.mapNotNull { owner.formManager.widgetLocations()[it.cosObject] }

    override fun getWidgetIds(): ArrayList<Int> = synchronized(owner) { ArrayList(locations().map { it.second }) }

    override fun getWidgetPageIndexes(): ArrayList<Int> = synchronized(owner) { ArrayList(locations().map { it.first }) }

    /** Each widget's "on" appearance name; empty where the widget has none. */
    override fun getWidgetOnStates(): ArrayList<String> = synchronized(owner) {
        val locations = owner.formManager.widgetLocations()
        ArrayList(field.widgets.filter { it.cosObject in locations }.map { widget ->
            widget.appearance?.normalAppearance?.takeIf { it.isSubDictionary }?.subDictionary?.keys
                ?.map { it.name }?.firstOrNull { it != "Off" } ?: ""
        })
    }

    override fun getOptionLabels(): ArrayList<String> = synchronized(owner) {
        ArrayList((field as? PDChoice)?.optionsDisplayValues.orEmpty())
    }

    override fun getOptionValues(): ArrayList<String> = synchronized(owner) {
        ArrayList((field as? PDChoice)?.optionsExportValues.orEmpty())
    }

    override fun getFlags(): Int = synchronized(owner) { field.fieldFlags }

    override fun getFormatAction(): String? = synchronized(owner) {
        (field.actions?.f as? PDActionJavaScript)?.action
    }

    override fun isSigned(): Boolean = synchronized(owner) { (field as? PDSignatureField)?.signature != null }

    override fun getValue(): NativeFormValue = synchronized(owner) {
        when (field) {
            is PDButton -> NativeFormValue(true, arrayListOf(field.value.ifEmpty { "Off" }))
            is PDChoice -> NativeFormValue(false, ArrayList(field.value))
            is PDTextField -> NativeFormValue(false, arrayListOf(field.value ?: ""))
            else -> NativeFormValue(false, ArrayList())
        }
    }

    override fun setValue(value: NativeFormValue): NativeResult = synchronized(owner) {
        val values = value.values.orEmpty()
        try {
            when (field) {
                is PDCheckBox -> if (values.firstOrNull() ?: "Off" == "Off") field.unCheck() else field.setValue(values[0])
                is PDRadioButton -> field.setValue(values.firstOrNull() ?: "Off")
                is PDListBox -> field.setValue(values)
                // pdfbox draws the value it stores; the widget shows the chosen option's text, and the export value is stored.
                is PDComboBox -> (values.firstOrNull() ?: "").let { v ->
                    field.setValue(field.optionsDisplayValues.getOrNull(field.optionsExportValues.indexOf(v)) ?: v)
                    field.cosObject.setString(COSName.V, v)
                }
                is PDTextField -> field.setValue(values.firstOrNull() ?: "")
                else -> return NativeResult(true, "Fields of type $type hold no value.")
            }
        } catch (e: IOException) {
            return NativeResult(true, e.message ?: e.toString())
        } catch (e: IllegalArgumentException) {
            return NativeResult(true, e.message ?: e.toString())
        }
        changed()
        if (!resetting) notifyObservers(false)
        NativeResult(false, null)
    }

    /** Set while the field is reset, which its observers hear as such. */
    private var resetting = false

    /** Tells the form's observers of the field's new value (through its first widget), or of its reset. */
    internal fun notifyObservers(reset: Boolean) {
        val widgetId = widgetIds.firstOrNull() ?: return
        for (observer in owner.formManager.observers) {
            if (reset) {
                observer.formFieldDidReset(0, fqn, widgetId)
            } else when (field) {
                is PDTextField -> observer.formFieldDidSetText(0, fqn, widgetId, field.value ?: "")
                is PDChoice -> observer.formFieldDidSelectOptions(0, fqn, widgetId, ArrayList(field.selectedOptionsIndex))
                else -> {}
            }
            observer.formFieldDidChange(0, fqn, widgetId)
        }
    }

    /** Sets the field to its default value (/DV), or empties it. */
    internal fun reset(): NativeResult {
        val default: COSBase? = field.cosObject.getDictionaryObject(COSName.DV)
        val values = when (default) {
            is COSName -> arrayListOf(default.name)
            is COSString -> arrayListOf(default.string)
            is COSArray -> ArrayList((0 until default.size()).mapNotNull { (default.getObject(it) as? COSString)?.string })
            else -> ArrayList()
        }
        resetting = true
        try {
            return setValue(NativeFormValue(field is PDButton, values))
        } finally {
            resetting = false
        }
    }

    /** Flags the field, its widgets, their appearances and their pages for an incremental save. */
    private fun changed() {
        field.cosObject.isNeedToBeUpdated = true
        owner.document.documentCatalog.acroForm?.cosObject?.isNeedToBeUpdated = true
        val locations = owner.formManager.widgetLocations()
        for (widget in field.widgets) {
            widget.cosObject.isNeedToBeUpdated = true
            widget.appearance?.cosObject?.isNeedToBeUpdated = true
            (widget.appearance?.normalAppearance?.cosObject as? COSDictionary)?.isNeedToBeUpdated = true
            widget.normalAppearanceStream?.cosObject?.isNeedToBeUpdated = true
            locations[widget.cosObject]?.let { owner.markPageUpdated(it.first) }
        }
        owner.modified = true
    }
}
