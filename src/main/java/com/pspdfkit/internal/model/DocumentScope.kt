package com.pspdfkit.internal.model

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** A document's scope: its work runs on the default dispatcher, and one job's failure ends no other. */
fun newDocumentScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** Runs the block on the document's scope and hands back its result to await. */
fun <T> InternalPdfDocument.asyncOnDocumentScope(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> = documentScope.async(context, block = block)

/** Runs the block on the document's scope. */
fun InternalPdfDocument.launchOnDocumentScope(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = documentScope.launch(context, block = block)
