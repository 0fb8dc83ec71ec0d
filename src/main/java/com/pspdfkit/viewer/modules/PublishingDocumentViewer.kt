/*
 * Wraps document viewing so that each viewDocument call first delegates to the subclass's
 * doViewDocument and then emits the source on a PublishSubject, which observeViewedDocuments
 * exposes.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Base document viewer implementation that publishes all document
 * view attempts.
 */
abstract class PublishingDocumentViewer<T : Any> : DocumentViewer<T> {
  private val viewDocumentSubject = PublishSubject.create<T>()

  abstract fun doViewDocument(context: Context, source: T, inNewTab: Boolean, externalView: Boolean, page: Int?)

  final override fun viewDocument(context: Context, source: T, inNewTab: Boolean, externalView: Boolean, page: Int?) {
    doViewDocument(context, source, inNewTab, externalView, page)
    // The source is emitted only after doViewDocument returns, so nothing is emitted if it throws;
    // subscribers only see views made after they subscribed.
    viewDocumentSubject.onNext(source)
  }

  final override fun observeViewedDocuments(): Observable<T> = viewDocumentSubject
}
