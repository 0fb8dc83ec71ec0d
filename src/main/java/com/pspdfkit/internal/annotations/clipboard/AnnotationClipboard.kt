package com.pspdfkit.internal.annotations.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.annotations.clipboard.sources.AnnotationClipboardSource

/**
 * The process-wide store of the annotations last copied (Modules holds one), as detached copies,
 * so that they can be pasted into any document.
 */
class AnnotationClipboard {
    private var currentSources: List<AnnotationClipboardSource> = emptyList()
    private var watchedClipboard: ClipboardManager? = null

    /** The copied annotations, in the order they were copied; empty when nothing is left to paste. */
    val currentAnnotations: List<Annotation>
        @Synchronized get() = currentSources.mapNotNull { it.currentAnnotation }

    /**
     * Keeps the (detached) annotations in place of those copied before; a copied free text's text
     * also goes to the system clipboard. False, and the clipboard unchanged, when one is attached.
     */
    @Synchronized
    fun setCurrentAnnotations(annotations: List<Annotation>): Boolean {
        val sources = annotations.map { AnnotationClipboardSource.createFromAnnotation(it) ?: return false }
        resetCurrentAnnotations()
        currentSources = sources
        sources.forEach { it.updateSystemClipboard() }
        return true
    }

    /** Watches the system clipboard (once): what is copied there is pasted next (see [onPrimaryClipChanged]). */
    @Synchronized
    fun watchSystemClipboard(context: Context) {
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return
        if (clipboard === watchedClipboard) return
        watchedClipboard = clipboard
        clipboard.addPrimaryClipChangedListener { clipboard.primaryClip?.let(::onPrimaryClipChanged) }
    }

    /**
     * Text or an image copied to the system clipboard takes the copied annotations' place, as a free
     * text or a stamp; a copied free text's own text (which it put there) keeps them.
     */
    @Synchronized
    fun onPrimaryClipChanged(clip: ClipData) {
        val source = AnnotationClipboardSource.createFromClip(clip, currentSources) ?: return
        if (source !in currentSources) currentSources = listOf(source)
    }

    /**
     * Forgets the copied annotations, so nothing is left to paste.
     */
    @Synchronized
    fun resetCurrentAnnotations() {
        currentSources.forEach { it.reset() }
        currentSources = emptyList()
    }
}
