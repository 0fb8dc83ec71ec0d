package com.pspdfkit.internal.instant.annotations.comments

import java.util.Date

/** A comment of an annotation's comment thread: its text, who wrote it and when. */
class InstantComment(
    val commentId: String,
    val text: String,
    val authorName: String,
    val creationDate: Date,
    val isEditable: Boolean,
)
