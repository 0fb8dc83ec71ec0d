package com.pspdfkit.viewer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.InflateException
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.lazyInstance
import com.pspdfkit.document.PSPDFDocument
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.internal.CoverProvider
import com.pspdfkit.viewer.internal.DocumentStore
import com.pspdfkit.viewer.ui.adapter.DocumentCoverLoader
import com.pspdfkit.viewer.utils.reportException
import com.pspdfkit.viewer.utils.waitForLayout
import java.io.File
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Single-document detail screen: loads the cover image via [DocumentCoverLoader] and shows the
 * document title in the action bar.
 *
 * Receives the file path via an intent extra and subscribes to [DocumentStore.getDocument] to
 * obtain a [PSPDFDocument] that provides the title. Use [startActivityForFile] to navigate here.
 */
class FileInspectorActivity : AppCompatActivity() {

    /**
     * Lazy, so lookup waits until first use, after the activity is attached to its application.
     */
    val documentStore: DocumentStore by appKodein().lazyInstance()
    val coverProvider: CoverProvider by appKodein().lazyInstance()

    // Set once the activity is destroyed, so pending callbacks no longer touch it.
    private var destroyed = false

    // Looks up the cover view once and caches it for later accesses.
    val coverImageView: ImageView by object : ReadOnlyProperty<Activity, ImageView> {
        // Filled on first successful lookup and reused after that; each activity instance gets its
        // own delegate.
        private var view: ImageView? = null

        override fun getValue(thisRef: Activity, property: KProperty<*>): ImageView {
            if (view == null) {
                view = thisRef.findViewById(R.id.coverImage) as ImageView
            }
            return view ?: throw InflateException("View for property " + property.name + " of type "
                    + property.javaClass.simpleName + " was not found in layout.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Yields null both when the intent has no extras and when the key is absent, so both cases
        // take the error path below.
        val filePath = intent.extras?.getString(EXTRA_FILE_PATH, null)

        if (filePath == null) {
            reportException(this, IllegalArgumentException("FileInspectorActivity was called without EXTRA_FILE_PATH."))
            // Ends the screen at once; the else branch is skipped, so no store or cover work
            // starts without a path.
            finish()
        } else {
            val documentFile = File(filePath)

            // Loads the PSPDFDocument and sets the activity title.
            documentStore.getDocument(documentFile).subscribe {
                if (destroyed) return@subscribe
                title = it.title
            }

            // Once layout is complete, start loading the cover image.
            window.decorView.waitForLayout().subscribe {
                if (destroyed) return@subscribe
                // Runs only after layout, so the cover view has real dimensions when Glide sizes
                // and center-crops the image.
                Glide.with(this)
                        .using(DocumentCoverLoader(coverProvider))
                        .load(GlideUrl(Uri.fromFile(documentFile).toString()))
                        .centerCrop()
                        .into(coverImageView)
            }

            // Set up toolbar.
            val toolbar = findViewById(R.id.toolbar) as Toolbar
            setSupportActionBar(toolbar)
            // Non-null here because a toolbar was just installed as the action bar.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    companion object {

        private const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"

        fun startActivityForFile(context: Context, file: File) {
            val intent = Intent(context, FileInspectorActivity::class.java)
            // An absolute path keeps the file resolvable regardless of the receiver's working
            // directory.
            intent.putExtra(EXTRA_FILE_PATH, file.absolutePath)
            context.startActivity(intent)
        }
    }

}
