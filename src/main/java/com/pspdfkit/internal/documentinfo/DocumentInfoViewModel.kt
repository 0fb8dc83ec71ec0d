/*
 * Holds the document info screen state and turns its edits into document changes. addDocument must
 * run first: it keeps the document and fills the state with item groups built from it. Toggling
 * the edit button either enters editing mode or, on exit, writes every item's value into the
 * document's metadata and page binding and then saves it in viewModelScope. Registered view-mode
 * listeners can veto either transition, and save listeners hear about each save attempt that
 * completes. Save errors are reported through the savedFailed flag, which consumeSaveError clears.
 */
package com.pspdfkit.internal.documentinfo

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewModeChangeListener
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewSaveListener
import io.nutrient.ui.theme.getDefaultUiIcons
import io.nutrient.ui.theme.getDocumentInfoIconScheme
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class DocumentInfoViewModel : ViewModel() {

    companion object {
        private const val LOG_TAG = "Nutri.DocumentInfoVM"
    }

    /**
     * Set by addDocument; while it is null, item edits are not applied and saveChanges does
     * nothing.
     */
    private var pdfDocument: InternalPdfDocument? = null

    internal val mutableState = MutableStateFlow(DocumentInfoState())
    val state = mutableState.asStateFlow()

    private val iconsState = MutableStateFlow(getDefaultUiIcons())
    val icons = iconsState.asStateFlow()

    private val viewModeListeners = ListenerCollection<OnDocumentInfoViewModeChangeListener>()
    internal val saveStateListeners = ListenerCollection<OnDocumentInfoViewSaveListener>()

    /**
     * Replaces the tracked document and rebuilds the groups; isInEditingMode and savedFailed carry
     * over from the current state.
     */
    fun addDocument(context: Context, pdfDocument: InternalPdfDocument) {
        this.pdfDocument = pdfDocument
        mutableState.update {
            it.copy(
                isReadOnly = pdfDocument.isReadOnly,
                list = DocumentInfoItemsKt.provideItems(context, pdfDocument),
            )
        }
    }

    /**
     * Resets the state to its defaults but keeps the document reference, so a later save still
     * targets that document.
     */
    fun clearState() {
        mutableState.update { DocumentInfoState() }
    }

    fun consumeSaveError(){
        mutableState.update { currentState ->
            currentState.copy(savedFailed = false)
        }
    }

    fun addOnDocumentInfoViewModeChangeListener(listener: OnDocumentInfoViewModeChangeListener) {
        viewModeListeners.add(listener)
    }

    fun removeOnDocumentInfoViewModeChangeListener(listener: OnDocumentInfoViewModeChangeListener) {
        viewModeListeners.remove(listener)
    }

    fun addOnDocumentInfoViewSaveListener(listener: OnDocumentInfoViewSaveListener) {
        saveStateListeners.add(listener)
    }

    fun removeOnDocumentInfoViewSaveListener(listener: OnDocumentInfoViewSaveListener) {
        saveStateListeners.remove(listener)
    }

    fun onToggleEditModeFabPressed(context: Context) {
        val currentState = state.value.isInEditingMode

        if (currentState) {
            // A listener returning true cancels the transition; any stops at the first such
            // listener, so later listeners are not called.
            if (viewModeListeners.isNotEmpty() && viewModeListeners.any { it.onDocumentInfoViewEditingModeExit() }) {
                return
            }

            // Every item is written to the document before saveChanges runs, so the read-only
            // check comes only after the metadata setters.
            state.value.list.forEach { group ->
                group.items.forEach { item ->
                    applyItemChanges(context, item)
                }
            }

            saveChanges()
        } else {
            if (viewModeListeners.isNotEmpty() && viewModeListeners.any { it.onDocumentInfoViewEditingModeEnter() }) {
                return
            }

            // Entering editing mode also clears any earlier save failure.
            mutableState.update { currentState ->
                currentState.copy(isInEditingMode = true, savedFailed = false)
            }
        }
    }

    /**
     * Only the document info icon scheme is replaced; the other default icons stay as they were.
     */
    fun applyTheme(configuration: OutlineViewThemeConfiguration) {
        iconsState.update { currentState ->
            currentState.copy(
                documentInfoIconScheme = getDocumentInfoIconScheme(
                    outline = configuration.documentInfoContentIcon,
                    info = configuration.documentInfoChangesIcon,
                    size = configuration.documentInfoSizeIcon,
                    edit = configuration.documentInfoFabEditIcon,
                    done = configuration.documentInfoFabDoneIcon,
                ),
            )
        }
    }

    private fun saveChanges(){
        // A read-only document leaves editing mode with savedFailed set, and no save is attempted.
        if(state.value.isReadOnly){
            mutableState.update { currentState ->
                currentState.copy(isInEditingMode = false, savedFailed = true)
            }
            Log.w(LOG_TAG, "Trying to save readonly document from DocumentInfo screen.")
            return
        }

        pdfDocument?.let { document ->
            viewModelScope.launch(coroutineExceptionHandler) {
                // A false result from saveIfModified is reported as a failed save through
                // savedFailed.
                val isSaved = document.saveIfModified()
                if (saveStateListeners.isNotEmpty()) {
                    // Save listeners are told after every save attempt that completes, whether
                    // isSaved is true or false.
                    saveStateListeners.forEach {
                        it.onDocumentInfoChangesSaved(document)
                    }
                }

                mutableState.update { currentState ->
                    currentState.copy(isInEditingMode = false, savedFailed = !isSaved)
                }
            }
        }
    }

    /**
     * Catches exceptions thrown in the save coroutine, including those from saveIfModified or a
     * save listener, and ends editing with the failure flag set.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
        Log.w(LOG_TAG, "Couldn't save document.", e)
        mutableState.update { currentState ->
            currentState.copy(isInEditingMode = false, savedFailed = true)
        }
    }

    private fun applyItemChanges(context: Context, item: DocumentInfoItem) {
        // Without a document or its metadata, the item is skipped silently.
        val document = pdfDocument ?: return
        val metaData = document.getPdfMetadata() ?: return

        when (item.type) {
            DocumentInfoItem.Type.TITLE -> {
                metaData.title = item.getLabelValue(context)
            }
            DocumentInfoItem.Type.AUTHOR -> {
                metaData.author = item.getLabelValue(context)
            }
            DocumentInfoItem.Type.SUBJECT -> {
                metaData.subject = item.getLabelValue(context)
            }
            DocumentInfoItem.Type.KEYWORDS -> {
                // For example, "a, b, " becomes [a, b], while "a,b" stays a single keyword because
                // its comma is not followed by whitespace.
                val value = item.getLabelValue(context)
                // Split on ", " and drop trailing empty entries.
                metaData.keywords = listOf(*value.split(",\\s".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            }
            DocumentInfoItem.Type.PAGE_BINDING -> {
                // Every PAGE_BINDING item is assumed to be a PageBindingDocumentInfoItem; an
                // UNKNOWN binding leaves the document's current binding untouched.
                val pageBindingItem = (item as PageBindingDocumentInfoItem)
                if(pageBindingItem.currentPageBinding == PageBinding.UNKNOWN){
                    return
                }
                pdfDocument?.let { it.pageBinding = pageBindingItem.currentPageBinding }
            }
            DocumentInfoItem.Type.UNKNOWN -> {}
            else -> {}
        }
    }
}
