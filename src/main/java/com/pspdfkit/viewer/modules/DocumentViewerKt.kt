/*
 * Initializes the Nutrient library on an IO thread, then on the main thread adds the file name to
 * the intent, sets task flags from a stored preference and starts the activity, animated or not;
 * initialization errors are only logged. A helper wraps a context in the viewer theme.
 */
@file:JvmName("DocumentViewerKt")

package com.pspdfkit.viewer.modules

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ContextThemeWrapper

import com.pspdfkit.Nutrient
import com.pspdfkit.viewer.shared.R
import com.pspdfkit.viewer.utils.preferences.getOpenNewDocumentsAsTabsPreferences

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

@SuppressLint("CheckResult")
internal fun setupAndStartIntent(
    context: Context,
    license: String,
    filename: String,
    intent: Intent,
    animate: Boolean = true,
) {
    // The returned subscription is dropped, hence the suppressed result check, so the launch
    // cannot be cancelled once started.
    Completable
        .fromAction { Nutrient.initialize(context, license) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            intent.putExtra("filename", filename)

            // Tabs mode starts the activity in a fresh task, clearing any existing one; otherwise
            // it opens as its own document in recents.
            if (getOpenNewDocumentsAsTabsPreferences(context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            }

            if (animate) {
                context.startActivity(
                    intent,
                    ActivityOptions
                        .makeCustomAnimation(
                            context,
                            R.anim.activity_open_enter,
                            R.anim.activity_open_exit
                        )
                        .toBundle(),
                )
            } else {
                context.startActivity(intent)
            }
        }, { error ->
            Log.e("DocumentViewer", "Initialization failed, document not opened", error)
        })
}

internal fun themedContext(context: Context): ContextThemeWrapper =
    ContextThemeWrapper(context, R.style.Theme_PSPDFKit_Viewer)
