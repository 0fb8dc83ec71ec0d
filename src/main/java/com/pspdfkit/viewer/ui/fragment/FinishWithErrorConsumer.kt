package com.pspdfkit.viewer.ui.fragment

import L7.a_2
import P7.g_2
import io.reactivex.rxjava3.core.Completable

/**
 * On error while creating documents, this consumer passes the error on to the fragment.
 */
internal class FinishWithErrorConsumer(private val fragment: DocumentCreationFragment) : g_2<Throwable> {
    override fun accept(t: Throwable) {
        // The fragment callback runs on the scheduler passed to subscribeOn, not on the thread
        // that reported the error.
        Completable.fromCallable {
            fragment.finishWithError(t)
        }
            .subscribeOn(a_2.a())
            .subscribe()
    }
}
