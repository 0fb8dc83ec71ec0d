/*
 * Shows the documents from the document store's recents list that still have a local file.
 * Permission checks in `onCreate` and `onStart` decide whether to load right away or to ask for
 * read access first, with the load as the grant callback. `loadRecentDocuments` switches to the
 * main thread, turns an error into an empty list, drops entries with no file and passes the rest
 * to `setFiles`. The single subscription field is replaced on each reload.
 */
package com.pspdfkit.viewer.ui.fragment

import android.Manifest
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.hasPermission
import com.pspdfkit.viewer.requestPermissions
import com.pspdfkit.viewer.utils.compatToTinted
import com.pspdfkit.viewer.utils.debug

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Displays a list of all files the user accessed earlier and are available locally.
 */
class RecentsFragment : DocumentFilesFragment() {

    companion object {
        private val EXTERNAL_STORAGE_REQUEST = 9042
    }

    /**
     * Stays set after the first load, so `onStart` loads only if nothing has started yet.
     */
    private var recentsSubscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Call super.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Create and setup the empty placeholder view.
        inflater.inflate(R.layout.empty_recents, emptyViewContainer, true)
        val emptyIcon = view!!.findViewById<ImageView>(R.id.emptyIcon)
        // The color is resolved from the icon's own context.
        val emptyColor = ContextCompat.getColor(emptyIcon.context, R.color.emptyPlacholderImage)
        emptyIcon.setImageDrawable(emptyIcon.drawable.mutate().compatToTinted(emptyColor))

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Here read access alone is enough to start loading.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadRecentDocuments()
        }
    }

    override fun onStart() {
        super.onStart()
        activity.setTitle("Recents")
        if (recentsSubscription == null) {
            // `onStart` needs both permissions before loading directly. Otherwise it asks for read
            // access, and the load then runs once the request is granted.
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loadRecentDocuments()
            } else {
                requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, EXTERNAL_STORAGE_REQUEST, onGranted = { loadRecentDocuments() })
            }
        }
    }

    public override fun refreshFilesList() {
        loadRecentDocuments()
    }

    private fun loadRecentDocuments() {
        // Reload the files.
        recentsSubscription?.unsubscribe()
        // The previous subscription is cancelled above, so only the latest result reaches
        // `setFiles`.
        recentsSubscription = documentStore.getRecentDocuments()
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { throwable ->
                    this@RecentsFragment.debug("Could not load recent documents.", throwable)
                    // A failed query shows the empty state instead of ending the stream. For
                    // example, an error becomes an empty list, which reaches `setFiles` as no
                    // files.
                    emptyList()
                }
                .flatMap { Observable.from(it) }
                .flatMap { documentModel -> documentModel.documentFile?.run { Observable.just(this) } ?: Observable.empty() }
                .toList()
                .subscribe { files -> setFiles(files) }
    }
}
