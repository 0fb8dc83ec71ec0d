package com.pspdfkit.internal.instant.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.annotations.AnnotationProviderImpl
import com.pspdfkit.internal.instant.annotations.comments.InstantComment
import com.pspdfkit.internal.instant.document.InternalInstantPdfDocument
import java.util.Date
import java.util.UUID

/**
 * The annotation provider of a document of the collaboration server. Beside the annotations, it
 * keeps the comment threads of the annotations that are thread roots, each in the order written.
 */
class InstantAnnotationProviderImpl(document: InternalInstantPdfDocument) : AnnotationProviderImpl(document) {

    private val comments = HashMap<String, MutableList<InstantComment>>()

    fun getCommentsForAnnotation(annotation: Annotation): List<InstantComment> =
        synchronized(this) { comments[annotation.uuid].orEmpty().toList() }

    fun attachNewCommentWithTextToAnnotation(text: String, authorName: String, annotation: Annotation) = synchronized(this) {
        comments.getOrPut(annotation.uuid) { ArrayList() }.add(InstantComment(UUID.randomUUID().toString(), text, authorName, Date(), true))
    }

    fun updateCommentText(comment: InstantComment, text: String, annotation: Annotation) = synchronized(this) {
        val thread = comments[annotation.uuid] ?: return
        val index = thread.indexOfFirst { it.commentId == comment.commentId }
        if (index >= 0) thread[index] = with(thread[index]) { InstantComment(commentId, text, authorName, creationDate, isEditable) }
    }

    fun removeCommentFromAnnotation(comment: InstantComment, annotation: Annotation) = synchronized(this) {
        comments[annotation.uuid]?.removeAll { it.commentId == comment.commentId }
    }

    /** A thread's root whose comments are all gone (or were never written) is removed. */
    suspend fun softDeleteCommentRootWithoutChildren(annotation: Annotation) {
        if (annotation.isInstantCommentThreadRoot && getCommentsForAnnotation(annotation).isEmpty()) {
            removeAnnotationFromPage(annotation)
        }
    }
}
