/*
 * Keeps a list of a PDF document's embedded files, grouped by page, and exposes it with theme,
 * progress, loading and error data as one state flow for an outline view. setDocument is the entry
 * point: it swaps the annotation listener, then calls getEmbeddedFiles, which asks the provider
 * for files page by page on an IO coroutine. Every provider and listener callback posts its change
 * to a Main coroutine, so embeddedFileGroups is only changed on the main thread. A generation
 * counter and a cancel flag let a new load, cancelLoading or onCleared stop an older load and drop
 * its late results.
 */
package com.pspdfkit.internal.views.outline.embed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.document.files.EmbeddedFilesProvider
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class EmbeddedFilesViewModel : ViewModel() {

    /**
     * Every change goes through _state.update on the current copy, so fields a call does not set
     * keep their values.
     */
    private val _state = MutableStateFlow(EmbeddedFilesState())
    private val state = _state.asStateFlow()
    /**
     * Non-null only while a listener is registered on currentDocument's annotation provider, and
     * only when includeFileAnnotation was true.
     */
    private var annotationListener: AnnotationProvider.OnAnnotationUpdatedListener? = null
    private var currentDocument: InternalPdfDocument? = null
    // Embedded files grouped by page index
    private val embeddedFileGroups = mutableListOf<EmbeddedFileGroup>()

    /**
     * Posts to Main so this change cannot interleave with the group changes made in onFilesFound.
     * A group is never edited in place: its file list is rebuilt and the group is swapped at the
     * same index. A file equal to one already in the group is ignored, and in that case no state
     * is emitted.
     */
    private fun addEmbeddedFileToGroup(file: EmbeddedFile, pageIndex: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            // Skips the change if viewModelScope was cancelled before this coroutine ran.
            if (!isActive) return@launch

            val existingGroup = embeddedFileGroups.find { it.pageIndex == pageIndex }
            if (existingGroup != null) {
                // Check if file is not already in the group (avoid duplicates)
                if (!existingGroup.files.contains(file)) {
                    val newFiles = existingGroup.files + file
                    val updatedGroup = EmbeddedFileGroup(pageIndex, newFiles)
                    val index = embeddedFileGroups.indexOf(existingGroup)
                    embeddedFileGroups[index] = updatedGroup
                    updateState()
                }
            } else {
                // Create new group for this page
                embeddedFileGroups.add(EmbeddedFileGroup(pageIndex, listOf(file)))
                updateState()
            }
        }
    }

    /**
     * filterNot drops every entry equal to file. If the page has no group, nothing changes and no
     * state is emitted.
     */
    private fun removeEmbeddedFileFromGroup(file: EmbeddedFile, pageIndex: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            if (!isActive) return@launch

            val existingGroup = embeddedFileGroups.find { it.pageIndex == pageIndex }
            if (existingGroup != null) {
                val newFiles = existingGroup.files.filterNot { it == file }
                if (newFiles.isEmpty()) {
                    // Remove empty group
                    embeddedFileGroups.remove(existingGroup)
                } else {
                    val updatedGroup = EmbeddedFileGroup(pageIndex, newFiles)
                    val index = embeddedFileGroups.indexOf(existingGroup)
                    embeddedFileGroups[index] = updatedGroup
                }
                updateState()
            }
        }
    }

    private fun updateState() {
        // files is the groups' lists joined in list order. toList copies the mutable list so later
        // edits do not reach state that was already emitted.
        val allFiles = embeddedFileGroups.flatMap { it.files }
        val fileGroups = embeddedFileGroups.toList()

        _state.update {
            it.copy(
                files = allFiles,
                fileGroups = fileGroups,
            )
        }
    }

    fun applyTheme(configuration: OutlineViewThemeConfiguration?) {
        _state.update {
            it.copy(themeConfiguration = configuration)
        }
    }

    private var isCancelled = false

    /**
     * Raised by one for each load. Callbacks compare their captured value with it. For example,
     * load A gets 1 and load B gets 2; A's callbacks then see 1 != 2, drop their updates and
     * return false.
     */
    @Volatile
    private var loadGeneration = 0

    /**
     * Only sets the flag, so the running load stops the next time a provider callback returns. The
     * generation is not changed.
     */
    fun cancelLoading() {
        isCancelled = true
        _state.update {
            it.copy(isLoading = false)
        }
    }

    /**
     * A null provider clears files to null and stops loading without starting a coroutine.
     */
    fun getEmbeddedFiles(provider: EmbeddedFilesProvider?, includeFileAnnotation: Boolean) {
        if (provider == null) {
            _state.update {
                it.copy(
                    files = null,
                    isLoading = false,
                )
            }
            return
        }

        isCancelled = false
        // Bumped before the coroutine starts, so callbacks from any earlier load are already
        // stale.
        val generation = ++loadGeneration

        // Clear existing groups for fresh start
        embeddedFileGroups.clear()

        // The provider call runs on the IO dispatcher. Its callbacks post UI changes back to Main.
        viewModelScope.launch(Dispatchers.IO) {
            _state.update {
                it.copy(
                    files = emptyList(),
                    fileGroups = emptyList(),
                    isLoading = true,
                    error = null,
                )
            }
            provider.getEmbeddedFilesProgressive(
                includeFileAnnotation,
                object : EmbeddedFilesProvider.EmbeddedFilesCallback {
                    override fun onPageProgress(currentPage: Int, totalPages: Int): Boolean {
                        viewModelScope.launch(Dispatchers.Main) {
                            if (isActive && generation == loadGeneration) {
                                _state.update {
                                    it.copy(
                                        currentPage = currentPage,
                                        totalPages = totalPages,
                                    )
                                }
                            }
                        }
                        // This is worked out at once on the calling thread, not inside the posted
                        // coroutine, so the provider learns about cancellation on the same call.
                        return !isCancelled && generation == loadGeneration
                    }

                    // newFiles replace that page's group, which keeps groups in ascending page
                    // order. For example, with groups for pages [1, 5], new files on page 3 give
                    // indexOfFirst = 1 and the list becomes [1, 3, 5]. Files on page 7 give -1, so
                    // the group is appended.
                    override fun onFilesFound(
                        allFiles: Collection<EmbeddedFile>,
                        newFiles: Collection<EmbeddedFile>,
                        currentPage: Int,
                        isComplete: Boolean,
                    ): Boolean {
                        viewModelScope.launch(Dispatchers.Main) {
                            if (isActive && generation == loadGeneration) {
                                // Update groups if we received new files for this page
                                if (newFiles.isNotEmpty()) {
                                    // Remove any existing group for this page to avoid duplicates
                                    embeddedFileGroups.removeAll { it.pageIndex == currentPage }
                                    val newGroup = EmbeddedFileGroup(currentPage, newFiles.toList())

                                    // Insert the new group in correct page order to maintain ascending page order
                                    val insertIndex = embeddedFileGroups.indexOfFirst { it.pageIndex > currentPage }
                                    if (insertIndex >= 0) {
                                        embeddedFileGroups.add(insertIndex, newGroup)
                                    } else {
                                        embeddedFileGroups.add(newGroup)
                                    }
                                }

                                // files comes from the provider's cumulative allFiles, not from
                                // the groups. isLoading stays true until isComplete.
                                _state.update {
                                    it.copy(
                                        files = allFiles.toList(),
                                        fileGroups = embeddedFileGroups.toList(),
                                        isLoading = !isComplete,
                                    )
                                }
                            }
                        }
                        return !isCancelled && generation == loadGeneration
                    }

                    // Only the current generation's error is shown. The files list is emptied.
                    override fun onError(e: Throwable) {
                        viewModelScope.launch(Dispatchers.Main) {
                            if (isActive && generation == loadGeneration) {
                                _state.update {
                                    it.copy(
                                        error = e,
                                        files = emptyList(),
                                        isLoading = false,
                                    )
                                }
                            }
                        }
                    }
                },
            )
        }
    }

    fun getState() = state

    /**
     * cancelLoading makes any still-running provider callback return false. The listener is taken
     * off the document it was added to.
     */
    override fun onCleared() {
        cancelLoading()
        // Clean up annotation listener
        annotationListener?.let { listener ->
            currentDocument?.annotationProvider?.removeOnAnnotationUpdatedListener(listener)
        }
        annotationListener = null
    }

    /**
     * The old listener must be removed while currentDocument still points to the old document.
     * Otherwise removal would be tried on the new document's provider.
     */
    fun setDocument(document: InternalPdfDocument?, includeFileAnnotation: Boolean) {
        // Remove the previous listener if exists
        annotationListener?.let { previousListener ->
            currentDocument?.annotationProvider?.removeOnAnnotationUpdatedListener(previousListener)
        }
        annotationListener = null

        currentDocument = document

        if (document == null) {
            // Stops any load in progress at its next callback. No new load is started.
            isCancelled = true
            _state.update {
                it.copy(
                    files = null,
                    fileGroups = emptyList(),
                    isLoading = false,
                )
            }
            return
        }

        if (includeFileAnnotation) {
            // Set up annotation listener to track file annotations
            val listener = object : AnnotationProvider.OnAnnotationUpdatedListener {
                override fun onAnnotationCreated(annotation: Annotation) {
                    // The type is checked against FILE before the cast to FileAnnotation. An
                    // annotation whose file is null is ignored.
                    if (annotation.type == AnnotationType.FILE) {
                        val fileAnnotation = annotation as FileAnnotation
                        fileAnnotation.file?.let { file ->
                            PdfLog.d(
                                "EmbeddedFiles",
                                "File annotation created: ${file.fileName} on page ${annotation.pageIndex}",
                            )
                            addEmbeddedFileToGroup(file, annotation.pageIndex)
                        }
                    }
                }

                override fun onAnnotationRemoved(annotation: Annotation) {
                    if (annotation.type == AnnotationType.FILE) {
                        val fileAnnotation = annotation as FileAnnotation
                        fileAnnotation.file?.let { file ->
                            removeEmbeddedFileFromGroup(file, annotation.pageIndex)
                        }
                    }
                }

                // Updates and z-order changes do not change the grouped files.
                override fun onAnnotationUpdated(annotation: Annotation) {
                }

                override fun onAnnotationZOrderChanged(
                    pageIndex: Int,
                    oldOrder: List<Annotation?>,
                    newOrder: List<Annotation?>,
                ) {
                }
            }

            // Add the listener to the annotation provider
            document.annotationProvider.addOnAnnotationUpdatedListener(listener)
            annotationListener = listener
        }

        // The listener is registered before the load begins. Files it adds can be cleared by the
        // load's embeddedFileGroups.clear().
        getEmbeddedFiles(document.embeddedFilesProvider, includeFileAnnotation)
    }
}
