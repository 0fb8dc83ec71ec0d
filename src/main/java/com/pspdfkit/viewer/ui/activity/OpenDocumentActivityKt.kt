package com.pspdfkit.viewer.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.pspdfkit.Nutrient
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** Checks if the given Uri is a local file. */
private fun checkLocalFileUri(context: Context, uri: Uri) = Nutrient.isLocalFileUri(context, uri)

/** If the check fails, the Uri is treated as not being a local file. */
private fun localFileUriErrorFallback(it: Throwable) = false

/** Runs the local file check on the IO thread and delivers the result on the main thread. */
@SuppressLint("CheckResult")
fun isLocalFileUri(context: Context, uri: Uri, callback: (Boolean) -> Unit) {
  // The disposable is dropped, so the check cannot be cancelled; the callback gets false on any
  // error and always runs on the main thread.
  Single.fromCallable { checkLocalFileUri(context, uri) }
    .subscribeOn(Schedulers.io())
    .onErrorReturn { localFileUriErrorFallback(it) }
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe { result -> callback(result) }
}
